/*
 * Applies a notice page result to NoticeActivity. It parses the list array, replaces or extends
 * noticeList, updates the more-data flag and the empty state, and ends the pull indicators.
 */
package com.solveza.kkb.view.feedback;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.NoticeEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.NetConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class NoticeListCallback implements FutureCallback {
	private NoticeActivity activity;

	NoticeListCallback(NoticeActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onCompleted(Exception error, Object result) {

		// Idle is restored first, so a new pull is allowed whatever the outcome.
		activity.idle = true;
		if (result != null) {
			try {
				ArrayList notices = AppUtils.parseList((new JSONObject(
						(String) result).getJSONArray("list"))
						.toString(), NoticeEntity.class);

				if (activity.isRefreshing) {
					activity.updateRefreshTime();
					activity.noticeList.clear();
				}

				// A full page, PAGE_SIZE entries or more, means more may follow.
				if (notices.size() >= NetConfig.PAGE_SIZE)
					activity.refreshListView.setHasMoreData(true);
				else
					activity.refreshListView.setHasMoreData(false);
				activity.noticeList.addAll(notices);

				if (activity.noticeList.size() > 0)
					activity.onResultState(true, 0, 0);
				else
					activity.onResultState(false,
							R.string.guide_notice,
							R.string.guide_notice_content);

				activity.finishRefresh();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On error the list keeps its entries. The network error hint shows only when nothing is
		// loaded.
		if (error != null) {
			activity.finishRefresh();
			if (activity.noticeList.size() <= 0)
				activity
						.onResultState(false, R.string.guide_network_error,
								R.string.guide_network_error_content);
		}

	}

}
