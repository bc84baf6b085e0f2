/*
 * Success screen opened after a card top-up or a VIP payment. It only sets its layout and title;
 * it has no submit action, title resource, submit text or explain text.
 */
package com.solveza.kkb.view.charge;

import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;

/**
 * 充值成功界面
 * 
 */
public class ChargeSuccessActivity extends FormPageActivity {

	@Override
	public final int getLayoutId() {
		return R.layout.activity_bean_charge_success;
	}

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.online_charge));
	}

	@Override
	protected final void onSubmit2() {

	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}

	@Override
	protected final int getSubmitTextId() {
		return 0;
	}

	@Override
	protected final String getExplainHtml() {
		return null;
	}

}
