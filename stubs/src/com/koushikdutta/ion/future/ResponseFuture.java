// Stand-in for the future the Ion-like request builder gives for the body text (com.b.b.b.a.a()):
// a(callback) makes the request on a worker thread and hands the body text or the exception to the callback
// on the main looper.
package com.b.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class f {

	private final Callable<String> request;

	public f(Callable<String> request) {
		this.request = request;
	}

	public void a(final g callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				Exception error = null;
				try {
					body = request.call();
				} catch (Exception e) {
					error = e;
				}
				final String result = body;
				final Exception failure = error;
				main.post(new Runnable() {
					public void run() {
						callback.a(failure, result);
					}
				});
			}
		}).start();
	}
}
