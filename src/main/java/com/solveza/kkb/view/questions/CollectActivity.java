package com.solveza.kkb.view.questions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

/**
 * Two tabs swap fragments in ll_fragment_content. The left tab holds article collections and is
 * shown first; the right tab holds key collections.
 */
public class CollectActivity extends BaseFragmentActivity {

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		rightButton2.setOnClickListener(this);
		leftButton.setOnClickListener(this);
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
		rightButton2 = (Button) findViewById(R.id.channel_btn_right);
		leftButton = (Button) findViewById(R.id.channel_btn_left);
		rightButton2.setText(getResources().getString(R.string.key_collect));
		leftButton.setText(getResources().getString(R.string.article_collect));
	}

	@Override
	public final void onRightClick() {
		//
	}

	private Button rightButton2;
	private Button leftButton;
	private CollectArticleFragment articleCollectFragment;
	private CollectKeyFragment keyCollectFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showArticleCollect touches both tab buttons, so they must already be found during
		// super.onCreate.
		showArticleCollect();		
	}
	
	private void showArticleCollect() {
		// Every call creates a new fragment and replace drops the old one. Nothing is added to the
		// back stack, so Back does not step between tabs.
		articleCollectFragment = new CollectArticleFragment();
		FragmentTransaction keyTransaction = getSupportFragmentManager()
				.beginTransaction();
		/**
		 * 使用add(int, Fragment,Java.lang.String)或者replace(int,
		 * Fragment,java.lang.String)指定一个tag可以通过调用findFragmentByTag()方法获取
		 * */
		keyTransaction.replace(R.id.ll_fragment_content, articleCollectFragment);
		keyTransaction.commit();
		// Selection and text colour are always set in opposite pairs, so exactly one tab looks
		// active.
		rightButton2.setSelected(false);
		leftButton.setSelected(true);
		leftButton.setTextColor(getResources().getColor(R.color.white));
		rightButton2.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.channel_btn_right:
			// Like the left tab, this builds a new fragment on every tap, even if the tab is
			// already showing.
			keyCollectFragment = new CollectKeyFragment();
			FragmentTransaction articleTransaction = getSupportFragmentManager()
					.beginTransaction();
			articleTransaction.replace(R.id.ll_fragment_content, keyCollectFragment);
			articleTransaction.commit();
			leftButton.setSelected(false);
			rightButton2.setSelected(true);
			rightButton2.setTextColor(getResources().getColor(R.color.white));
			leftButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.channel_btn_left:
			showArticleCollect();
			break;
		default:
			break;
		}
		super.onClick(view);
	}

}
