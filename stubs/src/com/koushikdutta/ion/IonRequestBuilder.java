// Stand-in for Ion's request builder (com.koushikdutta.ion.IonRequestBuilder): form fields, a multipart file, and
// asString() for a future of the body text. GET puts the fields in the query string; POST sends them as a form, or as
// multipart/form-data when a file is given. Real requests with HttpURLConnection.
package com.koushikdutta.ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.koushikdutta.ion.future.ResponseFuture;

public class IonRequestBuilder {

	private final String method;
	private final String url;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public IonRequestBuilder(String method, String url) {
		this.method = method;
		this.url = url;
	}

	public IonRequestBuilder setBodyParameter(String name, String value) {
		fields.put(name, value);
		return this;
	}

	public IonRequestBuilder setMultipartFile(String name, File file) {
		files.put(name, file);
		return this;
	}

	/**
	 * asString only wraps send() in the future, so no request goes out until a callback is set on
	 * it, unlike Ion, which starts loading when asString is called.
	 */
	public ResponseFuture<String> asString() {
		return new ResponseFuture<String>(new Callable<String>() {
			public String call() throws Exception {
				return send();
			}
		});
	}

	private String send() throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
		}
		boolean get = "GET".equalsIgnoreCase(method);
		String target = url;
		if (get && form.length() > 0) {
			target = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setRequestMethod(method.toUpperCase());
		if (!get) {
			connection.setDoOutput(true);
			if (files.isEmpty()) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			} else {
				String boundary = "----" + System.currentTimeMillis();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = connection.getOutputStream();
				for (Map.Entry<String, String> field : fields.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\n\r\n" + (field.getValue() == null ? "" : field.getValue()) + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> file : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + file.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file.getValue());
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
		}
		// HttpURLConnection throws here for a 4xx or 5xx status, so the callback gets an exception
		// and no body, where Ion hands back the body text whatever the status.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		copy(in, body);
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
