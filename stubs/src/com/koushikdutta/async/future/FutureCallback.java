// Stand-in for the Ion-like result callback (obfuscated com.b.a.b.g): gets the exception or the body text,
// on the main looper.
package com.b.a.b;

public interface g {

	void a(Exception e, Object result);
}
