/*
 * Handles a tap on the "load more" footer. In SERVICE search mode it shows the loading state,
 * disables the footer and asks for the next offset; in other modes it only shows a toast.
 */
package com.solveza.kkb.view.questions;

import android.view.View;

import com.solveza.kkb.util.lucene.SearchMode;
import com.xs.common.NetConfig;

final class SearchClickListener implements View.OnClickListener {

	private SearchActivity activity;

	SearchClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	public final void onClick(View v) {
		if (this.activity.searchType.equals(SearchMode.SERVICE)) {
			this.activity.footerText.setText("正在加载中");
			this.activity.footerProgress.setVisibility(View.VISIBLE);
			this.activity.footerView.setEnabled(false);
			// Integer division gives the number of full pages already held; for example, 25
			// results with a page size of 10 give 2.
			int offset = this.activity.results.size()
					/ NetConfig.PAGE_SIZE.intValue();
			this.activity.search(this.activity.keyword, offset);
		} else {
			this.activity.showToast("没有跟多数据");
		}
	}
}
