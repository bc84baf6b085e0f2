/*
 * Registration form that checks an email, a password against a regular-expression validator and a
 * repeated password, then posts them asynchronously with RegisterCallback handling the reply.
 * onCreate takes and clears the shared AppRuntime cache map used as the request body and calls
 * refreshExplain. onSubmit2 fills that map and sets submitting, which blocks further submits and
 * makes both back paths do nothing while a request is pending.
 */
package com.solveza.kkb.view.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.formedittextvalidator.RegexpValidator;
import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.FormPageActivity;
import com.solveza.kkb.view.R;
import com.xs.common.AppRuntime;
import com.xs.loading.LoadingDialog;

import java.util.HashMap;

public class RegisterActivity extends FormPageActivity implements View.OnClickListener {
	
	FormEditText emailInput;
	FormEditText pwdInput;
	FormEditText repwdInput;
	
	String email;
	String password;
	private String repassword;
	
	/**
	 * Null until onCreate; onSubmit2 writes into it, so submitting requires creation to have run.
	 */
	HashMap params = null;
	
	/**
	 * True from the moment a post is sent. In this class it is cleared only when the network check
	 * fails.
	 */
	boolean submitting = false;
	
	/**
	 * Returned by getExplainHtml.
	 */
	private String welcomeMessage = "欢迎使用考考宝";

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		
		emailInput.setOnFocusChangeListener(new RegisterEmailFocusListener(this));
		pwdInput.setOnFocusChangeListener(new RegisterPwdFocusListener(this));
		repwdInput.setOnFocusChangeListener(new RegisterRepwdFocusListener(this));
	}

	@Override
	protected final int getTitleResId() { return 0; }

	@Override
	public final void initViews() {
		titleView.setText(getResources().getString(R.string.user_register));
	}

	@Override
	protected final void findViews() {
		super.findViews();

        emailInput = (FormEditText) findViewById(R.id.edt_email);
        emailInput.addValidator(new EmailValidator("无效的邮箱地址"));
        pwdInput = (FormEditText) findViewById(R.id.edt_pwd);
        pwdInput.addValidator(new RegexpValidator(getString(R.string.input_pwd_tip), ""));
        // The repeat field gets no validator; onSubmit2 compares it with the password instead.
        repwdInput = (FormEditText) findViewById(R.id.edt_pwd_1);
        getMessagePanel().attachTo((LinearLayout) findViewById(R.id.parent_ll));
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_register;
	}
	
	@Override
	protected final void onReturnClick() {
		// Back from the page's return control is ignored while submitting.
		if (!submitting) {
			super.onReturnClick();
		}
	}

	@Override
	protected final int getSubmitTextId() {
		return R.string.user_register;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = AppRuntime.getCache();
        params.clear();
        
        refreshExplain();
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The back key is swallowed while a request is pending. Other keys, and back while idle,
    	// go to the base class.
    	if (keyCode == KeyEvent.KEYCODE_BACK && submitting) {
    		return false;
    	}
    	return super.onKeyUp(keyCode, event);
    }
	
    @Override
    protected final String getExplainHtml() {
    	return welcomeMessage;
    }
    
    @Override
    protected final void onSubmit2() {
    	hideKeyboard(repwdInput);
    	// && short-circuits, so the password is validated only after the email passes.
    	if (!submitting && emailInput.testValidity() && pwdInput.testValidity()) {
    		String pwd = pwdInput.getText().toString();
        	String repwd = repwdInput.getText().toString();
        	// On a mismatch the repeat field is cleared and re-tested, and nothing is sent. For
        	// example, "abc1" against "abc2" empties the second field.
        	if (!pwd.equals(repwd)) {
        		repwdInput.setText(null);
        		repwdInput.testValidity();
        	} else {
        		email = emailInput.getText().toString();
        		password = pwdInput.getText().toString();
        		// Read after the equality check, so it equals password at this point.
        		this.repassword = repwdInput.getText().toString();
        		
        		params.put("email", email);
        		params.put("", password);
        		params.put("repwd", repassword);
        		
        		submitting = true;
        		LoadingDialog pgDialog = getLoadingDialog();
        		pgDialog.setMessage("");
        		pgDialog.show();
        		// The dialog is already showing, so a failed network check dismisses it and clears
        		// submitting to allow a retry.
        		if (AppUtils.checkNetwork(RegisterActivity.this, 
        				this.getMessagePanel())) {
        			AppUtils.postAsync(RegisterActivity.this, null, "", 
        					params, new RegisterCallback(this, pgDialog));
        		} else {
        			submitting = false;
        			pgDialog.dismiss();
        		}
        	}
    	}
    }
	
}
