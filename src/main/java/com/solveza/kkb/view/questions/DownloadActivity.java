/*
 * Starts and binds DownloaderService, giving it the list of items to download from the launching
 * intent, and registers a DownloadReceiver for "UpdatedView" broadcasts. The service field stays
 * null until it is assigned from outside this class. confirmExit, finishDownload and onDestroy
 * read service and serviceConnection to decide whether to stop the service or leave it downloading
 * in the background, and to unbind exactly once.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solveza.kkb.adapter.questions.DownloadAdapter;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.index.IndexActivity;

import java.io.Serializable;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DownloadActivity extends PageActivity implements AdapterView.OnItemClickListener {
	// UI
	ListView listView;
	DownloadAdapter adapter;
	// data
	private List downloadList;
	DownloaderService service;
	private DownloadReceiver updateReceiver;
    private int taskType;

	@Override
	protected final Handler createHandler() {
		return null;
	}

    @Override
	public final int getLayoutId() {
		return R.layout.activity_download;
	}

    @Override
    protected final void onResultState(boolean hasData, int titleId, int descriptionId) {
        //
    }

	@Override
	public final void onRightClick() {
		//
	}

	private void confirmExit() {
		// 当前没有下载任务或已下载结束，则确定退出；服务尚未连接时下载还未结束
		 if (service == null || service.getDownloadList().size()>0&&!service.isFinished()) {
			dialogHelper.setMessage(getResources().getString(R.string.hint_down_not_end));
			dialogHelper.setMessage("后台下载？");
		    dialogHelper.showDoubleButton();
		 } else {
			this.finishDownload(false);
		 }
	 }

	@Override
	public final void initViews() {
		titleView.setText(R.string.text_down_questions_bank);
		rightImageButton.setVisibility(View.GONE);
	}

    private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);

	@Override
	protected final void findViews() {
		super.findViews();
        Intent intent = new Intent(this, DownloaderService.class);

			// Task type 0, which is also the default when "task" is missing, attaches the download
			// list to the service intent; other types start the service without a list.
			taskType= getIntent().getIntExtra("task", 0);
			if (taskType == 0) {// 下载
			 downloadList = (List) getIntent().getSerializableExtra("downList");
                intent.putExtra("list", (Serializable) downloadList);
		}
		// 注册广播接收
		 updateReceiver = new DownloadReceiver(this);
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("UpdatedView");
		 // The receiver is registered before the service is started, so broadcasts sent as soon as
		 // the service starts can be received.
		 this.registerReceiver(updateReceiver, filter);
		// 开启服务,设置参数(参数通过intent传递进service)
			this.startService(intent);
		// 绑定服务
			this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		this.listView = (ListView) this
				.findViewById(R.id.lv_content);
	}

    @Override
    protected final void doSubmit() {
        // Finishes toward the study screen when the download is done.
        finishDownload(true);
    }

    @Override
    protected final void doClear() {
        // Opens the bank list with flag 1 and closes this screen without stopping or unbinding the
        // service here.
        Intent intent = new Intent();
        intent.putExtra("flag", 1);
        intent.setClass(this, QuestionsBankActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected final void onReturnClick() {
        confirmExit();
    }

	private void finishDownload(boolean isInQBank) {
        // 完成退出
        if (service != null && service.isFinished()) {
            // 解绑当前服务
            unbindService(serviceConnection);
            // Clearing the connection stops onDestroy from unbinding a second time, which would
            // throw.
            serviceConnection = null;
            // 结束当前服务
            stopService(new Intent(DownloadActivity.this, DownloaderService.class));
            // 取消状态条通知
            ((NotificationManager) DownloadActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
            if (isInQBank) {
                // 跳转到题库界面
                this.startActivity(new Intent(this, StudyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                // 跳转到首页
                this.startActivity(new Intent(this, IndexActivity.class));
            }
        } else {
            // 下载未结束，转到后台下载并跳转到首页
            this.startActivity(new Intent(this, IndexActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        this.finishActivity(true);
    }

    @Override
	protected void onDestroy() {
			// Failures while unbinding or unregistering are caught, so super.onDestroy still runs.
			try {
			if (serviceConnection != null) {
				// 销毁绑定
				unbindService(serviceConnection);
			}

			if (updateReceiver != null) {
				// 注销广播
				unregisterReceiver(updateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showToast("正在下载");
	}

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        // Returning false leaves the key event unconsumed after confirmExit has run.
        return false;
    }

}
