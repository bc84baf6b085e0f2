/*
 * Base for form screens that have a child title, an HTML explanation and a submit button. Each
 * subclass supplies its title resource, submit label, explanation HTML and submit action. The
 * dialog hooks inherited from PageActivity are left empty, and createHandler returns null, so the
 * DataLoader built in the parent's findViews never posts results.
 */
package com.solveza.kkb.view;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solveza.kkb.R;

public abstract class FormPageActivity extends PageActivity {
	public Button submitButton;

	private TextView childTitleView;

	private TextView explainView;

	protected abstract int getTitleResId();

	protected abstract int getSubmitTextId();

	protected abstract String getExplainHtml();

	/**
	 * Declared final and empty, so form screens cannot react to result state.
	 */
	@Override
	protected final void onResultState(final boolean exist, final int promptRes, final int contentRes) {
	}

	@Override
	protected void bindClicks() {
		super.bindClicks();
		// submitButton is assigned in findViews. If that has not run yet, or the layout lacks
		// btn_submit, the click wiring is skipped.
		if (submitButton != null) {
			submitButton.setOnClickListener(this);
		}
	}

	@Override
	protected void findViews() {
		// The parent's findViews runs first, so dataLoader and dialogHelper exist before the form
		// views are bound.
		super.findViews();

		childTitleView = findViewById(R.id.tv_child_title);
		if (childTitleView != null) {
			childTitleView.setText(getResources().getString(getTitleResId()));
		}
		explainView = findViewById(R.id.tv_explain);
		// getExplainHtml is called here during view binding, so a subclass must be able to produce
		// it at that point.
		refreshExplain();

		submitButton = findViewById(R.id.btn_submit);
		if (submitButton != null) {
			submitButton.setText(getResources().getString(getSubmitTextId()));
		}

	}

	@Override
	public void onRightClick() {
	}

	@Override
	protected Handler createHandler() {
		return null;
	}

	@Override
	protected void doSubmit() {
	}

	@Override
	protected void doClear() {
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);

		// This is the only case handled. A click on any other view id gets only the parent's
		// handling.
		switch (v.getId()) {
		case R.id.btn_submit:
			onSubmit2();
		}
	}

	/**
	 * 刷新描述信息布局
	 */
	public final void refreshExplain() {
		if (explainView != null) {
			explainView.setText(Html.fromHtml(getExplainHtml()));
		}
	}

	/**
	 * 响应提交事件，该方法由submitButton的onClick事件触发调用
	 * 
	 * @see submitButton
	 */
	protected abstract void onSubmit2();
}
