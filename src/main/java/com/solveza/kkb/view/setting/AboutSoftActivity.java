/*
 * Shows the static about page from the activity_about_kkb layout. It sets the title to about_soft
 * and hides the title bar's right image button, while the other overrides only defer to the base
 * activity.
 */
package com.solveza.kkb.view.setting;

import android.os.Bundle;
import android.view.View;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

/**
 * 系统功能设置相关--关于客客宝
 * @ClassName: AboutSoftActivity
 */
public class AboutSoftActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onRightClick() {

	}

	/**
	 * 绑定点击事件
	 */
	@Override
	protected final void bindClicks() {
		super.bindClicks();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public final void initViews() {
		titleView.setText(R.string.about_soft);
		rightImageButton.setVisibility(View.GONE);
	}

	/**
	 * 查找视图
	 */
	@Override
	protected final void findViews() {
		super.findViews();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_about_kkb;
	}
}
