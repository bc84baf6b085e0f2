/*
 * Handles the JSON response of a record page request for a ConsumptionRecordFragment. onSuccess
 * turns each element of "list" into a BeanEntity, with its "downloadlist" parsed into
 * QuestionsBankEntity objects. It then replaces or extends fragment.orders, sets whether more
 * pages exist and chooses between the list and an empty guide. onFailure shows a toast when
 * records are already shown and the network-error guide otherwise. onFinish marks the fragment
 * ready for its next load.
 */
package com.solveza.kkb.view.record;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.data.remote.QuestionsBankParser;
import com.solveza.kkb.entity.bean.BeanEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.NetConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费/充值数据回调
 * @ClassName: com.solveza.kkb.view.record.RecordLoadCallback
 */
final class RecordLoadCallback extends JsonHttpResponseHandler {
	private ConsumptionRecordFragment fragment;

	/**
	 * 构造函数
	 */
	RecordLoadCallback(ConsumptionRecordFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * 数据加载失败
	 */
	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject response) {
		ConsumptionRecordFragment.stopRefresh(fragment);
		if (fragment.orders.size() > 0) {
			AppUtils.showToast(fragment.getActivity(), "");
		} else {
			fragment.showData(false, R.string.guide_network_error, R.string.guide_network_error_content);
		}
	}

	/**
	 * 请求完成
	 */
	@Override
	public final void onFinish() {
		super.onFinish();
		// Set here for success and failure alike, so the fragment can start another load once
		// either has run.
		fragment.loadReady = true;
	}

	/**
	 * 数据加载成功
	 */
	@Override
	public final void onSuccess(JSONObject response) {
		try {
			// Parsing fills a local list first, so a response that throws while parsing leaves
			// fragment.orders as it was.
			List list = new ArrayList();
			JSONArray array = response.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				BeanEntity entity = (BeanEntity) AppUtils.toBean(BeanEntity.class, array.getJSONObject(i));
				JSONArray downloadArray = array.getJSONObject(i).getJSONArray("downloadlist");
				List<QuestionsBankEntity> bankList = new ArrayList<QuestionsBankEntity>();
				for (int j = 0; j < downloadArray.length(); j++) {
					QuestionsBankEntity bank = new QuestionsBankEntity();
					QuestionsBankParser parser = new QuestionsBankParser();
					bank = parser.fillQuestionsBank(bank, downloadArray.getJSONObject(j));
					bankList.add(bank);
				}
				entity.setList(bankList);
				list.add(entity);
			}

			// In refresh mode the fresh first page replaces the old records. Otherwise it is
			// appended as the next page.
			if (fragment.isRefreshMode) {
				fragment.updateRefreshTime();
				fragment.orders.clear(); // 刷新模式即清除原数据
			}

			// A full page means more may follow: if PAGE_SIZE were 10, ten entries enable loading
			// more and nine disable it. An exactly full last page still enables one more load.
			if (list.size() >= NetConfig.PAGE_SIZE) {
				fragment.refreshListView.setHasMoreData(true);
			} else {
				fragment.refreshListView.setHasMoreData(false);
			}

			fragment.orders.addAll(list);

			// Checked after appending, so an empty page still shows the list when earlier pages
			// are present.
			if (fragment.orders.size() > 0) {
				fragment.showData(true, 0, 0);
			} else {
				fragment.showData(false, R.string.guide_consumption, R.string.guide_consumption_content);
			}

			ConsumptionRecordFragment.stopRefresh(fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
