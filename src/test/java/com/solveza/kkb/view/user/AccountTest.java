/*
 * Drives the login screen reached from the splash screen, and the register and password-retrieve
 * screens opened from it, through Robolectric. Every test starts from openLogin, which starts the
 * backend, mounts storage, marks the app as already run and lets the splash hand over to the login
 * activity held in login. The static helpers type into, read and click views by id. follow moves
 * from login to another screen and checks the login closes. Requests that pass validation end in
 * NETWORK_ERROR, which the tests wait for by polling each screen's busy flag.
 */
package com.solveza.kkb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solveza.kkb.BackendServer;
import com.solveza.kkb.Phone;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SplashActivity;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Log in, register, retrieve the password: the login screen as the splash screen opens it for a user
 * without a saved account. The three URLs are hidden, so each request stops there with the code's own failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String DEMO = "demo@kkb.example";

	private static final String BAD_EMAIL = "无效的邮箱地址";

	private static final String NETWORK_ERROR = "网络异常,请稍后再试";

	private LoginAcitvity login;

	@Before
	public void openLogin() {
		BackendServer.start();
		Phone.mountStorage();
		Application app = RuntimeEnvironment.getApplication();
		// Written before app.onCreate() and before the splash is built, so both read a run that is
		// not the first, with version 1.
		app.getSharedPreferences("run", 0).edit().putBoolean("isFirst", false).putInt("ver", 1).commit();
		app.onCreate();
		// Cleared here so the assertFalse at the end of the login test shows that a failed login
		// leaves it unset.
		SysApplication.pendingSync = false;
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waits up to 10 s for the intent the splash starts, then opens it as the login screen.
		login = Phone.open(Phone.waitForStart(10000));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private static CharSequence error(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getError();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * Clicks a login-screen button and requires the next started intent, within 1 s, to name the
	 * given class and the login screen to be finishing, then opens and returns that screen.
	 */
	private <T extends Activity> T follow(int buttonId, Class<T> screen) {
		click(login, buttonId);
		Intent next = Phone.waitForStart(1000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		return Phone.open(next);
	}

	@Test
	public void loginValidatesHashesThePasswordAndStopsAtTheHiddenUrl() {
		type(login, R.id.edt_account, "demo.kkb.example");
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		// A malformed address sets the error text on the account field and clears the field, and
		// no login request starts.
		assertEquals(BAD_EMAIL, error(login, R.id.edt_account).toString());
		assertEquals("", text(login, R.id.edt_account));
		assertFalse(login.loggingIn);

		type(login, R.id.edt_account, DEMO);
		type(login, R.id.edt_pwd, "");
		click(login, R.id.btn_login);
		// An empty password is refused with an error on the password field; its wording is not
		// checked.
		assertNotNull(error(login, R.id.edt_pwd));
		assertFalse(login.loggingIn);

		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		// A valid form caches the account under "passid" and the password only as its MD5 digest,
		// before any response arrives.
		assertEquals(DEMO, AppRuntime.getCache().get("passid"));
		assertEquals(AppUtils.md5("123456"), AppRuntime.getCache().get(""));
		assertEquals(View.VISIBLE, login.findViewById(R.id.pro).getVisibility());
		// Polls up to 5 s for the request to end; loggingIn drops back to false when it fails.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !login.loggingIn;
			}
		}, 5000));
		assertTrue(Phone.shows(login, NETWORK_ERROR));
		assertEquals(View.GONE, login.findViewById(R.id.pro).getVisibility());
		// After the failure the progress view is hidden and the button shows the login string
		// resource again.
		assertEquals(login.getString(R.string.com_sina_weibo_sdk_login), ((Button) login.findViewById(R.id.btn_login)).getText());
		assertFalse(SysApplication.pendingSync);
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithoutNetworkSaysSoAndRestoresTheButton() {
		// A null active network makes the screen report that no network is available before any
		// request is sent.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(login, R.id.edt_account, DEMO);
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		assertTrue(Phone.shows(login, "网络不可用,请检查网络设置"));
		assertFalse(login.loggingIn);
		assertEquals(View.GONE, login.findViewById(R.id.pro).getVisibility());
		assertEquals(login.getString(R.string.com_sina_weibo_sdk_login), ((Button) login.findViewById(R.id.btn_login)).getText());
	}

	@Test
	public void saveAndAutoLoginTogglesFollowEachOther() {
		// Both boxes start checked; unchecking save also unchecks auto-login, checking auto-login
		// also checks save, but unchecking auto-login leaves save on.
		assertTrue(login.saveInfoChecked && login.autoLoginChecked);
		click(login, R.id.ibtn_save_info);
		assertFalse(login.saveInfoChecked || login.autoLoginChecked);
		// Each box can be toggled by its text label as well as its button.
		click(login, R.id.tv_auto_login);
		assertTrue(login.saveInfoChecked && login.autoLoginChecked);
		click(login, R.id.ibtn_auto_login);
		assertTrue(login.saveInfoChecked);
		assertFalse(login.autoLoginChecked);
		click(login, R.id.tv_save_info);
		assertFalse(login.saveInfoChecked);
	}

	@Test
	public void registerRefusesABadEmailAndEveryPasswordByItsHiddenRule() {
		RegisterActivity register = follow(R.id.register, RegisterActivity.class);
		type(register, R.id.edt_email, "new@");
		type(register, R.id.edt_pwd, "abc123");
		type(register, R.id.edt_pwd_1, "abc123");
		click(register, R.id.btn_submit);
		assertEquals(BAD_EMAIL, error(register, R.id.edt_email).toString());

		// the rule's expression is a hidden string: a 6-16 letters-or-digits password is refused with the rule's text
		type(register, R.id.edt_email, "new@kkb.example");
		click(register, R.id.btn_submit);
		assertEquals(register.getString(R.string.input_pwd_tip), error(register, R.id.edt_pwd).toString());
		// Nothing is submitted, so no email address is cached.
		assertFalse(register.submitting);
		assertFalse(AppRuntime.getCache().containsKey("email"));
	}

	@Test
	public void retrieveRefusesABadEmailAndStopsAtTheHiddenUrl() {
		final PassWordRetrieveActivity retrieve = follow(R.id.getback_pwd, PassWordRetrieveActivity.class);
		type(retrieve, R.id.edt_email, "demo.kkb.example");
		click(retrieve, R.id.btn_submit);
		assertEquals(BAD_EMAIL, error(retrieve, R.id.edt_email).toString());
		assertFalse(retrieve.submitting);

		type(retrieve, R.id.edt_email, DEMO);
		click(retrieve, R.id.btn_submit);
		// The address is cached before the request is sent.
		assertEquals(DEMO, AppRuntime.getCache().get("email"));
		// The loading dialog appears with the request and must be gone once submitting turns
		// false.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !retrieve.submitting;
			}
		}, 5000));
		assertFalse(loading.isShowing());
		assertTrue(Phone.shows(retrieve, NETWORK_ERROR));
		assertFalse(retrieve.isFinishing());
	}
}
