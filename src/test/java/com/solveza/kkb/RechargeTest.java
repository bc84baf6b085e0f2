package com.solveza.kkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveza.kkb.data.remote.QuestionsBankParser;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.charge.ChargeCardActivity;
import com.solveza.kkb.view.charge.ChargeOptionListActivity;
import com.solveza.kkb.view.charge.ChargeOrderActivity;
import com.solveza.kkb.view.charge.ChargePhoneAlipayActivity;
import com.solveza.kkb.view.charge.ChargeSuccessActivity;
import com.solveza.kkb.view.charge.MemberActivity;
import com.solveza.kkb.view.charge.MemberOrderActivity;
import com.solveza.kkb.view.questions.DownloadPayActivity;
import com.xs.common.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Recharge with a card, online with the payment stand-in and buying VIP, reached from the pay
 * screen of a priced bank as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	static final String USER = "demo@kkb.example";
	/** 二级C语言: VIP 30 beans a month. */
	static final String SUBJECT = "11111111-0000-0000-0000-000000000011";

	/** demo, who chose the subject earlier, signed in by the splash screen against the server. */
	static void signIn(String subject) {
		BackendServer.start();
		BackendServer.reset();
		Phone.mountStorage();
		AppConfig.saveIds(RuntimeEnvironment.getApplication(), "11111111-0000-0000-0000-000000000001", subject);
		Phone.returningUser(USER, "123456");
		Phone.launchSignedIn();
	}

	/** The pay screen for a bank of 二级C语言 (as the bank list passes it: 0 free, 1 5 beans), once it shows the user's beans. */
	static DownloadPayActivity payScreen(String subject, int bankIndex) throws Exception {
		signIn(subject);
		return payScreen(bankIndex);
	}

	private static DownloadPayActivity payScreen(int bankIndex) throws Exception {
		JSONObject bank = new JSONObject(BackendServer.admin("/JsonAPI/ExamQuestionByJson/ListByJson?clid=" + SUBJECT))
				.getJSONArray("list").getJSONObject(bankIndex);
		ArrayList downList = new ArrayList(Arrays.asList(QuestionsBankParser.fillQuestionsBank(new QuestionsBankEntity(), bank)));
		final DownloadPayActivity pay = Phone.open(new Intent(RuntimeEnvironment.getApplication(), DownloadPayActivity.class)
				.putExtra("downList", downList));
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "0".equals(text(pay, R.id.tv_beans));
			}
		}, 10000));
		return pay;
	}

	/** Clicks a view and opens the screen the app starts for it (other starts, like the splash's, are passed over). */
	static <T extends Activity> T click(Activity screen, int id, Class<T> expected) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(id).performClick();
		return next(expected);
	}

	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = started(expected, 10000);
		if (intent == null) {
			throw new AssertionError(expected.getSimpleName() + " not started");
		}
		return Phone.open(intent);
	}

	/** The intent of the next start of that screen within the time, or null. */
	static Intent started(Class<? extends Activity> expected, long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Intent intent = Phone.waitForStart(100);
			if (intent != null && intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_dialog_msg);
		return message == null ? null : message.getText().toString();
	}

	static boolean waitFor(Callable<Boolean> condition) {
		return Phone.runUntil(condition, 10000);
	}

	static Callable<Boolean> dialogShows(final String message) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return message.equals(dialogMessage());
			}
		};
	}

	/** The user's account as the server has it. */
	static JSONObject account() throws Exception {
		return new JSONObject(BackendServer.admin("/JsonAPI/MySelfByJson/EditInfoByJson?passid=demo%40kkb.example&clid=" + SUBJECT
				+ "&pwd=" + AppUtils.md5("123456")));
	}

	/** The user's newest recharge order as the server has it. */
	private static JSONObject latestOrder() throws Exception {
		return new JSONObject(BackendServer.admin("/JsonAPI/StaffOrderRecordByJson/ListByJson?passid=demo%40kkb.example&pwd="
				+ AppUtils.md5("123456"))).getJSONArray("list").getJSONObject(0);
	}

	private static <T extends Activity> T option(int row, Class<T> expected) throws Exception {
		ChargeOptionListActivity options = click(payScreen(SUBJECT, 1), R.id.ly_charge, ChargeOptionListActivity.class);
		ListView list = (ListView) options.findViewById(R.id.lv_content);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next(expected);
	}

	private static void submit(ChargeCardActivity screen, String cardno, String cardpwd) {
		((EditText) screen.findViewById(R.id.charge_ed_card_code)).setText(cardno);
		((EditText) screen.findViewById(R.id.charge_ed_card_password)).setText(cardpwd);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void unknownCardIsRefused() throws Exception {
		ChargeCardActivity screen = option(1, ChargeCardActivity.class);
		submit(screen, "20140001", "123456");
		assertTrue(waitFor(dialogShows("充值失败，请重试！")));
		assertFalse(screen.isFinishing());
		assertEquals(0, account().getInt("bean"));
	}

	@Test
	public void cardRules() throws Exception {
		// a card number with more than digits: the validator refuses it and nothing is sent
		ChargeCardActivity screen = option(1, ChargeCardActivity.class);
		// the card password is hidden as it is typed
		assertTrue(((EditText) screen.findViewById(R.id.charge_ed_card_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		BackendServer.card("2014-0002", "123456", 50);
		submit(screen, "2014-0002", "123456");
		assertEquals("卡号格式错误", ((EditText) screen.findViewById(R.id.charge_ed_card_code)).getError().toString());
		Phone.idle(1000);
		assertEquals(null, dialogMessage());
		assertEquals(0, account().getInt("bean"));

		// a card the server sold: credited once, then the success screen
		BackendServer.card("20140003", "123456", 50);
		submit(screen, "20140003", "123456");
		next(ChargeSuccessActivity.class);
		assertTrue(screen.isFinishing());
		assertEquals(50, account().getInt("bean"));
	}

	@Test
	public void onlineRechargeCreatesTheOrderAndPaysNothing() throws Exception {
		final ChargePhoneAlipayActivity phone = option(0, ChargePhoneAlipayActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "充值满100颗考豆赠送10颗".equals(text(phone, R.id.tv_explain));
			}
		}));
		((EditText) phone.findViewById(R.id.phone_charge_ed_bena_count)).setText("100");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		phone.findViewById(R.id.btn_submit).performClick();
		ChargeOrderActivity order = next(ChargeOrderActivity.class);
		String explain = text(order, R.id.tv_explain);
		JSONObject created = latestOrder();
		assertTrue(explain, explain.contains("订单号：" + created.getString("msgno")));
		assertTrue(explain, explain.contains("充值账号:" + USER) && explain.contains("购买考豆:100颗")
				&& explain.contains("活动赠送:10颗") && explain.contains("应付金额:￥100"));

		// pay by phone: keys from the server, the signed order goes to the payment stand-in, which answers unpaid
		final File dir = new File(ChargeOrderActivity.ALIPAY_DIR);
		final int before = dir.exists() ? dir.list().length : 0;
		order.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dir.list().length > before;
			}
		}));
		Phone.idle(1000);
		// its answer (kept in a receipt file) is "cancelled": nothing goes on to be verified, nothing is credited
		File[] receipts = dir.listFiles();
		Arrays.sort(receipts);
		assertTrue(org.apache.commons.io.FileUtils.readFileToString(receipts[receipts.length - 1]).startsWith("resultStatus={6001}"));
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, account().getInt("bean"));
		assertEquals(1, latestOrder().getInt("paystate"));
	}

	@Test
	public void onlineRechargeRefusesAnAmountBelowOne() throws Exception {
		ChargePhoneAlipayActivity phone = option(0, ChargePhoneAlipayActivity.class);
		EditText amount = (EditText) phone.findViewById(R.id.phone_charge_ed_bena_count);
		amount.setText("0");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正整数", amount.getError().toString());
		assertEquals(null, started(ChargeOrderActivity.class, 1000));
	}

	private static MemberActivity memberScreen() throws Exception {
		final MemberActivity member = click(payScreen(SUBJECT, 1), R.id.ry_update_vip, MemberActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the user's own package shows the price at once; the packages have come when their loading dialog is gone
				return "(本科VIP每月需要30颗考豆购买)".equals(text(member, R.id.member_tv_pay_price))
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		assertEquals("1", ((EditText) member.findViewById(R.id.member_ed_buy_count)).getText().toString());
		return member;
	}

	private static MemberOrderActivity order(MemberActivity member, String months) {
		((EditText) member.findViewById(R.id.member_ed_buy_count)).setText(months);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		member.findViewById(R.id.btn_submit).performClick();
		return next(MemberOrderActivity.class);
	}

	@Test
	public void vipOrderIsRefusedWithNoBeans() throws Exception {
		MemberOrderActivity order = order(memberScreen(), "2");
		String explain = text(order, R.id.tv_explain);
		assertTrue(explain, explain.contains("购买VIP ：2个月") && explain.contains("应付考豆：60颗"));
		assertEquals("考豆：0颗", text(order, R.id.user_bean));
		order.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitFor(dialogShows("订单提交失败，请重试！")));
		assertFalse(order.isFinishing());
		assertFalse(account().getBoolean("ispkinfo"));
	}

	@Test
	public void vipRules() throws Exception {
		// a month count below one is refused before any order
		MemberActivity member = memberScreen();
		EditText count = (EditText) member.findViewById(R.id.member_ed_buy_count);
		count.setText("0");
		member.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正整数", count.getError().toString());

		// with the beans for it, paying makes the user VIP of the subject
		MemberOrderActivity order = order(member, "2");
		BackendServer.credit(USER, 60);
		order.findViewById(R.id.btn_submit).performClick();
		next(ChargeSuccessActivity.class);
		assertTrue(account().getBoolean("ispkinfo"));
		assertEquals(0, account().getInt("bean"));

		// the VIP screen then tells how long the VIP runs, and until when
		member = click(payScreen(1), R.id.ry_update_vip, MemberActivity.class);
		assertEquals("60天", text(member, R.id.tv_explain));
		assertTrue(text(member, R.id.tv_explain_date).endsWith("到期"));
	}

	@Test
	public void subjectWithoutVipPackageDisablesTheOrder() throws Exception {
		// 会计基础 has no VIP package
		final MemberActivity member = click(payScreen("11111111-0000-0000-0000-000000000021", 1), R.id.ry_update_vip, MemberActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "(本科无可用VIP信息)".equals(text(member, R.id.member_tv_pay_price));
			}
		}));
		assertFalse(member.findViewById(R.id.btn_submit).isEnabled());
		assertFalse(member.findViewById(R.id.member_ed_buy_count).isEnabled());
	}
}
