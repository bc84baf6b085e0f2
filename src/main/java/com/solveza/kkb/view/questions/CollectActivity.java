/*
 * Hosts two collect tabs that swap a new fragment into ll_fragment_content. The article tab (left
 * button) is shown on creation and on its click, and the key tab (right button) on its click. The
 * selected tab gets the selected state and white text, and the other gets black text.
 */
package com.solveza.kkb.view.questions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

public class CollectActivity extends BaseFragmentActivity {

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		keyTabButton.setOnClickListener(this);
		articleTabButton.setOnClickListener(this);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_collect;
	}

	@Override
	public final void initViews() {
		titleView.setText(R.string.collect);
		this.rightButton.setText("全选");
		this.rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void findViews() {
		super.findViews();
		// The right-hand button is the key tab and the left-hand button is the article tab;
		// onClick switches on these same ids.
		keyTabButton = (Button) findViewById(R.id.channel_btn_right);
		articleTabButton = (Button) findViewById(R.id.channel_btn_left);
		keyTabButton.setText(getResources().getString(R.string.key_collect));
		articleTabButton.setText(getResources().getString(R.string.article_collect));
	}

	@Override
	public final void onRightClick() {
		//
	}

	private Button keyTabButton;
	private Button articleTabButton;
	private CollectArticleFragment articleCollectFragment;
	private CollectKeyFragment keyCollectFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showArticleCollect uses both tab buttons, so they must already have been found when this
		// runs.
		showArticleCollect();		
	}
	
	private void showArticleCollect() {
		// A fresh fragment is built on every call, so tapping the tab already shown rebuilds it
		// and drops its state.
		articleCollectFragment = new CollectArticleFragment();
		FragmentTransaction articleTransaction = getSupportFragmentManager()
				.beginTransaction();
		/**
		 * 使用add(int, Fragment,Java.lang.String)或者replace(int,
		 * Fragment,java.lang.String)指定一个tag可以通过调用findFragmentByTag()方法获取
		 * */
		articleTransaction.replace(R.id.ll_fragment_content, articleCollectFragment);
		articleTransaction.commit();
		keyTabButton.setSelected(false);
		articleTabButton.setSelected(true);
		articleTabButton.setTextColor(getResources().getColor(R.color.white));
		keyTabButton.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.channel_btn_right:
			keyCollectFragment = new CollectKeyFragment();
			FragmentTransaction keyTransaction = getSupportFragmentManager()
					.beginTransaction();
			keyTransaction.replace(R.id.ll_fragment_content, keyCollectFragment);
			keyTransaction.commit();
			articleTabButton.setSelected(false);
			keyTabButton.setSelected(true);
			keyTabButton.setTextColor(getResources().getColor(R.color.white));
			articleTabButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.channel_btn_left:
			showArticleCollect();
			break;
		default:
			break;
		}
		// Runs for every click, including views this switch ignores.
		super.onClick(view);
	}

}
