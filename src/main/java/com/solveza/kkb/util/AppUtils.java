/*
 * Static helpers shared across the app, with no state kept between calls except what is written to
 * preferences. JSON text is mapped onto beans by parseObject or parseList, which go through toBean
 * and then toType for each field. Every network call (the sync getters, async and download) goes
 * through request, so its timeouts and its error behaviour apply to all of them. async runs
 * request on a new thread and hands the body or exception to the main thread, where checkResult
 * turns a reply into success or a message. zip and unzip wrap zip4j, sign wraps java.security, and
 * the last methods read and write the subject preferences.
 */
package com.solveza.kkb.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.koushikdutta.async.future.FutureCallback;

/**
 * 应用公共工具：判空、MD5、JSON转实体、HTTP请求、压缩解压、签名、网络状态、科目标记等
 */
public final class AppUtils {

	// 首页读取的题库提示配置（IndexFragment）
	private static final String QUESTION_PREF = "xs_question_pref";
	private static final String SHOW_DOWN_QUESTION = "xs_show_down_question";
	private static final String LAST_CHANNEL_ID = "xs_last_channel_id";

	/**
	 * Shown by check for a thrown exception, an empty body or a non-JSON reply, and by
	 * httpErrorMessage for codes other than 404 and 5xx.
	 */
	private static final String NETWORK_ERROR = "网络异常,请稍后再试";

