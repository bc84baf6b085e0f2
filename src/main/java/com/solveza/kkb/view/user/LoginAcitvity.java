/*
 * Login screen that checks an email account and a password, puts them in a request map and posts
 * it asynchronously, with LoginCallback receiving the result. findViews reads the kkb_user_info
 * preferences to prefill the fields and set the save-info and auto-login toggles, and bindClicks
 * makes this activity the click and editor listener. params stays null until onCreate takes the
 * shared AppRuntime cache map and clears it, and the login click writes into that map. The
 * loggingIn flag stops a second tap from posting again while a request is pending.
 */
package com.solveza.kkb.view.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.EmailValidator;
import com.andreabaccega.widget.FormEditText;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.xs.common.AppRuntime;

import java.util.HashMap;

public class LoginAcitvity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	FormEditText accountInput;
	FormEditText passwordInput;
	Button loginButton;
    private Button registerButton;
    private Button getBackPwdButton;

    LinearLayout progressBar;
    private ImageButton saveInfoButton;
    private ImageButton autoLoginButton;
    private TextView autoLoginText;
    private TextView saveInfoText;
    
    private SharedPreferences prefs;
    /**
     * Editor opened once in findViews and reused; the login click writes the login type through
     * it.
     */
    SharedPreferences.Editor prefsEditor;
    
    /**
     * Shared request map from AppRuntime's cache. It is null before onCreate and is emptied each
     * time the activity is created.
     */
    private HashMap params = null;
    /**
     * Both toggles start checked. findViews then overwrites them from the stored autologin flag,
     * which also falls back to true when absent.
     */
    boolean saveInfoChecked = true;
    boolean autoLoginChecked = true;
    String account;
    String password;
    /**
     * Set when a post is sent. In this class it is reset only when the network check fails.
     */
    boolean loggingIn = false;
    
    /**
     * Its pending messages are dropped in onDestroy.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this);
    
    @Override
    public final void finishActivity(boolean normal) {
    	setResult(RESULT_OK);
    	super.finishActivity(normal);
    }

	@Override
	protected final void bindClicks() {
		saveInfoButton.setOnClickListener(this);
		saveInfoText.setOnClickListener(this);
		autoLoginButton.setOnClickListener(this);
		autoLoginText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		getBackPwdButton.setOnClickListener(this);
		passwordInput.setOnEditorActionListener(this);
		
		accountInput.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

	@Override
	public final void initViews() {
		
	}

	@Override
	protected final void findViews() {
		prefs = super.getSharedPreferences("kkb_user_info", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        accountInput = (FormEditText) findViewById(R.id.edt_account);
        // Prefills the account from the stored passid, or leaves it empty when none was saved.
        accountInput.setText(prefs.getString("passid", ""));
        accountInput.addValidator(new EmailValidator("无效的邮箱地址"));
        passwordInput = (FormEditText) findViewById(R.id.edt_pwd);
        passwordInput.setText(prefs.getString("", ""));
        
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.register);
        getBackPwdButton = (Button) findViewById(R.id.getback_pwd);
        
        saveInfoButton = (ImageButton) findViewById(R.id.ibtn_save_info);
        autoLoginButton = (ImageButton) findViewById(R.id.ibtn_auto_login);
        saveInfoText = (TextView) findViewById(R.id.tv_save_info);
        autoLoginText = (TextView) findViewById(R.id.tv_auto_login);
        progressBar = (LinearLayout) findViewById(R.id.pro);

        findViewById(R.id.iv_login_tencten).setOnClickListener(this);
        findViewById(R.id.iv_login_sina).setOnClickListener(this);
        
        progressBar.setVisibility(View.GONE);
        
        // The fallback is the current autoLoginChecked, which is true, so with no stored flag both
        // toggles show checked.
        if (prefs.getBoolean("autologin", autoLoginChecked)) {
        	saveInfoChecked = true;
        	autoLoginChecked = true;
        	saveInfoButton.setImageResource(R.drawable.pay_ok);
            autoLoginButton.setImageResource(R.drawable.pay_ok);
        } else {
        	saveInfoChecked = false;
        	autoLoginChecked = false;
        	saveInfoButton.setImageResource(R.drawable.pay_default);
        	autoLoginButton.setImageResource(R.drawable.pay_default);
        }
        // Save-info ends unchecked only when no password is stored and autologin is off. For
        // example, a stored password with autologin off still shows save-info checked.
        if (prefs.getString("", "").equals("") && saveInfoChecked == false) {
        	saveInfoChecked = false;
        	saveInfoButton.setImageResource(R.drawable.pay_default);
        } else {
        	saveInfoChecked = true;
        	saveInfoButton.setImageResource(R.drawable.pay_ok);
        }
	}

	@Override
	public final void onRightClick() {
		
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_user_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_save_info:
		case R.id.tv_save_info:
			// Unchecking save-info also unchecks auto-login, and checking auto-login also checks
			// save-info. Together with findViews, this keeps auto-login from being checked while
			// save-info is unchecked.
			if (saveInfoChecked) {
				saveInfoChecked = false;
				autoLoginChecked = false;
				saveInfoButton.setImageResource(R.drawable.pay_default);
	            autoLoginButton.setImageResource(R.drawable.pay_default);
			} else {
				saveInfoButton.setImageResource(R.drawable.pay_ok);
				saveInfoChecked = true;
			}
        	break;
        case R.id.ibtn_auto_login:
        case R.id.tv_auto_login:
        	if (autoLoginChecked) {
        		autoLoginChecked = false;
        		autoLoginButton.setImageResource(R.drawable.pay_default);
			} else {
				saveInfoChecked = true;
				autoLoginChecked = true;
				saveInfoButton.setImageResource(R.drawable.pay_ok);
	            autoLoginButton.setImageResource(R.drawable.pay_ok);
			}
            break;
        case R.id.btn_login:
            hideKeyboard(passwordInput);
            prefsEditor.putString(SysApplication.loginTypeKey, SysApplication.loginTypeNormal);
        	// Each failed check clears that field, makes it focusable in touch mode and stops
        	// without sending anything.
        	if (!accountInput.testValidity()) {
        		accountInput.setText(null);
        		accountInput.setFocusableInTouchMode(true);
        		break;
        	}
        	if (!passwordInput.testValidity()) {
        		passwordInput.setText(null);
        		passwordInput.setFocusableInTouchMode(true);
        		break;
        	}
        	
        	account = accountInput.getText().toString();
        	password = passwordInput.getText().toString();
        	params.put("passid", account);
        	String oldPassword = prefs.getString("", "");
        	// The password is hashed with md5 only when it is non-empty and either nothing is
        	// stored or it differs from the stored value. For example, typed text equal to the
        	// stored string is sent unchanged, while "abc" with nothing stored is sent as
        	// md5("abc").
        	if (password != null && !password.equals("")
        			&& (oldPassword.equals("") || !oldPassword.equals(password))) {
        		password = AppUtils.md5(password);
        	}
        	params.put("", password);

        	// The map is filled before this check, so a repeat tap during a pending login only
        	// rewrites params.
        	if (!loggingIn) {
        		loggingIn = true;
        		progressBar.setVisibility(View.VISIBLE);
            	loginButton.setText("");
            	
            	com.a.a.a panel = getMessagePanel();
            	// When the network check fails, the spinner is hidden, the flag is cleared and the
            	// button label is restored, so the user can tap again.
            	if (AppUtils.checkNetwork(LoginAcitvity.this, panel)) {
            		AppUtils.postAsync(LoginAcitvity.this, null, "", params, 
            				new LoginCallback(this, panel));
            	} else {
            		progressBar.setVisibility(View.GONE);
            		loggingIn = false;
            		loginButton.setText(getResources().getString(R.string.com_sina_weibo_sdk_login));
            	}
        	}
            break;
        case R.id.register:
        	Intent regIntent = new Intent(LoginAcitvity.this, RegisterActivity.class);
			if (targetClass != null) {
				regIntent.putExtra("", targetClass);
			}
			// The extra is ChannelActivity when the device id is empty or missing, and
			// IndexActivity otherwise.
			if (AppUtils.isEmpty(SysApplication.deviceId)
					|| SysApplication.deviceId.equals("")) {
				regIntent.putExtra("", ChannelActivity.class);
			} else {
				regIntent.putExtra("", IndexActivity.class);
			}
        	startActivity(regIntent);
        	// Goes through the override above, so RESULT_OK is set before the base finish.
        	finishActivity(true);
            break;
        case R.id.getback_pwd:
        	Intent getbackIntent = new Intent(LoginAcitvity.this, PassWordRetrieveActivity.class);
        	startActivity(getbackIntent);
        	finishActivity(true);
            break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Clearing removes entries left in the shared cache, which the register and
        // password-retrieval screens also fill.
        params = AppRuntime.getCache();
        params.clear();

        getMessagePanel().setGravity(Gravity.TOP);
    }
	
	@Override
	protected void onDestroy() {
		// Drops queued handler messages so none are handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
    public boolean onEditorAction(TextView v, int actId, KeyEvent event) {
        // Only these four actions hide the keyboard. Returning false leaves the event unconsumed,
        // so default editor handling still runs.
        if (actId == EditorInfo.IME_NULL || actId == EditorInfo.IME_ACTION_DONE || 
        		actId == EditorInfo.IME_ACTION_NEXT || actId == EditorInfo.IME_ACTION_GO) {
        	hideKeyboard(passwordInput);
        }
		return false;
	}
	
    @Override
    protected void onRestart() {
    	// Refills both fields from preferences whenever the activity restarts from stopped,
    	// replacing whatever was typed before.
    	accountInput.setText(prefs.getString("passid", ""));
    	passwordInput.setText(prefs.getString("", ""));
    	super.onRestart();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on every stop, so a destination set earlier is not forwarded by a later register
		// tap.
		targetClass = null;
	}

}
