/*
 * Provides a base activity for screens with a shared title bar. onCreate sets the layout named by
 * getLayoutId, then findViews looks up the title widgets, initViews lets the subclass fill in its
 * views, and bindClicks makes this activity the click listener of whichever title buttons exist. A
 * click on the return button closes the activity with the back slide animation, and a click on
 * either right button goes to the subclass's onRightClick. The toast and loading dialog are
 * created on first request and dropped in onDestroy, and every startActivity call is followed by a
 * forward slide transition.
 */
package com.solveza.kkb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.HttpUtil;
import com.xs.loading.LoadingDialog;

@SuppressLint("HandlerLeak")
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected TextView titleView;
	protected ImageButton rightImageButton;
	protected Button rightButton;
	protected RelativeLayout titleLayout;
	private ImageButton backButton;
	/**
	 * 等待窗口
	 */
	private com.a.a.a messagePanel = null;
	
	/**
	 * 目标 Activity 类型
	 */
	public Class targetClass = null;
	
	/**
	 * Adds toFragment on first use and otherwise only toggles visibility, so a fragment is never
	 * added twice and keeps its view state between switches; in the add branch fromFragment is
	 * hidden only when it is currently shown.
	 */
	protected static void switchFragment(int contentViewId, FragmentManager fragmentManager, Fragment fromFragment, Fragment toFragment, String toTag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!toFragment.isAdded()) {
            ft.add(contentViewId,toFragment, toTag).setCustomAnimations(R.anim.left_in, R.anim.left_out);
            if (!fromFragment.isHidden()) {
                ft.hide(fromFragment).show(toFragment);
            }
        } else {
            ft.setCustomAnimations(R.anim.left_in, R.anim.left_out).show(toFragment).hide(fromFragment);
        }
        ft.commit();
	}
	
	/**
	 * When isCorrect is true the data view is shown and the state view hidden. When it is false,
	 * views change only if promptRes is positive: the state view is shown with both string
	 * resources in its prompt and content text views. A promptRes of 0 leaves both views as they
	 * were.
	 */
	protected static void showListState(View dataView, View stateView, boolean isCorrect, int promptRes, int contentRes){
        if (isCorrect){
        	stateView.setVisibility(View.GONE);  
        	dataView.setVisibility(View.VISIBLE);
        } else {
        	if(promptRes>0){
        		stateView.setVisibility(View.VISIBLE);  
        		dataView.setVisibility(View.GONE);  
        		TextView tvPrompt = stateView.findViewById(R.id.list_failure_tv_prompt);
        		TextView tvContent = stateView.findViewById(R.id.list_failure_tv_content);
        		tvPrompt.setText(promptRes);
        		tvContent.setText(contentRes);
        	}
        }
    }
	
	/**
	 * Returns whatever the input method manager reports when asked to hide the keyboard of the
	 * window that v is attached to.
	 */
	public static boolean hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
    /**
     * 吐丝信息
     */
    private Toast toast = null;
    
    public abstract void initViews();
    
    private LoadingDialog loadingDialog = null;
    
    @SuppressLint("ShowToast")
	public final Toast getToast() {
		// Built once with an empty text and the application context; showToast uses the same
		// field, so both hand out one shared toast.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		return toast;
	}
    
	/**
	 * 标记已读。
	 */
	protected final void markRead(Context ctx, RequestParams params, String type) {
		// BroadcastResponseHandler receives the reply: on a true state it broadcasts with type as
		// extra, and on failure it shows an error toast through ctx.
		HttpUtil.httpPost("https://www.examprep.example/JsonAPI/ICostRecordByJson/SetReadByJson", params, new BroadcastResponseHandler(this, type, ctx));
	}
	
    /**
     * Creates the shared toast the same way getToast does, then leaves the display of the message
     * to AppUtils.showToast.
     */
    public final void showToast(String errorMessage){
    	if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    	}
		AppUtils.showToast(toast, errorMessage);
    }
    
    /**
     * 退出当前页面
     * @param hasExitAnim
     */
    public void finishActivity(boolean hasExitAnim) {
    	// overridePendingTransition follows finish so that the back animation is used for this
    	// close instead of the default one.
    	finish();
    	if (hasExitAnim) {
    		overridePendingTransition(R.anim.activity_shove_back_in_anim, R.anim.activity_shove_back_out_anim);
    	}
    }
    
    /**
     * Empty hook that subclasses may override.
     */
    protected void onResultState(boolean exist, int promptRes, int contentRes){
    	
    }
    
	/**
	 * Calls FragmentActivity's key handling directly, so the back key here does not trigger this
	 * class's finishActivity call.
	 */
	public final boolean handleKeyUp(int keyCode,KeyEvent event){
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * The null checks let a layout leave out any title button; this must run after findViews,
	 * because before it all three fields are null.
	 */
	protected void bindClicks() {
		if(backButton != null) {
			backButton.setOnClickListener(this);
		}
		if(rightImageButton != null) {
			rightImageButton.setOnClickListener(this);
		}
		if(rightButton != null) {
			rightButton.setOnClickListener(this);
		}
	}
	
    public final com.a.a.a getMessagePanel(){
    	if(messagePanel == null){
    		messagePanel = com.a.a.a.makeText(this, "",com.a.a.a.STYLE_ALERT);
    	}
    	
		return messagePanel;
	}
    
	public final LoadingDialog getLoadingDialog(){
    	if(loadingDialog == null){
    		// Created on first request with a fixed label and kept until onDestroy clears the
    		// field.
    		loadingDialog = new LoadingDialog(this, "正在处理");
    	}
		return loadingDialog;
	}
	
	/**
	 * Each field is null when the current layout lacks that id; only the three buttons are
	 * null-checked later in this class.
	 */
	protected void findViews() {
		titleView = findViewById(R.id.tv_app_title);
		rightImageButton = findViewById(R.id.ibtn_title_right_ico);
		rightButton = findViewById(R.id.btn_title_right_ico);
		backButton = findViewById(R.id.ibtn_return);
		titleLayout = findViewById(R.id.title);
	}
	
	public abstract void onRightClick();
	
	public abstract int getLayoutId();
	
    @Override
    public void finish() {
        super.finish();
    }
    
    protected void onReturnClick() {
    	finishActivity(true);
    }

	@Override
	public void onClick(View v) {
		// Both right buttons lead to the same onRightClick, so subclasses do not need to tell them
		// apart.
		if(v.getId() == R.id.ibtn_return) {
			onReturnClick();
		} else if(v.getId() == R.id.ibtn_title_right_ico) {
			onRightClick();
		} else if(v.getId() == R.id.btn_title_right_ico) {
			onRightClick();
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order is needed: the layout must be set before findViews can find title widgets, and
		// the listeners are bound only after initViews.
		setContentView(getLayoutId());
		findViews();
		initViews();
		bindClicks();
	}
	
	@Override
	protected void onDestroy() {
		// cancelAll runs only when getMessagePanel has created a panel and the device's SDK level
		// is below ICE_CREAM_SANDWICH.
		if(messagePanel != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			com.a.a.a.cancelAll(this);
		}
		loadingDialog = null;
		toast = null;
		super.onDestroy();	
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {   
			case KeyEvent.KEYCODE_BACK: {   
				finishActivity(true);
				break;   
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every launch from this activity or a subclass gets the forward slide transition.
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_shove_in_anim, R.anim.activity_shove_out_anim);
	}
}
