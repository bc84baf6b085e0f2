package com.solveza.kkb;

import static com.solveza.kkb.SubjectSteps.DEMO;
import static com.solveza.kkb.SubjectSteps.await;
import static com.solveza.kkb.SubjectSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solveza.kkb.cache.CacheDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.feedback.NoticeActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.questions.CollectActivity;
import com.solveza.kkb.view.questions.QuestionsBankActivity;
import com.solveza.kkb.view.questions.StudyActivity;
import com.solveza.kkb.view.setting.SoftSettingActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.component.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The home dashboard and the info centre (the two pages of the home screen), and their rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Subject id given VIP through BackendServer.vip; the 30-day VIP text on home depends on it.
	 */
	private static final String EN = "11111111-0000-0000-0000-000000000003";

	@Test
	public void homeShowsSubjectCountsAccountAndBadgeAndItsTilesOpenTheirScreens() {
		Activity channels = SubjectSteps.start();
		// The home intent is taken now but opened only after the server changes below, so its
		// first load already sees them.
		Intent toHome = SubjectSteps.choose(channels, "英语四级");
		BackendServer.credit(DEMO, 15); // an unread charge record
		BackendServer.vip(DEMO, EN);
		SubjectSteps.download("22222222-0000-0000-0000-000000000301", "四级核心词汇"); // an unread cost record
		final Activity home = Phone.open(toHome);
		final View screen = home.getWindow().getDecorView();
		// All these values arrive asynchronously, so they are polled together until every one has
		// settled.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				BadgeView badge = SubjectSteps.find(screen, BadgeView.class);
				return text(home, R.id.index_tv_vip).equals("剩余VIP时间30天") && text(home, R.id.tv_down_count).equals("2套")
						&& badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("6");
			}
		});
		// badge: 3 unread notices + 1 charge + 1 cost + the newer version
		assertEquals("英语四级", text(home, R.id.tv_select_channel));
		assertEquals("本机题库 2道，未下载 1套", text(home, R.id.tv_index_question_bank));
		assertEquals("拥有考豆15颗", text(home, R.id.index_tv_bean_pay));

		// Each assertOpens takes one queued start, so each check sees only the start caused by its
		// own click.
		assertOpens(home, R.id.ly_studt, StudyActivity.class);
		assertOpens(home, R.id.ly_collect, CollectActivity.class);
		// Both tiles open the bank screen and differ only in the flag extra, 1 versus -1.
		assertEquals(1, assertOpens(home, R.id.tv_index_question_bank, QuestionsBankActivity.class).getIntExtra("flag", 0));
		assertEquals(-1, assertOpens(home, R.id.rl_undown, QuestionsBankActivity.class).getIntExtra("flag", 0));
		home.findViewById(R.id.llayout_vip).performClick();
		// The VIP tile only shows a toast and starts nothing.
		assertEquals("亲，暂未开通！", ShadowToast.getTextOfLatestToast());

		// Set after the tile checks so they ran unblocked; with it set, study is refused by a
		// toast and nothing starts.
		SysApplication.downloading = true; // a bank download is running
		home.findViewById(R.id.ly_studt).performClick();
		assertEquals("当前正在下载题库数据，不能进行数据读取", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void infoCentreShowsTheUserOpensARowAndLogsOut() {
		Intent toHome = SubjectSteps.choose(SubjectSteps.start(), "英语四级");
		BackendServer.credit(DEMO, 15);
		BackendServer.vip(DEMO, EN);
		final Activity home = Phone.open(toHome);
		home.findViewById(R.id.ibtn_title_right_ico).performClick();
		// The title's right icon switches the pager to its second page, the info centre.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.index_view_page)).getCurrentItem());
		// User details load asynchronously, so the test polls until the nickname appears.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(home, R.id.info_centre_tv_top_user_info).contains("小明");
			}
		});
		assertEquals("通行证：" + DEMO, text(home, R.id.user_passid));
		assertEquals("考豆：15颗", text(home, R.id.user_bean));
		// One subject is counted because VIP was given only for EN.
		assertEquals("开通：1科", text(home, R.id.user_vip_count));
		assertEquals(View.VISIBLE, home.findViewById(R.id.index_info_center_ibtn_help_or_search).getVisibility());

		assertOpens(home, R.id.info_centre_rl_notice, NoticeActivity.class);

		// With a session this button logs out: it clears the session fields and starts login.
		home.findViewById(R.id.index_info_center_ibtn_help_or_search).performClick();
		assertTrue(!SysApplication.pendingSync && SysApplication.passId == null && SysApplication.password == null);
		assertEquals(LoginAcitvity.class.getName(), Phone.waitForStart(1000).getComponent().getClassName());
	}

	@Test
	public void withoutLoginOrSubjectTilesRefuseAndRowsAskForLogin() {
		// a process start on the home screen (as from its notification) with no session and no subject
		SubjectSteps.newProcess();
		// Built directly, without choosing a subject first.
		Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Lets the screen's start-up loads finish before the labels are read.
		Phone.idle(1000);
		String hint = home.getString(R.string.hint_channel_select);
		TextView label = (TextView) home.findViewById(R.id.tv_select_channel);
		assertEquals(hint, label.getText().toString());
		// With no subject, the label shows the hint in red.
		assertEquals(home.getResources().getColor(R.color.red), label.getCurrentTextColor());
		assertEquals("未登录", text(home, R.id.index_tv_bean_pay));
		assertEquals("未登录", text(home, R.id.index_tv_vip));
		// Every tile refuses with the same hint toast, and none of them starts a screen.
		for (int tile : new int[] { R.id.ly_studt, R.id.ly_collect, R.id.rl_undown, R.id.tv_index_question_bank }) {
			home.findViewById(tile).performClick();
			assertEquals(hint, ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Without a session the logout button and the user block are hidden; notices send the user
		// to login, while settings still open.
		assertEquals(View.GONE, home.findViewById(R.id.index_info_center_ibtn_help_or_search).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_user_info).getVisibility());
		assertOpens(home, R.id.info_centre_rl_notice, LoginAcitvity.class);
		assertOpens(home, R.id.info_centre_rl_setting, SoftSettingActivity.class);
	}

	@Test
	public void backTwiceExitsAndRecordsTheExitTraffic() {
		final IndexActivity home = Phone.open(SubjectSteps.choose(SubjectSteps.start(), "英语四级"));
		// The first back press only shows the exit toast.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second back press finishes the screen.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(home.isFinishing());
		assertFalse(SysApplication.pendingSync);
		// the exit broadcast reaches the traffic receiver, which records the session
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A new helper on each poll, closed after counting, sees rows written by the
				// receiver in the meantime.
				SQLiteDatabase db = new CacheDbHelper(home).getReadableDatabase();
				int rows = DaoProvider.getTrafficDao().queryByState(db, TrafficEntity.STATE_EXIT).size();
				db.close();
				return rows > 0;
			}
		});
	}

	/**
	 * Clicks the view, takes the next queued start and checks its target class, then returns the
	 * intent so its extras can be checked.
	 */
	private static Intent assertOpens(Activity screen, int id, Class<? extends Activity> target) {
		screen.findViewById(id).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(target.getName(), started.getComponent().getClassName());
		return started;
	}
}
