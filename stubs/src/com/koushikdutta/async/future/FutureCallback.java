// Stand-in for AndroidAsync's result callback (com.koushikdutta.async.future.FutureCallback), as Ion hands it the
// exception or the result, on the main looper.
package com.koushikdutta.async.future;

public interface FutureCallback<T> {

	void onCompleted(Exception e, T result);
}
