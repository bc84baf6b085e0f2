/*
 * Static helpers built around one private SharedPreferences file, plus a few stand-alone
 * utilities. Each setter or saver gets an editor through getPrefsEditor and commits synchronously.
 * Each getter reads the same key back through getPrefs with a fixed default, so the pairs
 * (second_id, article_read_mode, the device-prefixed continue-study key, curr_db_Name) must keep
 * identical key strings. The other methods format durations, convert full-width text, build query
 * URLs, resolve the external "kkb" directory, and derive an app UUID and a device id. The device
 * id is cached in a static field for the life of the process.
 */
package com.xs.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.test.TraceLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 应用配置类
 */
public final class AppConfig {

	/**
	 * Device id computed by getDeviceId. An empty value means it has not been computed yet in this
	 * process.
	 */
	private static String cachedDeviceId = "";
	
	/**
	 * 获取应用在存储卡上的目录,不存在时创建
	 * @return
	 */
	public static File getAppDir() {
		// Works only while external storage is mounted. Otherwise it throws UnknownError, which is
		// an Error rather than an Exception, so callers catching Exception will not intercept it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = new File(Environment.getExternalStorageDirectory(), "kkb");
			// The directory is created on first use, so later calls return the existing "kkb"
			// folder.
			if(!sdDir.exists()){
				sdDir.mkdirs();
			}
			return sdDir;
		} else {
			throw new UnknownError("SD卡不存在");
		}
	}

	/**
	 * 将毫秒时长格式化为 mm:ss
	 * @param durationTime
	 * @return
	 */
	public static String formatDuration(long durationTime){
		StringBuffer timeText = new StringBuffer();
		// Both parts are cut by integer division. For example, 125000 ms gives minute = 2 and
		// second = 125000 % 60000 / 1000 = 5, so the result is "02:05".
		int minute = (int) (durationTime/1000/60);
		int second = (int) (durationTime%(1000*60)/1000);
		if(minute > 0 || second > 0){
			timeText.delete(0, timeText.length());
		}
		// Each part is zero-padded to two digits only when it is 1 to 9. Zero or negative parts
		// print "00", and 100 or more minutes print three digits: 6000000 ms gives "100:00".
		if(minute > 0){
			if(minute < 10){
				timeText.append("0" + minute + ":");
			}else{
				timeText.append(minute+":");
			}
		}else{
			timeText.append("00:");
		}
		if(second > 0){
			if(second < 10){
				timeText.append("0" + second);
			}else{
				timeText.append(second);
			}
		}else{
			timeText.append("00");
		}
		return timeText.toString();
	}

	/**
	 * 获取保存的second_id
	 * @param context
	 * @return
	 */
	public static String getSecondId(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString("second_id", "00000000-0000-0000-0000-000000000000");
	}

	/**
	 * 将全角字符转化为半角
	 * @param original
	 * @return
	 */
	public static String toHalfWidth(String original) {
		// A null input throws NullPointerException here. Characters outside the handled ranges are
		// copied unchanged.
		char[] chars = original.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			// The full-width (ideographic) space becomes an ASCII space.
			if (chars[i] == 12288) {
				chars[i] = ' ';
			} else if (chars[i] > 65280 && chars[i] < 65375) {
				chars[i] -= 65248;
			}

		}

		return new String(chars);
	}

	/**
	 * 构建带参数请求的URL
	 * @param url
	 * @param params
	 * @param encoding
	 * @return
	 */
	public static String buildUrlWithParams(String url,
			Map<String, String> params, String encoding) {
		StringBuilder urlBuffer = new StringBuilder(url);

		// An empty url or absent params returns the url untouched, with no '?' added.
		if (AppUtils.isEmpty(url) || AppUtils.isNull(params)) {
			return urlBuffer.toString();
		}

		urlBuffer.append("?");
		// Pairs are appended in the map's iteration order as key=value&. Keys are not encoded,
		// only values.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			urlBuffer.append(entry.getKey()).append("=");

			// If encoding throws, the stack trace is printed and the pair is left as "key=" with
			// no value. The loop still continues with the next entry.
			try {
				if (AppUtils.isEmpty((String) null)) {
					urlBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} else {
					urlBuffer.append(URLEncoder.encode(entry.getValue(), (String) null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			urlBuffer.append("&");
		}

		// Drops the trailing '&'. For params {a:1, b:2} the result is "url?a=1&b=2". With an empty
		// map, only "?" was appended, so deleting it gives back the bare url.
		urlBuffer.deleteCharAt(urlBuffer.length() - 1);

		return urlBuffer.toString();
	}

	/**
	 * 设置文章阅读模式
	 * @param readMode
	 */
	public static void setArticleReadMode(Context context, int readMode) {
		if (!AppUtils.isNull(Integer.valueOf(readMode))) {
			SharedPreferences.Editor editor = getPrefsEditor(context);

			// Read back by getArticleReadMode from the same key.
			editor.putInt("article_read_mode", readMode);

			editor.commit();
		}
	}

	/**
	 * 保存继续强化学习
	 * @param context
	 * @param value
	 */
	public static void saveContinueStudy(Context context, String value) {
		if (!AppUtils.isEmpty(value)) {
			SharedPreferences.Editor editor = getPrefsEditor(context);

			// The key is prefixed with SysApplication.deviceId, so the progress is stored per
			// device id. getContinueStudy must build the same prefix. Empty values are ignored,
			// which keeps the previous entry.
			editor.putString(SysApplication.deviceId + "_continue_study", value);

			editor.commit();
		}
	}

	/**
	 * 保存first_id和second_id
	 * @param context
	 * @param firstId
	 * @param secondId
	 */
	public static void saveIds(Context context, String firstId, String secondId) {
		SharedPreferences.Editor editor = getPrefsEditor(context);

		// Each id is written only when non-empty, so passing an empty id keeps the previously
		// saved one. Both changes go out in one commit.
		if (!AppUtils.isEmpty(firstId)) {
			editor.putString("first_id", firstId);
		}

		if (!AppUtils.isEmpty(secondId)) {
			editor.putString("second_id", secondId);
		}
		editor.commit();
	}

	/**
	 * 获取当前数据库名称
	 * @param context
	 * @return
	 */
	public static String getCurrDbName(Context context) {
		SharedPreferences prefs = getPrefs(context);

		// The default is the plain prefix string, not an md5 name like the ones getQuestionDbName
		// produces.
		return prefs.getString("curr_db_Name", "kkb_question_arctiel");
	}

	/**
	 * 获取题库数据库名称
	 * @param secondId
	 * @return
	 */
	public static String getQuestionDbName(String secondId) {
		StringBuffer sb = new StringBuffer();
		sb.append("kkb_question_arctiel");
		sb.append(secondId);

		// The name is derived, not stored: md5 of the fixed prefix followed by secondId. The same
		// secondId always yields the same database name.
		return AppUtils.md5(sb.toString());
	}

	/**
	 * 设置当前数据库名称
	 * @param context
	 */
	public static void setCurrDbName(Context context, String articleId) {
		if (!AppUtils.isEmpty(articleId)) {
			SharedPreferences.Editor editor = getPrefsEditor(context);

			// Stored under the key getCurrDbName reads.
			editor.putString("curr_db_Name", articleId);

			editor.commit();
		}
	}

	public static SharedPreferences getPrefs(Context context) {
		// The single preference file shared by every read and write in this class.
		return context.getSharedPreferences("kkb_param_config", Context.MODE_PRIVATE);
	}
	
	public static boolean removePref(Context context, String key){
		// Returns whether the synchronous commit succeeded.
		return getPrefs(context).edit().remove(key).commit();
	}

	/**
	 * 获取文章阅读模式
	 * @return
	 */
	public static int getArticleReadMode(Context context) {
		SharedPreferences prefs = getPrefs(context);

		// The fallback is a radio-button view id, so the saved mode values are compared as view
		// ids.
		return prefs.getInt("article_read_mode", R.id.rbtn_dialog_radio_1);
	}

	/**
	 * 获取继续强化学习部分
	 */
	public static String getContinueStudy(Context context) {
		SharedPreferences prefs = getPrefs(context);

		return prefs.getString(SysApplication.deviceId + "_continue_study", "00000000-0000-0000-0000-000000000000");
	}

	public static String getAppId(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// A random UUID is generated and persisted on first call, and reused afterwards. The trace
		// record below is written on every call, not just on creation.
		String appId = prefs.getString("app_id", "");

		if (appId == null || appId.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			UUID uuid = UUID.randomUUID();

			appId = uuid.toString();

			editor.putString("app_id", appId);
			editor.commit();
		}

		TraceLog.getInstance().record(TraceLog.createRecord("title", "create app UUID", "UUID", appId));

		return appId;
	}

	@SuppressLint("NewApi")
	public static String getDeviceId(Context context) {
		// A cached value is returned without touching context. A null context returns null and
		// leaves the cache empty.
		if (cachedDeviceId != null && !"".equals(cachedDeviceId)) {
			return cachedDeviceId;
		}

		if (context == null) {
			return null;
		}

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// Every part depends only on fixed strings and Build fields, so the derived id is stable
		// for a given device model.
		String deviceInfo = AppUtils.md5("") + AppUtils.md5("YOUR_DEVICE_SALT") + AppUtils.md5(manufacturer) + AppUtils.md5(model) + AppUtils.md5("%#+-");

		AesCrypto aesCrypto = AesCrypto.getInstance();
		// The concatenated hashes are encrypted through the AesCrypto singleton. A null or empty
		// result fails the cache check, so it is recomputed on the next call.
		String deviceId = aesCrypto.encrypt("" + deviceInfo, null);
		cachedDeviceId = deviceId;

		return deviceId;
	}

	private static SharedPreferences.Editor getPrefsEditor(Context context) {
		SharedPreferences prefs = getPrefs(context);

		return prefs.edit();
	}
}
