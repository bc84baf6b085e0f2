/*
 * On the keyboard's Done, Search or Go action, runs a new search from offset 0 with the edit
 * field's text; other actions are ignored.
 */
package com.solveza.kkb.view.questions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private SearchActivity activity;

	SearchEditorActionListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_GO)) {
            String keyword = this.activity.keywordEdit.getText().toString();
            this.activity.search(keyword, 0);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
