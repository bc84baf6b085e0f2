// Stand-in for the async HTTP client's response-handler supertype (obfuscated com.c.a.a.r, loopj-like).
// The client hands it the status, the body text and any error on the main looper.
package com.c.a.a;

public abstract class r {

	abstract void answer(int status, String body, Throwable error);
}
