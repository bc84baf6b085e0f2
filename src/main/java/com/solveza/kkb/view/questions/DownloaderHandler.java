/*
 * Applies download status messages to DownloaderService state and broadcasts "UpdatedView" after
 * every message. msg.obj is either an Integer index into downloadList or the QuestionsBankEntity
 * itself. Codes 503, 504 and 101 drop the entity from activeList. Codes 504, 101 and 103 always
 * call enqueueAll, and 503 does so unless every download is finished.
 */
package com.solveza.kkb.view.questions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;

import java.util.List;

final class DownloaderHandler extends Handler {

	DownloaderHandler(DownloaderService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		QuestionsBankEntity model = null;
		if (msg.obj instanceof Integer) {
			int i = (Integer) msg.obj;
			model = (QuestionsBankEntity) service.downloadList.get(i);
		} else if (msg.obj instanceof QuestionsBankEntity) {
			model = (QuestionsBankEntity) msg.obj;
		}
		switch (msg.what) {
		case 503:
			service.activeList.remove(model);

			// allFinished ends true only if every entry is down with progress 104. For example,
			// progresses 104, 104, 102 stop at the third entry with false. An empty downloadList
			// leaves the previous value.
			for (QuestionsBankEntity bank : (List<QuestionsBankEntity>) service.downloadList) {
				if (bank.getIsDown() && bank.getDownProgress().equals(104)) {
					service.allFinished = true;
				} else {
					service.allFinished = false;
					break;
				}
			}
			if (service.allFinished) {
				// 清除原来的通知
				service.notificationManager.cancel(1);
				// 显示通知
				service.showDoneNotification("已全部下载完成",
						"已经下载完成" + service.downloadList.size() + "个题库");
				service.isDone = true;
				SysApplication.downloading = false;
				System.gc();
			} else {
				service.isDone = false;
				service.enqueueAll();
			}
			break;
		case 504:
			service.activeList.remove(model);
			model.setDownProgress(102);
			service.enqueueAll();
			break;

		case 101:
			service.activeList.remove(model);
			model.setDownProgress(105);
			service.enqueueAll();
			break;

		case 103:
			model.setIsDown(false);
			model.setDownProgress(0);
			AppUtils.log("开始下载工作：" + model.getDownProgress(), "handleMessage");
			service.enqueueAll();
			break;
		default:
			break;
		}
		Intent intent = new Intent("UpdatedView");
		service.sendBroadcast(intent);
	}

	private DownloaderService service;
}
