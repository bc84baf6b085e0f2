/*
 * Requests the notice, order and cost tip counts using the given query parameters and parses the
 * JSON reply into a TipEntity. It copies the three counts into the fragment and asks it to
 * recompute its total. When the total has grown it raises a message notification, then posts
 * message 2 so the fragment refreshes.
 */
package com.solveza.kkb.view.index;

import android.util.Log;

import com.solveza.kkb.entity.TipEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;

import java.io.IOException;
import java.util.Map;

/**
 * 加载Tip计数线程
 * 
 * 
 */
final class FetchTipCountTask implements Runnable {

	private IndexFragment		fragment;

	private final Map<String, String>	params;

	FetchTipCountTask(IndexFragment fragment, Map<String, String> params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			String json = AppUtils.httpGetString(
					AppConfig.buildUrlWithParams("https://www.exam-service.example/JsonAPI/CountByJson", params, null).trim());

			// 数据不存在或者读取异常
			if (json == null || json.equals(""))
				return;

			// An empty body, a null parse result or an IOException ends the run early, so no count
			// changes and no message 2 is sent.
			TipEntity tipEntity = (TipEntity) AppUtils.parseObject(json, TipEntity.class);
			if (tipEntity == null)
				return;

			// 通知提醒
			this.fragment.noticeTipCount = tipEntity.getNcount();
			// 订单提示
			this.fragment.orderTipCount = tipEntity.getOrdercount();
			// 消费提示
			this.fragment.costTipCount = tipEntity.getCostcount();

			long oldTotal = this.fragment.tipTotal;
			// 设置统计数
			long newTotal = this.fragment.sumTipTotal();
			// The notification is given the fragment's tipTotal after sumTipTotal, minus the total
			// recorded before the counts were copied in.
			if (oldTotal < newTotal) {
				this.fragment.showMessageNotification(this.fragment.tipTotal - oldTotal);
			}

			this.fragment.handler.sendEmptyMessage(2);

		} catch (IOException e) {
			Log.e("IndexModelFragment", e.toString());
		}
	}
}
