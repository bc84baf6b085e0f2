/*
 * Handles the JSON reply to a charge record request and updates ChargeRecordFragment. onSuccess
 * parses the "list" array into OrderEntity objects, replaces or appends to orders according to
 * isRefreshMode, records whether more pages may exist, and picks the list or the empty view.
 * onFailure ends the pull state and shows either a toast or an error screen. onFinish sets
 * loadReady back so the next gesture can send a request.
 */
package com.solveza.kkb.view.record;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.NetConfig;

import java.util.ArrayList;

import org.json.JSONObject;

final class ChargeResponseHandler extends JsonHttpResponseHandler {
	private ChargeRecordFragment fragment;

	ChargeResponseHandler(ChargeRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(int statusCode, Throwable error,
			JSONObject response) {
		this.fragment.adapter.notifyDataSetChanged();
		this.fragment.refreshListView.onPullDownRefreshComplete();
		this.fragment.refreshListView.onPullUpRefreshComplete();
		// When rows are already shown, a toast keeps them visible; when there are none, the empty
		// view shows the network error text.
		if (this.fragment.orders.size() > 0) {
			AppUtils.showToast(this.fragment.getActivity(), "网络异常,请稍后再试");
		} else {
			this.fragment.showData(false, R.string.guide_network_error,
					R.string.guide_network_error_content);
		}
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		// Runs after either callback, so loadReady returns to true whether the request succeeded
		// or failed.
		this.fragment.loadReady = true;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			String json = response.getJSONArray("list").toString();
			ArrayList list = AppUtils.parseList(json, OrderEntity.class);
			// Clearing only in refresh mode is what makes a pull-down replace the list and a
			// pull-up append to it.
			if (this.fragment.isRefreshMode) {
				this.fragment.updateRefreshTime();
				this.fragment.orders.clear();
		    }

			// A page at least PAGE_SIZE long means more may follow; a shorter page marks the end
			// of the data.
			if (list.size() >= NetConfig.PAGE_SIZE) {
				this.fragment.refreshListView.setHasMoreData(true);
			} else {
				this.fragment.refreshListView.setHasMoreData(false);
		    }
			this.fragment.orders.addAll(list);
			if (this.fragment.orders.size() > 0) {
				this.fragment.showData(true, 0, 0);
			} else {
				this.fragment.showData(false, R.string.guide_topup, R.string.guide_topup_content);
			}
			this.fragment.adapter.notifyDataSetChanged();
			this.fragment.refreshListView.onPullDownRefreshComplete();
			this.fragment.refreshListView.onPullUpRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
