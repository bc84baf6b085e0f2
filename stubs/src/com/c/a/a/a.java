// Stand-in for the async HTTP client (obfuscated com.c.a.a.a, loopj-like): a(url, params, handler) is a GET with
// the parameters in the query string, b(url, params, handler) a form POST. The request runs on a worker thread
// with HttpURLConnection; the handler answers on the main looper.
package com.c.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {

	public void a(String url, q params, r handler) {
		request(false, url, params, handler);
	}

	public void b(String url, q params, r handler) {
		request(true, url, params, handler);
	}

	private void request(final boolean post, final String url, final q params, final r handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				try {
					String form = params == null ? "" : params.encoded();
					String target = url;
					if (!post && form.length() > 0) {
						target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
					if (post) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						int count;
						while ((count = in.read(buffer)) != -1) {
							bytes.write(buffer, 0, count);
						}
						in.close();
						body = bytes.toString("UTF-8");
					}
					connection.disconnect();
				} catch (Throwable t) {
					error = t;
				}
				final int code = status;
				final String text = body;
				final Throwable failure = error;
				main.post(new Runnable() {
					public void run() {
						handler.answer(code, text, failure);
					}
				});
			}
		}).start();
	}
}
