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
			String trim = AppUtils.httpGetString(
					AppConfig.buildUrlWithParams("https://www.exam-service.example/JsonAPI/CountByJson", params, null).trim());

			// 数据不存在或者读取异常
			if (trim == null || trim.equals(""))
				return;

			TipEntity nEntity = (TipEntity) AppUtils.parseObject(trim, TipEntity.class);
			if (nEntity == null)
				return;

			// 通知提醒
			this.fragment.noticeTipCount = nEntity.getNcount();
			// 订单提示
			this.fragment.orderTipCount = nEntity.getOrdercount();
			// 消费提示
			this.fragment.costTipCount = nEntity.getCostcount();

			long oldTotal = this.fragment.tipTotal;
			// 设置统计数
			long newTotal = this.fragment.sumTipTotal();
			if (oldTotal < newTotal) {
				this.fragment.showMessageNotification(this.fragment.tipTotal - oldTotal);
			}

			this.fragment.handler.sendEmptyMessage(2);

		} catch (IOException e) {
			Log.e("IndexModelFragment", e.toString());
		}
	}
}
