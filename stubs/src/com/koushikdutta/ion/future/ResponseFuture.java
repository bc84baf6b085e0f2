// Stand-in for Ion's future of a response (com.koushikdutta.ion.future.ResponseFuture, from asString()):
// setCallback(callback) makes the request on a worker thread and hands the body text or the exception to the
// callback on the main looper.
package com.koushikdutta.ion.future;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import com.koushikdutta.async.future.FutureCallback;

public class ResponseFuture<T> {

	private final Callable<T> request;

	public ResponseFuture(Callable<T> request) {
		this.request = request;
	}

	public void setCallback(final FutureCallback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				T body = null;
				Exception error = null;
				try {
					body = request.call();
				} catch (Exception e) {
					error = e;
				}
				final T result = body;
				final Exception failure = error;
				main.post(new Runnable() {
					public void run() {
						callback.onCompleted(failure, result);
					}
				});
			}
		}).start();
	}
}
