package com.solveza.kkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.setting.AboutSoftActivity;
import com.solveza.kkb.view.setting.BindingPhoneActivity;
import com.solveza.kkb.view.setting.PassWordModifyActivity;
import com.solveza.kkb.view.setting.SecuritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The info centre's security and about rows: change password, bind phone, about.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCentreTest {

	/** What the app reports when a request can't be made (here: its URL is hidden). */
	static final String NETWORK_ERROR = "网络异常,请稍后再试";

	/** A returning user whom the splash screen signs in against the server; then the home screen, as the splash opens it. */
	public static IndexActivity signIn() {
		BackendServer.start();
		BackendServer.reset();
		Phone.mountStorage();
		Phone.returningUser("demo@kkb.example", "123456");
		Phone.launchSignedIn();
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/** Clicks a row of the info centre and opens the screen it starts. */
	public static <T extends Activity> T openFromInfoCentre(IndexActivity index, int row, Class<T> expected) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		index.findViewById(row).performClick();
		Intent intent = Phone.waitForStart(2000);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Phone.open(intent);
	}

	private static PassWordModifyActivity passwordScreen() {
		SecuritySettingActivity security = openFromInfoCentre(signIn(), R.id.info_centre_rl_safety, SecuritySettingActivity.class);
		ListView list = (ListView) security.findViewById(R.id.lv_content);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(security.isFinishing());
		Intent intent = shadowOf(security).getNextStartedActivity();
		assertEquals(PassWordModifyActivity.class.getName(), intent.getComponent().getClassName());
		return Phone.open(intent);
	}

	private static EditText[] fill(Activity screen, String current, String fresh, String repeat) {
		EditText[] fields = { (EditText) screen.findViewById(R.id.modify_pwd_ed_curr),
				(EditText) screen.findViewById(R.id.modify_pwd_ed_new),
				(EditText) screen.findViewById(R.id.modify_pwd_ed_repetition) };
		fields[0].setText(current);
		fields[1].setText(fresh);
		fields[2].setText(repeat);
		return fields;
	}

	@Test
	public void changePasswordStopsAtTheHiddenRule() {
		PassWordModifyActivity screen = passwordScreen();
		// right current password, new one repeated: the new-password rule's pattern is hidden (blank), so it
		// refuses every new password and the request (its URL hidden too) is never made
		EditText[] fields = fill(screen, "123456", "654321", "654321");
		int dialogs = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.btn_submit).performClick();
		assertNull(fields[0].getError());
		assertEquals("密码为6-16位字母或数字", fields[1].getError().toString());
		assertNull(fields[2].getError());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(screen.isFinishing());
		assertTrue(SysApplication.pendingSync);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void passwordRulesRefuseWithTheirMessages() {
		PassWordModifyActivity screen = passwordScreen();
		// on submit: a wrong current password and a repeat that differs
		EditText[] fields = fill(screen, "000000", "654321", "654322");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("当前密码错误", fields[0].getError().toString());
		assertEquals("两次输入的密码不一致", fields[2].getError().toString());

		// on leaving a field: the same checks, and a matching repeat clears its error
		fields = fill(Phone.<PassWordModifyActivity>open(screen.getIntent()), "000000", "654321", "654322");
		for (EditText field : fields) {
			field.getOnFocusChangeListener().onFocusChange(field, false);
		}
		assertEquals("当前密码错误", fields[0].getError().toString());
		assertEquals("两次输入的密码不一致", fields[2].getError().toString());
		fields[2].setText("654321");
		fields[2].getOnFocusChangeListener().onFocusChange(fields[2], false);
		assertNull(fields[2].getError());
		fields[0].setText("123456");
		fields[0].setError(null);
		fields[0].getOnFocusChangeListener().onFocusChange(fields[0], false);
		assertNull(fields[0].getError());
	}

	@Test
	public void bindPhoneStopsAtTheHiddenUrls() {
		BindingPhoneActivity screen = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
		assertEquals("当前没有绑定手机号", ((TextView) screen.findViewById(R.id.binding_phone_tv_curr_phone)).getText().toString());
		// loading the bound phone: its URL is hidden
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == 1;
			}
		}, 5000));
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		// binding: its URL is hidden too
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == 2;
			}
		}, 5000));
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpens() {
		AboutSoftActivity about = openFromInfoCentre(signIn(), R.id.info_centre_rl_about, AboutSoftActivity.class);
		assertEquals("关于软件", ((TextView) about.findViewById(R.id.tv_app_title)).getText().toString());
		assertTrue(Phone.shows(about, about.getString(R.string.app_name)));
	}
}
