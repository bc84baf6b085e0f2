package com.solveza.kkb;

import static com.solveza.kkb.RechargeTest.text;
import static com.solveza.kkb.RechargeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.feedback.FeedbackActivity;
import com.solveza.kkb.view.feedback.NoticeActivity;
import com.solveza.kkb.view.feedback.NoticeDetailActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.record.ChargeDetailDetailActivity;
import com.solveza.kkb.view.record.ConsumptionDetailActivity;
import com.solveza.kkb.view.record.RecordActivity;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * The info centre's records, feedback and notices, against the server's lists and read marks.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The demo account's query-string credentials: the passid is URL-encoded (@ becomes %40), and
	 * the password is md5-hashed the same way Phone.returningUser stores it.
	 */
	static final String AUTH = "passid=demo%40kkb.example&pwd=" + AppUtils.md5("123456");

	/** The home screen of the signed-in user, its info centre page once the badges have come. */
	private static IndexActivity infoCentre(final int badge, final String count) {
		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows(index, badge, count);
			}
		}));
		return index;
	}

	/**
	 * A visible view must carry exactly the text, while a view that isn't VISIBLE matches only
	 * null. So shows(index, tips, "2") checks a badge reading 2, and shows(index, tips, null)
	 * checks that the badge has been hidden.
	 */
	static boolean shows(Activity screen, int id, String text) {
		TextView view = (TextView) screen.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? text != null && text.equals(view.getText().toString()) : text == null;
	}

	private static JSONArray list(String path) throws Exception {
		return new JSONObject(BackendServer.admin(path + "?" + AUTH)).getJSONArray("list");
	}

	private static ListView listOf(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/**
	 * The adapter may still be null before the fragment's first load, so that counts as not ready
	 * rather than failing.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Taps a row and opens the screen it starts. Android parcels the extras when the screen is started, before the
	 * row marks its entity read; Robolectric hands the same object over, so the entity goes as it was at the tap.
	 */
	private static <T extends Activity> T tap(ListView list, int position, Class<T> expected) throws Exception {
		// The entity is serialized before the click, because the click handler marks it read after
		// the intent is built.
		Object item = list.getAdapter().getItem(position);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(item);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.performItemClick(row(list, position), position, position);
		Intent intent = RechargeTest.started(expected, 10000);
		for (String key : intent.getExtras().keySet()) {
			// Only extras holding this very object (identity, not equals) are replaced by the
			// deserialized copy taken before the click.
			if (intent.getExtras().get(key) == item) {
				intent.putExtra(key, (Serializable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
			}
		}
		return Phone.open(intent);
	}

	/** Drags the list upwards, as a finger does, until its last row shows, then lets go and leaves it standing. */
	private static void scrollToBottom(ListView list) {
		// Each drag starts at 90% of the height and makes ten moves of 8% each, ending at 10%. The
		// up event comes 500 ms after the last move at the same point. At most 50 drags are made,
		// stopping once the last row is visible.
		float x = list.getWidth() / 2f, bottom = list.getHeight() * 0.9f, step = list.getHeight() * 0.08f;
		for (int drag = 0; drag < 50 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
			long down = SystemClock.uptimeMillis(), time = down;
			list.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(down, time += 50, MotionEvent.ACTION_MOVE, x, bottom - i * step, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(down, time + 500, MotionEvent.ACTION_UP, x, bottom - 10 * step, 0));
			// Lets the list settle and any page load it triggered start before the next check.
			Phone.idle(100);
		}
	}

	/**
	 * The fragment must already be attached under this tag with its view created, or this throws.
	 */
	private static ListView records(FragmentActivity screen, String tag) {
		return listOf(screen.getSupportFragmentManager().findFragmentByTag(tag).getView());
	}

	@Test
	public void recordsLoadAndReadingLowersTheBadge() throws Exception {
		// one recharge (50 beans) and one purchase (the 5-bean bank), both unread
		RechargeTest.signIn(RechargeTest.SUBJECT);
		BackendServer.credit(RechargeTest.USER, 50);
		// Buys the second bank of the server's list through the admin endpoint with ordertype=1,
		// producing one unread purchase record.
		String bank = list("/JsonAPI/ExamQuestionByJson/ListByJson").getJSONObject(1).getString("id");
		BackendServer.admin("/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson?" + AUTH + "&ordertype=1&eqidgroup=" + bank);
		// Badge "2" is the unread recharge plus the unread purchase.
		final IndexActivity index = infoCentre(R.id.info_centre_tv_consumption_info_tips, "2");
		final RecordActivity records = RechargeTest.click(index, R.id.info_centre_rl_consumption_info, RecordActivity.class);
		// The left tab's label carries the unread count ("1)") and goes empty once the charge has
		// been read.
		assertEquals("1)", text(records, R.id.channel_btn_left));

		ListView charges = records(records, "chargeFragment");
		assertTrue(waitFor(rows(charges, 1)));
		assertEquals(View.VISIBLE, row(charges, 0).findViewById(R.id.item_new_hint).getVisibility());
		ChargeDetailDetailActivity charge = tap(charges, 0, ChargeDetailDetailActivity.class);
		assertEquals("支付50元,获得50颗考豆", text(charge, R.id.record_consump_detali_tv_title));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must change after the detail opens: the badge drops from 2 to 1 and the tab
				// label empties.
				return shows(index, R.id.info_centre_tv_consumption_info_tips, "1") && "".equals(text(records, R.id.channel_btn_left));
			}
		}));
		assertTrue(list("/JsonAPI/StaffOrderRecordByJson/ListByJson").getJSONObject(0).getBoolean("isread"));
		assertEquals(View.GONE, row(charges, 0).findViewById(R.id.item_new_hint).getVisibility());

		records.findViewById(R.id.channel_btn_right).performClick();
		// Runs the main looper so the consumption fragment is created before it is looked up by
		// tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView costs = records(records, "consumptionFragment");
		assertTrue(waitFor(rows(costs, 1)));
		assertEquals("二级C语言", ((TextView) row(costs, 0).findViewById(R.id.charge_tv_charge_type)).getText().toString());
		ConsumptionDetailActivity cost = tap(costs, 0, ConsumptionDetailActivity.class);
		assertEquals("下载题库,支付5颗考豆", text(cost, R.id.record_consump_detali_tv_title));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// null means the badge is hidden once no unread record remains.
				return shows(index, R.id.info_centre_tv_consumption_info_tips, null);
			}
		}));
		assertTrue(list("/JsonAPI/ICostRecordByJson").getJSONObject(0).getBoolean("isread"));
	}

	@Test
	public void chargeRecordsScrolledToTheBottomLoadTheNextPage() throws Exception {
		// 35 recharges of 1 to 35 beans, the newest first: a full page of 30, then 5
		RechargeTest.signIn(RechargeTest.SUBJECT);
		for (int beans = 1; beans <= 35; beans++) {
			BackendServer.credit(RechargeTest.USER, beans);
		}
		// All 35 recharges start unread, so the badge reads 35.
		IndexActivity index = infoCentre(R.id.info_centre_tv_consumption_info_tips, "35");
		RecordActivity records = RechargeTest.click(index, R.id.info_centre_rl_consumption_info, RecordActivity.class);
		ListView charges = records(records, "chargeFragment");
		assertTrue(waitFor(rows(charges, 30)));
		scrollToBottom(charges);
		assertTrue(waitFor(rows(charges, 35)));
		scrollToBottom(charges);
		// Index 34 is the last of 35 rows, so a second scroll doesn't load a third page.
		assertEquals(34, charges.getLastVisiblePosition());
		// Newest first, the rows hold 35, 34, … beans, so row 30 holds 35 − 30 = 5, the first row
		// of the second page.
		assertEquals(5, ((OrderEntity) charges.getAdapter().getItem(30)).getMoneryall());
	}

	@Test
	public void feedbackLoadsAndIsSent() throws Exception {
		RechargeTest.signIn(RechargeTest.SUBJECT);
		// The seeded server has three unread notices, and this badge counts them.
		IndexActivity index = infoCentre(R.id.info_centre_tv_notice_tips, "3");
		FeedbackActivity feedback = RechargeTest.click(index, R.id.info_centre_rl_feedback, FeedbackActivity.class);
		// Feedback and notices have no fragments, so their list is found in the window's view
		// tree.
		ListView list = listOf(feedback.getWindow().getDecorView());
		assertTrue(waitFor(rows(list, 1)));
		View first = row(list, 0);
		// The screen prefixes each message and reply with four spaces.
		assertEquals("    希望增加更多真题。", ((TextView) first.findViewById(R.id.feedback_tv_feedback_msg)).getText().toString());
		assertEquals("    感谢建议，真题正在整理中。", ((TextView) first.findViewById(R.id.feedback_tv_feedback_reply)).getText().toString());

		// an empty feedback is refused without a request
		feedback.findViewById(R.id.feedback_btn_send).performClick();
		// An empty input only raises this toast; the list keeps its single row.
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) feedback.findViewById(R.id.feedback_ed_input_info);
		input.setText("希望增加听力题");
		feedback.findViewById(R.id.feedback_btn_send).performClick();
		// After sending, the list reloads to two rows and the input is cleared.
		assertTrue(waitFor(rows(list, 2)));
		assertEquals("", input.getText().toString());
		assertEquals("    希望增加听力题", ((TextView) row(list, 1).findViewById(R.id.feedback_tv_feedback_msg)).getText().toString());
		// The server appends the new feedback after the seeded one, at index 1.
		assertEquals("希望增加听力题", list("/JsonAPI/FaceBackJson/ListByJson").getJSONObject(1).getString("content"));
		assertEquals(2, list("/JsonAPI/FaceBackJson/ListByJson").length());
	}

	@Test
	public void noticesLoadAndADetailMarksItRead() throws Exception {
		RechargeTest.signIn(RechargeTest.SUBJECT);
		final IndexActivity index = infoCentre(R.id.info_centre_tv_notice_tips, "3");
		NoticeActivity notices = RechargeTest.click(index, R.id.info_centre_rl_notice, NoticeActivity.class);
		ListView list = listOf(notices.getWindow().getDecorView());
		assertTrue(waitFor(rows(list, 3)));
		// the notice on top comes first
		View first = row(list, 0);
		// Non-breaking spaces in the title are turned into plain spaces so the expected text can
		// be written with ordinary spaces.
		assertEquals("2014/05/01 08:00:00    题库更新通知", ((TextView) first.findViewById(R.id.notice_tv_title)).getText().toString()
				.replace('\u00a0', ' '));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_new_hint).getVisibility());

		NoticeDetailActivity detail = tap(list, 0, NoticeDetailActivity.class);
		assertEquals("题库更新通知", text(detail, R.id.record_consump_detali_tv_title));
		assertEquals("二级C语言新增历年真题题库，欢迎下载。", text(detail, R.id.record_consump_detali_tv_content));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows(index, R.id.info_centre_tv_notice_tips, "2");
			}
		}));
		// Only the opened notice is marked read; the next one stays unread, matching the badge
		// drop from 3 to 2.
		assertTrue(list("/JsonAPI/NoticeByJson/ListByJson").getJSONObject(0).getBoolean("isread"));
		assertFalse(list("/JsonAPI/NoticeByJson/ListByJson").getJSONObject(1).getBoolean("isread"));
	}
}
