/*
 * Runs the launch screen. When external storage is not mounted it shows a message and finishes.
 * Otherwise it creates the data, temp and image folders, starts IndexService, stores the database
 * name for the current channel, submits InitTask, and starts an auto-login chosen by the stored
 * login type. A SplashTimerTask is scheduled for two seconds later. enterNextScreen picks the
 * guide, login, channel or index screen, and onDestroy cancels the timer and clears the handler's
 * pending work.
 */
package com.solveza.kkb.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.IonRequestBuilder;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.Constants;

import java.io.File;
import java.util.Timer;

public class SplashActivity extends Activity{
	/**
	 * 声明引导界面的LinearLayout
	 */
	private LinearLayout splashLayout;
	
	/**
	 * 声明淡入淡出动画
	 */
	private Animation fadeOutAnimation,fadeInAnimation;
	
	/**
	 *用户帐号 
	 */
	private String passId = "";
	/**
	 * 等待窗口
	 */
	com.a.a.a messagePanel = null;
	
	/**
	 * 消息处理句柄
	 */
	final ActivityHandler handler = new ActivityHandler(this);
	
	private Timer timer;
	
	/**
	 * 加载数据
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without mounted storage the rest of onCreate is skipped, so timer stays null;
		// onDestroy's null check covers that case.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			getMessagePanel().setText(getResources().getString(R.string.tip_sd_unmounted));
			getMessagePanel().show();
			finish();
		}else{
			// Each folder is created only when missing, and mkdirs also creates missing parents;
			// its result is not checked.
			if (!new File(Constants.DATA_IMAGE_DIR).exists()) { // 初始化文件保存路径
				new File(Constants.DATA_IMAGE_DIR).mkdirs();
			}
			if (!new File(Constants.TEMP_DIR).exists()) { // 临时文件路径
				new File(Constants.TEMP_DIR).mkdirs();
			}
			if (!new File(Constants.IMAGE_DIR).exists()) { 
				new File(Constants.IMAGE_DIR).mkdirs();
			}
			setContentView(R.layout.activity_main);
			startService(new Intent(getApplicationContext(), IndexService.class));
			splashLayout = findViewById(R.id.splashscreen);
			fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
			fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
			fadeOutAnimation.setDuration(1000);
			AppConfig.getAppId(getApplicationContext());
			String deviceId = AppConfig.getDeviceId(this);
			DaoProvider.getInstance();
			DaoProvider.getCollectDao().initCollect(this, deviceId);
			String channelId = SysApplication.deviceId;
			// The database name is looked up only when the id differs from the fixed id. Any
			// lookup error is swallowed so startup goes on, and the database and helper are closed
			// in finally on both paths.
			if (!channelId.equals("00000000-0000-0000-0000-000000000000")) {
				KkbDbHelper dbHelper = new KkbDbHelper(getApplicationContext());
			    SQLiteDatabase db = dbHelper.getReadableDatabase();
			    try {
			    	DaoProvider.getInstance();
			    	String dbName = DaoProvider.getChannelDao().getDbInfo(db, channelId);
			    	AppConfig.setCurrDbName(getApplicationContext(), dbName);
			    } catch (Exception e) {
			    } finally {
				    if (db != null) {
				    	db.close();
				    }
				    dbHelper.close();
			    }
			}
			// InitTask runs on the shared executor while the splash screen is still showing.
			AppRuntime.getExecutor().submit(new InitTask(this, deviceId));
			timer = new Timer();
			SplashTimerTask timerTask = new SplashTimerTask(this);
			SharedPreferences userInfo = getSharedPreferences("kkb_user_info", MODE_PRIVATE);
			// This passId field is read again in enterNextScreen, where an empty value sends the
			// user to the login screen.
			passId = userInfo.getString("passid", "");
			String pwd = userInfo.getString("pwd", "");
			// A missing login type reads as the normal type, so a fresh install takes this first
			// branch.
			if(userInfo.getString(SysApplication.loginTypeKey, SysApplication.loginTypeNormal).equals(SysApplication.loginTypeNormal)){
				boolean autoLogin = userInfo.getBoolean("autologin", true);
				loginWithCredentials(autoLogin, passId, pwd);
			}else if(userInfo.getString(SysApplication.loginTypeKey, SysApplication.loginTypeQq).equals(SysApplication.loginTypeQq)){
				boolean autoLogin = userInfo.getBoolean("qqlogin", true);
				String qqPassId = userInfo.getString("qqPassId", "");
				String qqPwd = userInfo.getString("qqPwd", "");
				loginWithCredentials(autoLogin, qqPassId, qqPwd);
			}else if(userInfo.getString(SysApplication.loginTypeKey, SysApplication.loginTypeWeibo).equals(SysApplication.loginTypeWeibo)){
				boolean autoLogin = userInfo.getBoolean("weibologin", true);
				String weiboPassId = userInfo.getString("weiboPassId", "");
				String weiboPwd = userInfo.getString("weiboPwd", "");
				loginWithCredentials(autoLogin, weiboPassId, weiboPwd);
			}
			// Scheduled after any login request has been started, with a 2000 ms delay.
			timer.schedule(timerTask, 2000);
			splashLayout.startAnimation(fadeInAnimation);
		}
	}
	
	/**
	 * 自动登录。
	 */
	private void loginWithCredentials(boolean autoLogin, String passId, String pwd) {
		// A request is sent only when the network is available, autoLogin is true and both
		// credentials are non-empty; otherwise nothing happens. LoadCallback receives the reply
		// together with the credentials.
		boolean netAvailable = AppUtils.checkNetwork(this, messagePanel);
		if (netAvailable && autoLogin && passId != null && !passId.equals("") && pwd != null &&!pwd.equals("")) {
			// 自动登录
			IonRequestBuilder requestAQuery = Ion.with(getApplicationContext()).load("POST", "https://www.examprep.example/Login/IndexByJson");
			requestAQuery = requestAQuery.setBodyParameter("passid", passId);
			requestAQuery = requestAQuery.setBodyParameter("pwd", pwd);
			requestAQuery.asString().setCallback(new LoadCallback(this, passId, pwd));
		}
	}

