/*
 * Password-retrieval form that checks an email address and posts it asynchronously, with
 * RetrieveCallback receiving the result and the loading dialog. findViews takes and clears the
 * shared AppRuntime cache map that onSubmit2 later fills. The submitting flag blocks repeat
 * submits while a request is pending.
 */
package com.solveza.kkb.view.user;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.xs.common.AppRuntime;
import com.xs.loading.LoadingDialog;

import java.util.HashMap;

/**
 * User get back password.
 */
public class PassWordRetrieveActivity extends FormPageActivity implements View.OnClickListener {
	
	FormEditText emailInput;
	
	private String email;
	
	private HashMap params = null;
	
	/**
	 * Set when a request is posted. In this class it is cleared only when the network check fails.
	 */
	boolean submitting = false;

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		emailInput.setOnFocusChangeListener(new RetrieveFocusListener(this));
	}

	@Override
	protected final int getTitleResId() { return 0; }

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.user_getback_pwd));
	}

	@Override
	protected final void findViews() {
		super.findViews();
		
		params = AppRuntime.getCache();
		params.clear();
		
        emailInput = (FormEditText) findViewById(R.id.edt_email);
        emailInput.addValidator(new EmailValidator("无效的邮箱地址"));
        // The panel attached here is the one onSubmit2 passes to checkNetwork.
        getMessagePanel().attachTo((LinearLayout) findViewById(R.id.parent_ll));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_pwd_retrieve;
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.user_getback_pwd;
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	return super.handleKeyUp(keyCode, event);
    }

    @Override
    protected final String getExplainHtml() {
    	return "通过电子邮箱帐号发送验证码，找回密码，请确保您所在的环境能够接收到电子邮件";
    }
    
    @Override
    protected final void onSubmit2() {
    	// The keyboard is hidden before validation, so it also closes when the email is invalid.
    	hideKeyboard(emailInput);
    	// An invalid email or a pending request turns the submit into a no-op apart from hiding
    	// the keyboard.
    	if (!submitting && emailInput.testValidity()) {
    		email = emailInput.getText().toString();
        	params.put("email", email);
        	
        	submitting = true;
        	LoadingDialog pgDialog = getLoadingDialog();
        	pgDialog.setMessage("");
        	pgDialog.show();
        	// The dialog is already showing, so the failure branch must dismiss it and reset
        	// submitting to allow a retry.
        	if (AppUtils.checkNetwork(PassWordRetrieveActivity.this, 
        			this.getMessagePanel())) {
        		AppUtils.postAsync(PassWordRetrieveActivity.this, null, 
        				"", params, new RetrieveCallback(this, pgDialog));
        	} else {
        		submitting = false;
        		pgDialog.dismiss();
        	}
    	}
    }

}