	/**
	 * Milliseconds; request applies it separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30000;

	/** 是否为空对象 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/** 是否为空字符串（null或""） */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** MD5，32位小写十六进制 */
	public static String md5(String str) {
		try {
			// A null str throws NullPointerException here, which the catch rethrows wrapped in
			// RuntimeException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
				// 0x0a gives 0x10a, then "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** JSON对象文本转实体，失败返回null */
	public static Object parseObject(String json, Class cls) {
		try {
			// Malformed text or a mapping error returns null instead of throwing, so callers must
			// check the result.
			return toBean(cls, new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	/** JSON数组文本转实体列表 */
	public static ArrayList parseList(String json, Class cls) throws JSONException {
		// Unlike parseObject, malformed text throws JSONException; an element that fails to map
		// becomes a null entry instead of being dropped.
		return toList(cls, new JSONArray(json));
	}

	/** JSONArray转实体列表 */
	public static ArrayList toList(Class cls, JSONArray array) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object, which aborts the whole list.
			list.add(toBean(cls, array.getJSONObject(i)));
		}
		return list;
	}

	/** 键值表转实体 */
	public static Object toBean(Class cls, Map map) {
		// Wrapping the map in a JSONObject lets map input share the same mapping path as JSON
		// input.
		return toBean(cls, new JSONObject(map));
	}

	/** JSONObject转实体：字段名即JSON的键，失败返回null */
	public static Object toBean(Class cls, JSONObject json) {
		try {
			// cls needs an accessible no-argument constructor; otherwise newInstance throws and
			// the catch returns null.
			Object bean = cls.newInstance();
			// Walks the superclasses up to but not including Object, so inherited private fields
			// are filled too.
			for (Class c = cls; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// Static and final fields are skipped, and so are keys that are missing or
					// JSON null, which leaves the field at its default value.
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || json.isNull(field.getName())) {
						continue;
					}
					Object value = toType(field.getType(), json.get(field.getName()));
					// toType returns null for unsupported types such as a List field holding a
					// JSONArray, so those fields stay unset instead of failing the bean.
					if (value != null) {
						field.setAccessible(true);
						field.set(bean, value);
					}
				}
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Object toType(Class type, Object value) {
		// Numbers are parsed from the trimmed text, while a String field gets the untrimmed text.
		String text = value.toString().trim();
		if (type == String.class) {
			return value.toString();
		} else if (type == int.class || type == Integer.class) {
			// BigDecimal truncates, so 12.7 becomes 12; non-numeric text throws
			// NumberFormatException, and then toBean returns null for the whole bean.
			return Integer.valueOf(new BigDecimal(text).intValue());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(new BigDecimal(text).longValue());
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			// Boolean.valueOf is true only for "true" ignoring case; any other text, including
			// "1", gives false.
			return Boolean.valueOf(text);
		} else if (value instanceof JSONObject) {
			// A nested object for a String field was already stored as its JSON text by the first
			// branch; for other types it is mapped recursively into the declared type.
			return toBean(type, (JSONObject) value);
		}
		return null;
	}

	/** 请求参数串 ?k=v&k=v（UTF-8编码） */
	public static String toQueryString(Map params) {
		// An empty map gives just "?".
		return "?" + encode(params, "UTF-8");
	}

	private static String encode(Map params, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order; a null value becomes "k=", and a null key
			// becomes "null" through String.valueOf.
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset)).append("=")
						.append(URLEncoder.encode(value == null ? "" : value.toString(), charset));
			}
		} catch (IOException e) {
			// URLEncoder throws only UnsupportedEncodingException, an IOException, for an unknown
			// charset; it is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** HTTP GET，返回正文 */
	public static String httpGetString(String url) throws IOException {
		// The body is decoded as UTF-8 whatever charset the response declares.
		return new String(request(url, null, "UTF-8", false), "UTF-8");
	}

	/** HTTP POST表单，返回正文字节 */
	public static byte[] httpPost(String url, Map params, String charset) throws IOException {
		return request(url, params, charset, true);
	}

	/** HTTP GET带参数，返回正文字节 */
	public static byte[] httpGet(String url, Map params, String charset) throws IOException {
		return request(url, params, charset, false);
	}

	private static byte[] request(String url, Map params, String charset, boolean post) throws IOException {
		// For GET the encoded params are appended to the URL, with & when it already has a query,
		// so "p?a=1" with b=2 gives "p?a=1&b=2"; for POST they become the body.
		String query = params == null ? "" : encode(params, charset);
		if (!post && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Method, output flag and headers must be set before getOutputStream, which opens the
			// connection.
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(charset));
				out.close();
			}
			// For an HTTP status of 400 or above, getInputStream throws IOException, so callers
			// get an exception and never the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copyStream(in, body);
			} finally {
				in.close();
			}
			return body.toByteArray();
		} finally {
			// disconnect runs even when reading throws, releasing the connection.
			conn.disconnect();
		}
	}

	/** 异步POST表单，结果（正文或异常）在主线程回调 */
	public static void postAsync(Activity activity, com.a.a.a panel, String url, Map params, FutureCallback callback) {
		async(url, params, true, callback);
	}

	/** 异步GET，结果（正文或异常）在主线程回调 */
	public static void getAsync(Activity activity, com.a.a.a panel, String url, Map params, FutureCallback callback) {
		async(url, params, false, callback);
	}

	/**
	 * Each call starts a new thread that runs request and posts callback.onCompleted(exception,
	 * body) to the main looper, so the callback may update views; when request throws, body stays
	 * null, and otherwise exception is null.
	 */
	private static void async(final String url, Map params, final boolean post, final FutureCallback callback) {
		// 参数表可能是共用的缓存，先复制
		final Map copy = new HashMap(params);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body = null;
				Exception error = null;
				try {
					body = new String(request(url, copy, "UTF-8", post), "UTF-8");
				} catch (Exception e) {
					error = e;
				}
				final String result = body;
				final Exception exception = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(exception, result);
					}
				});
			}
		}.start();
	}

	/** HTTP状态码对应的提示 */
	public static String httpErrorMessage(int statusCode) {
		// 404 gets its own message, every code of 500 and above gets the server message, and
		// everything else, including the other 4xx codes, gets the generic network error.
		if (statusCode == 404) {
			return "请求的地址不存在";
		} else if (statusCode >= 500) {
			return "服务器异常,请稍后再试";
		}
		return NETWORK_ERROR;
	}

	/** 设置文字并显示Toast */
	public static void showToast(Toast toast, String text) {
		toast.setText(text);
		toast.show();
	}

	/** 显示提示 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 调试日志 */
	public static void log(String msg, String tag) {
		Log.d(tag, msg);
	}

	/** 网络是否可用，不可用时在提示栏中显示 */
	public static boolean checkNetwork(Context context, com.a.a.a panel) {
		// Any connected network counts, because getNetworkType returns at least 1 when connected.
		if (getNetworkType(context) > 0) {
			return true;
		}
		if (panel != null) {
			panel.setText("网络不可用,请检查网络设置");
			panel.show();
		}
		return false;
	}

	/** 网络类型：0 无网络，否则 ConnectivityManager 类型+1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Adding 1 keeps 0 free for no network: TYPE_MOBILE (0) becomes 1 and TYPE_WIFI (1)
		// becomes 2.
		return info == null || !info.isConnected() ? 0 : info.getType() + 1;
	}

	/** 结果检查：无异常且state为true时返回true，否则在提示栏中显示errmsg或网络异常 */
	public static boolean checkResult(Exception e, String result, Context context, com.a.a.a panel) {
		String message = check(e, result);
		if (message == null) {
			return true;
		}
		if (panel != null) {
			panel.setText(message);
			panel.show();
		}
		return false;
	}

	/** 结果检查：同上，以Toast显示 */
	public static boolean checkResult(Exception e, String result, Context context, Toast toast) {
		String message = check(e, result);
		if (message == null) {
			return true;
		}
		if (toast != null) {
			showToast(toast, message);
		}
		return false;
	}

	// 成功返回null，否则返回提示
	private static String check(Exception e, String result) {
		// A thrown exception and an empty body are reported the same way.
		if (e != null || isEmpty(result)) {
			return NETWORK_ERROR;
		}
		try {
			JSONObject json = new JSONObject(result);
			// optBoolean treats a missing or non-boolean state as false; errmsg then comes back as
			// "" if absent, so a failed reply without errmsg still returns false but shows an
			// empty message.
			return json.optBoolean("state") ? null : json.optString("errmsg");
		} catch (JSONException ex) {
			return NETWORK_ERROR;
		}
	}

	/** 复制流 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		// Reads until end of stream; neither stream is closed here, so callers own both.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/** 下载到目录（文件名为地址的MD5），返回文件Uri */
	public static Uri download(String url, File dir) throws IOException {
		dir.mkdirs();
		// Naming the file by the URL's MD5 means downloading the same URL again overwrites the
		// earlier copy.
		File file = new File(dir, md5(url));
		// The whole body is held in memory before writing, so a failed request creates no file.
		byte[] data = request(url, null, "UTF-8", false);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}

	/** 用密码解压到目录 */
	public static void unzip(String zipFile, String destDir, String password) throws ZipException {
		ZipFile zip = new ZipFile(zipFile);
		// The password is applied only to encrypted archives; a plain archive extracts without it.
		if (zip.isEncrypted()) {
			zip.setPassword(password);
		}
		zip.extractAll(destDir);
	}

	/** 用密码压缩目录（includeRootFolder：包含目录本身），替换已有的压缩包 */
	public static void zip(String srcDir, String zipFile, boolean includeRootFolder, String password) throws ZipException {
		// Deleting first makes addFolder build a fresh archive instead of adding to an existing
		// one.
		new File(zipFile).delete();
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		parameters.setIncludeRootFolder(includeRootFolder);
		// Entries are always encrypted with standard ZIP encryption, so unzip needs the same
		// password.
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		parameters.setPassword(password);
		new ZipFile(zipFile).addFolder(srcDir, parameters);
	}

	/** RSA签名（SHA1withRSA），私钥为Base64的PKCS8，返回Base64 */
	public static String sign(String content, String privateKey) throws Exception {
		// privateKey must be Base64 of a PKCS#8 key; a bad key makes generatePrivate throw, and
		// the exception reaches the caller.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line with no inserted newlines.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private static SharedPreferences prefs(Context context) {
		// Mode 0 is MODE_PRIVATE.
		return context.getSharedPreferences(QUESTION_PREF, 0);
	}

	/** 上次记录的科目id */
	public static String getLastChannelId(Context context) {
		// Returns "" when nothing has been saved.
		return prefs(context).getString(LAST_CHANNEL_ID, "");
	}

	/** 记录科目id */
	public static void saveLastChannelId(Context context, String channelId) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(LAST_CHANNEL_ID, channelId).commit();
	}

	/** 科目已更换标记（首页据此提示下载题库） */
	public static void setChannelChanged(Context context, boolean changed) {
		prefs(context).edit().putBoolean(SHOW_DOWN_QUESTION, changed).commit();
	}
}
