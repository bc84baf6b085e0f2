/*
 * Shows a question-bank screen with two tab buttons, each swapping a DownloadFragment or
 * NotDownloadFragment into one container, plus a select-all button that acts on whichever tab is
 * current. onCreate reads questionList from the local database for this device and, if it holds
 * rows, schedules ShowUnfinishedHintTask; onResume then picks the tab from the intent's flag
 * extra. Submitting sends questionList to DownloadActivity when SysApplication.pendingSync is set;
 * otherwise it starts LoginAcitvity for a result and takes the same path again on RESULT_OK. Back,
 * by key or return click, goes to IndexActivity.
 */
package com.solveza.kkb.view.questions;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;

import java.io.Serializable;
import java.util.List;

public class QuestionsBankActivity extends PageActivity {

	private FragmentManager fragmentManager;
	private DownloadFragment downloadFragment;
	private NotDownloadFragment notDownloadFragment;
	private Button downloadTabButton;
	private Button notDownloadTabButton;
	/**
	 * Decides which fragment onRightClick toggles; only the tab branches of onClick change it.
	 */
	private boolean isDownloadTab = true;
	/**
	 * Filled in onCreate and sent as the downList extra, so the cast in openDownloadPage needs its
	 * runtime class to be Serializable.
	 */
	List questionList;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key is routed to onReturnClick instead of being passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onReturnClick();
			ret = false;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	protected final void onResultState(boolean hasData, int titleId, int descriptionId) {

	}

	@Override
	protected final Handler createHandler() {
		return null;
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		// Relies on findViews having assigned both tab buttons first, or these calls would hit
		// null.
		downloadTabButton.setOnClickListener(this);
		notDownloadTabButton.setOnClickListener(this);
	}

	@Override
	protected final void findViews() {
		super.findViews();
		downloadTabButton = (Button) findViewById(R.id.channel_btn_right);
		notDownloadTabButton = (Button) findViewById(R.id.channel_btn_left);
		downloadTabButton.setText(getResources().getString(R.string.download_ent));
		notDownloadTabButton.setText(getResources().getString(R.string.download_not));
		fragmentManager = getSupportFragmentManager();
		// Both fragments are created once and reused on every tab switch, so onRightClick and
		// isAllSelected always act on the same instance per tab.
		notDownloadFragment = new NotDownloadFragment();
		downloadFragment = new DownloadFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
            // A flag of -1 opens the not-downloaded tab; a missing extra defaults to 1 and, like
            // any other value, opens the download tab. This runs on every resume, so the tab is
            // picked again from the same intent.
            int flag = getIntent().getIntExtra("flag", 1);
            if (-1 == flag) {
                onClick(notDownloadTabButton);
            } else {
                onClick(downloadTabButton);
            }
		} catch (Exception e) {
		    // Any failure while reading the extra falls back to the download tab.
		    onClick(downloadTabButton);
		}
	}

	@Override
	public final void initViews() {
		titleView.setText(R.string.text_questions_bank);
		rightImageButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("全选");
	}

	@Override
	public final void onRightClick() {
		if (isDownloadTab) {
			downloadFragment.toggleSelectAll();
		} else {
			notDownloadFragment.toggleSelectAll();
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_questions_bank;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_btn_right:
			downloadTabButton.setSelected(true);
			isDownloadTab = true;
			notDownloadTabButton.setSelected(false);
			downloadTabButton.setTextColor(getResources().getColor(R.color.white));
			notDownloadTabButton.setTextColor(getResources().getColor(R.color.black));
			// The other tab's fragment is passed first and this tab's second, with a fixed tag per
			// tab.
			switchFragment(R.id.ll_fragment_content, fragmentManager, notDownloadFragment, downloadFragment, "mDownFragment");
			// The select-all button's selected state is copied from the tab now shown, so it
			// matches that tab's selections.
			if (downloadFragment.isAllSelected()) {
				rightButton.setSelected(true);
			} else {
				rightButton.setSelected(false);
			}
			break;
		case R.id.channel_btn_left:
			isDownloadTab = false;
			downloadTabButton.setSelected(false);
			notDownloadTabButton.setSelected(true);
			notDownloadTabButton.setTextColor(getResources().getColor(R.color.white));
			downloadTabButton.setTextColor(getResources().getColor(R.color.black));
			switchFragment(R.id.ll_fragment_content, fragmentManager, downloadFragment, notDownloadFragment, "mNotDownFragment");
			if (notDownloadFragment.isAllSelected()) {
				rightButton.setSelected(true);
			} else {
				rightButton.setSelected(false);
			}
			break;
		default:
			break;
		}
		// The superclass handler still runs for every view, including the tab buttons.
		super.onClick(v);
	}

	@Override
	protected final void doSubmit() {
		openDownloadPage();
	}

	@Override
	protected final void doClear() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only the result code is checked, so RESULT_OK from any request opens the download page;
	    // the login screen is the only activity this class starts for a result.
	    switch (resultCode) {
	    // 当登录成功后，直接进入下载页
	    case Activity.RESULT_OK:
	        openDownloadPage();
	        break;
	    default:
	        break;
	    }
	}

	private void openDownloadPage() {
		// 判断是否登陆过
	    if(SysApplication.pendingSync){
	        Intent intent = new Intent(this, DownloadActivity.class);
            // The list read in onCreate is sent as is, without a fresh query.
            intent.putExtra("downList", (Serializable) questionList);
            startActivity(intent);
        } else {
            // 检测登录状态
            startActivityForResult(new Intent(this, LoginAcitvity.class), 1);
        }
	}

	@Override
	protected final void onReturnClick() {
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing IndexActivity by clearing the activities
		// above it, and then this one is finished.
		Intent intent = new Intent(this, IndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finishActivity(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    KkbDbHelper dbHelper = new KkbDbHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
                DaoProvider.getInstance();
                // Filters by the device id, with false as the flag argument; the database and
                // helper are closed right after this single query.
                questionList = DaoProvider.getQuestionsBankDao().queryQuestionsByFlag(db, SysApplication.deviceId,false);
                db.close();
                dbHelper.close();
		// With one or more rows, the hint task is posted 100 ms later on a Handler bound to the
		// main thread, so it runs after onCreate returns.
		if (questionList.size()>0) {
			Handler handler = new Handler();
			handler.postDelayed(new ShowUnfinishedHintTask(QuestionsBankActivity.this), 100);
		} 
		
	}

}
