/*
 * Base activity that, while binding views, creates a DataLoader and a HintDialog with this
 * activity as the dialog's listener. Dialog submit and clear events reach subclasses only through
 * doSubmit and doClear.
 */
package com.solveza.kkb.view;

import android.os.Handler;

public abstract class PageActivity extends BaseFragmentActivity implements DialogListener {

	public DataLoader dataLoader;

	public HintDialog dialogHelper;

	@Override
	protected void findViews() {
		super.findViews();

		// createHandler is called once, here; the default null means the loader returns results
		// without posting a message.
		dataLoader = new DataLoader(this, createHandler());
		dialogHelper = new HintDialog(this);
		dialogHelper.setListener(this);
	}

	protected Handler createHandler() {
		return null;
	}

	/**
	 * 处理DialogListener事件
	 * 
	 * @see onSubmit
	 */
	protected abstract void doSubmit();

	/**
	 * 处理DialogListener事件
	 * 
	 * @see onClear
	 */
	protected void doClear() {
	}

	@Override
	protected void onDestroy() {
		// References are cleared before the parent's teardown, so they must not be used after
		// onDestroy.
		dataLoader = null;
		dialogHelper = null;

		super.onDestroy();
	}

	@Override
	public final void onSubmit() {
		doSubmit();
	}

	@Override
	public final void onClear() {
		doClear();
	}
}
