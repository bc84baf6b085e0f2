/*
 * Holds process-wide state in public static fields that activities and tasks read and write
 * directly, and fills them once in onCreate. The settings switches come from kkb_param_config and
 * default to true, deviceId comes from AppConfig, and firstRun comes from the run preferences.
 * onCreate also sets up the location client with a LocationListener, and setDataListener stores a
 * LocationCallback in dataListener.
 */
package com.solveza.kkb.view;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.baidu.location.LocationClient;
import com.solveza.kkb.util.AppUtils;
import com.tencent.connect.auth.QQAuth;
import com.xs.common.AppConfig;

public class SysApplication extends Application { 
	public static boolean pendingSync = false;
	public static String passId = "";
	public static String password = "";
	public static boolean downloading = false;
	/**
	 * firstRun and versionChanged start true and are replaced in onCreate;
	 * SplashActivity.enterNextScreen may set both back to true.
	 */
	public static boolean firstRun = true;
	public static boolean versionChanged = true;
	public static boolean needsRelogin = false;
	public static boolean guideEnabled;
	public static boolean explainEnabled;
	public static boolean soundEnabled;
	public static boolean noticeEnabled;
	public static boolean updateEnabled;
	public static boolean trafficEnabled;
	public static String deviceId;
	public static QQAuth qqAuth = null;
	
	/**
	 * 登陆用户类型的键名
	 */
	public static String loginTypeKey = "logintype";
	/**
	 * 登陆用户类型：普通用户
	 */
	public static String loginTypeNormal = "1";
	/**
	 * 登陆用户类型：QQ登录用户。
	 */
	public static String loginTypeQq = "2";
	/**
	 * 登陆用户类型：新浪微博用户。
	 */
	public static String loginTypeWeibo = "3";
	/**
	 * 百度定位相关
	 */
	public LocationClient locationClient;
	public LocationCallback dataListener;
	private LocationListener locationListener;
	
	public void onCreate() {
		super.onCreate();
		SharedPreferences config = getSharedPreferences("kkb_param_config", MODE_PRIVATE);
		SysApplication.guideEnabled = config.getBoolean("guide", true);
		SysApplication.explainEnabled = config.getBoolean("explain", true);
		SysApplication.soundEnabled = config.getBoolean("sound", true);
		SysApplication.noticeEnabled = config.getBoolean("notice", true);
		SysApplication.updateEnabled = config.getBoolean("update", true);
		SysApplication.trafficEnabled = config.getBoolean("traffic", true);
		deviceId = AppConfig.getSecondId(this);
		SharedPreferences runPrefs = getSharedPreferences("run", MODE_PRIVATE);
		SysApplication.firstRun = runPrefs.getBoolean("isFirst", true);
		// Stays 1 when the package lookup fails.
		int currVer = 1;
		try {
			currVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		// lastVer falls back to currVer when no version is stored, so a missing entry alone never
		// counts as a change. For example, stored 3 and current 4 gives true; stored 4, current 4
		// and isFirst false gives false. This class never writes ver or isFirst.
		int lastVer = runPrefs.getInt("ver", currVer);
		if(lastVer < currVer||SysApplication.firstRun){
			SysApplication.versionChanged = true;
		}else{
			SysApplication.versionChanged = false;
		}
		AppUtils.log("isVerChange:"+SysApplication.versionChanged+"lastVer:"+lastVer+"currVer:"+currVer +"isFirst:"+SysApplication.firstRun, "oncreate");
		//百度定位相关
		locationClient = new LocationClient(this);
		locationListener = new LocationListener(this);
		locationClient.registerLocationListener(locationListener);
	}

	
	public final void setDataListener(LocationCallback dataListener) {
		this.dataListener = dataListener;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

}
