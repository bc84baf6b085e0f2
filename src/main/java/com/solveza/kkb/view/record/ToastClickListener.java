/*
 * Shows a short fixed toast through the adapter's context when a record row's state label is
 * tapped.
 */
package com.solveza.kkb.view.record;

import android.view.View;
import android.widget.Toast;

final class ToastClickListener implements View.OnClickListener {
	private RecordAdapter adapter;

	ToastClickListener(RecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Toast.makeText(adapter.context, "功能等待实现", Toast.LENGTH_SHORT).show();
	}
}
