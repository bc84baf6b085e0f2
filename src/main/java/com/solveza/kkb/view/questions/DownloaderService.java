/*
 * Runs question-bank downloads in the background and reports them through notification 1.
 * onStartCommand takes a "list" extra as the download queue, resets failed banks to progress 0,
 * and offers each bank to enqueueDownload. That method starts a QuestionsBankDownloader on the
 * shared executor when fewer than Constants.MAX_DOWNLOADS are active and the bank is idle,
 * tracking it in activeList. Bound clients get a DownloaderBinder and can read the queue and the
 * done flags.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 下载器
 */
public class DownloaderService extends Service {
	/**
	 * Set in onCreate; every notification here uses id 1, so each new one replaces the last.
	 */
	NotificationManager notificationManager;

	/**
	 * Filled with the device id in onCreate and passed to each downloader.
	 */
	private String rootTitle;
	/** 请求参数 */
	private HashMap requestParams;

	/** 所有任务是否已结束 */
	boolean isDone;
	/** 所有题库是否都已下载完成 */
	boolean allFinished;
	boolean isDownloading;
	/** 下载队列 */
	List downloadList;
	/** 进行中队列 */
	List activeList;

	/**
	 * Handed to every downloader started by enqueueDownload.
	 */
	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new DownloaderHandler(this);

	/**
	 * 发送下载状态通知
	 * 
	 * @param ticker
	 *            提示文字
	 * @param body
	 *            详细信息
	 * @param done
	 *            是否点击后自动取消
	 * @param icon
	 *            图标
	 */
	@SuppressWarnings("deprecation")
	final void showNotification(String ticker, String body, boolean done, int icon) {
		// Each call rebuilds the whole notification under id 1; tapping it opens DownloadActivity
		// with task=1.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		Intent downloadIntent = new Intent(DownloaderService.this, DownloadActivity.class);
		downloadIntent.putExtra("task", 1);
		PendingIntent downloadPendingIntent = PendingIntent
				.getActivity(DownloaderService.this, 1, downloadIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setTicker(ticker);
		// In-progress notifications stay ongoing and cannot be swiped away; finished ones can be
		// dismissed and cancel themselves when tapped.
		if (done) {
			builder.setOngoing(false);
		} else {
			builder.setOngoing(true);
		}
		builder.setAutoCancel(done);
		builder.setContentIntent(downloadPendingIntent);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentTitle("示例宝题库下载");
		builder.setContentText(body);

		builder.setSmallIcon(icon);
		notificationManager.notify(1, builder.getNotification());
	}

	/**
	 * 发送下载完成通知
	 */
	final void showDoneNotification(String ticker, String body) {
		showNotification(ticker, body, true, android.R.drawable.stat_sys_download_done);
	}

	/**
	 * 下载任务入队列
	 * 
	 * @param bank
	 *            题库实体对象
	 */
	final void enqueueDownload(QuestionsBankEntity bank) {
		/*
		 * 条件:
		 * 1.执行队列未满
		 * 2.队列中不包含bank
		 * 3.进度为0
		 * 4.未标记为下载中
		 */
		if (activeList.size() < Constants.MAX_DOWNLOADS && !activeList.contains(bank) && bank.getDownProgress().equals(0)
				&& !bank.getIsDown()) {
			// The shared map is updated with this bank's id and then copied, so each downloader
			// keeps its own parameters even after the next bank changes the map.
			requestParams.put("passid", SysApplication.passId);
			requestParams.put("pwd", SysApplication.password);
			requestParams.put("eqid", bank.getId().toString());

			AppRuntime.getExecutor().submit(
					new QuestionsBankDownloader(DownloaderService.this, rootTitle, bank, downloadHandler, false,
							new HashMap(requestParams)));
			SysApplication.downloading = true;
			// Banks turned away because the active list is full are not remembered; they start
			// only when enqueueDownload or enqueueAll is called for them again.
			activeList.add(bank);
		}
	}

	/**
	 * 下载队列中的题库逐个入队列
	 */
	final void enqueueAll() {
		// Offers every queued bank again; the checks in enqueueDownload skip banks that are
		// active, started or not at progress 0.
		for (Iterator it = downloadList.iterator(); it.hasNext();) {
			QuestionsBankEntity bank = (QuestionsBankEntity) it.next();
			enqueueDownload(bank);
		}
	}

	/**
	 * 本服务是否结束
	 */
	public final boolean isFinished() {
		return isDone;
	}

	public final boolean isAllFinished() {
		return allFinished;
	}
	/**
	 * 获取下载列表
	 */
	public final List getDownloadList() {
		// Creating an empty queue here also cancels notification 1.
		if (downloadList == null) {
			downloadList = new ArrayList();
			notificationManager.cancel(1);
		}
		return downloadList;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloaderBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The notification manager and shared lists must exist before onStartCommand or any binder
		// call uses them.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		activeList = new ArrayList();
		rootTitle = AppConfig.getDeviceId(DownloaderService.this);
		requestParams = new HashMap();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A new "list" replaces the queue; without it the current queue is processed again.
			final List list = (List) intent.getSerializableExtra("list");
			if (list != null) {
				downloadList = null;
				downloadList = list;
				showNotification("正在下载题库", "有" + downloadList.size() + "个题库正在下载", false,
						android.R.drawable.stat_sys_download);
				System.gc();
			}
			for (Iterator it = downloadList.iterator(); it.hasNext();) {
				QuestionsBankEntity bank = (QuestionsBankEntity) it.next();
				// Progress 102 and 105 mark an earlier failure and are reset to 0, the only
				// progress enqueueDownload accepts.
				if (bank.getDownProgress().equals(102) || bank.getDownProgress().equals(105)) {// 之前失败，重新开始
					bank.setDownProgress(0);// 重新开始下载
				}
				enqueueDownload(bank);
			}
		} catch (Exception ex) {
			// Any exception, including a missing queue, is printed and swallowed, so the service
			// keeps running.
			ex.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