	private com.a.a.a getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = com.a.a.a.makeText(this, "",com.a.a.a.STYLE_ALERT); 
		}

		return messagePanel;
	}
	
    /**
     * 该进入哪个了，主页还是引导页
     */
    public final void enterNextScreen() { 
    	splashLayout.setAnimation(fadeOutAnimation);
    	fadeOutAnimation.startNow();
    	Intent intent = new Intent();
    	// versionChanged takes priority. Otherwise an empty passId leads to login and sets
    	// firstRun and versionChanged to true, which makes GuideActivity's back key also lead to
    	// login later.
    	if(SysApplication.versionChanged){
    		intent.setClass(SplashActivity.this, GuideActivity.class);
    	}else{
    		if(passId.equals("")){
    			intent.setClass(SplashActivity.this, LoginAcitvity.class);
    			SysApplication.firstRun = true;
    			SysApplication.versionChanged = true;
    		}else{
    			if(AppUtils.isEmpty(SysApplication.deviceId)||SysApplication.deviceId.equals("00000000-0000-0000-0000-000000000000")){
    				intent.setClass(SplashActivity.this, ChannelActivity.class);	
    			}else{
    				intent.setClass(SplashActivity.this, IndexActivity.class);	
    			}
    		}
    	}
    	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    	SplashActivity.this.startActivity(intent);
      	SplashActivity.this.finish();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		if(messagePanel != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			com.a.a.a.cancelAll(this);
		}
		if (timer != null) {
			timer.cancel();
		}
		// A null token removes every pending message and runnable on the handler, so none of them
		// runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();	
	}
}
