/*
 * A tapped row's android.R.id.text1 text becomes the keyword, is copied into the edit field, and
 * starts a new search from offset 0.
 */
package com.solveza.kkb.view.questions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	private SearchActivity activity;

	SearchItemClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        this.activity.keyword = textView.getText().toString();
        this.activity.keywordEdit.setText(this.activity.keyword);
        this.activity.search(this.activity.keyword, 0);
    }
}
