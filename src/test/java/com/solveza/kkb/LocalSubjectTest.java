/*
 * Drives the subject picker's "本地" tab in Robolectric. Each test uses SubjectSteps to reach a home
 * screen on a subject and download banks, then opens the channel screen. It long-presses a subject
 * row, confirms the dialog and waits for the row to leave the list. It then checks the list
 * against direct SQLite counts, both in the shared database behind KkbDbHelper and in each
 * subject's own article database. Deleting a subject that isn't current leaves the current
 * selection alone; deleting the current one resets the chosen id, so the back key is refused with
 * a toast.
 */
package com.solveza.kkb;

import static com.solveza.kkb.SubjectSteps.await;
import static com.solveza.kkb.SubjectSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The "本地" tab of the subject screen lists subjects with downloaded banks, and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class LocalSubjectTest {

	/**
	 * Channel ids as the database stores them, matched against kkb_base_channel.id and against
	 * parent_id of question bank rows; C and EN serve the first test, ACCOUNTING the second.
	 */
	private static final String C = "11111111-0000-0000-0000-000000000011";
	private static final String EN = "11111111-0000-0000-0000-000000000003";
	private static final String ACCOUNTING = "11111111-0000-0000-0000-000000000021";

	@Test
	public void deletingAnotherSubjectRemovesItsBanksAndQuestionsOnly() {
		Activity home = SubjectSteps.home("英语四级");
		SubjectSteps.download("22222222-0000-0000-0000-000000000301", "四级核心词汇");
		Activity channels = openChannels(home);
		// choose yields the intent of the home screen started by picking that subject, so from
		// here home is the new screen and the current subject is C.
		home = Phone.open(SubjectSteps.choose(channels, "计算机等级考试", "二级C语言"));
		SubjectSteps.download("22222222-0000-0000-0000-000000000111", "C语言基础练习");

		channels = openChannels(home);
		final ListView local = (ListView) channels.findViewById(android.R.id.list);
		List<String> names = names(local);
		assertTrue(names.toString(), names.contains("英语四级") && names.contains("二级C语言"));
		int english = names.indexOf("英语四级");
		// These row counts are checked again at the database level below: 2 here for English, and
		// 3 for C matching questions(C).
		assertEquals("2道题", text(local.getAdapter().getView(english, null, local), R.id.channel_tv_question_count));
		assertEquals("3道题", text(local.getAdapter().getView(names.indexOf("二级C语言"), null, local), R.id.channel_tv_question_count));

		// The listener is called directly with a null view and the position reused as the id,
		// which skips touch handling but runs the same delete prompt.
		local.getOnItemLongClickListener().onItemLongClick(local, null, english, english);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除该科目？", ((android.widget.TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		// The delete runs off the main thread, so the list is polled until the English row is gone
		// rather than checked at once.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !names(local).contains("英语四级");
			}
		});
		assertTrue(names(local).contains("二级C语言"));
		// The English banks and channel rows must be gone, while C's one downloaded bank
		// (is_down=1) and its 3 questions survive.
		assertEquals(0, count("select count(*) from kkb_base_question_bank where parent_id=?", EN));
		assertEquals(0, count("select count(*) from kkb_base_channel where id=?", EN));
		assertEquals(1, count("select count(*) from kkb_base_question_bank where parent_id=? and is_down=1", C));
		assertEquals(0, questions(EN));
		assertEquals(3, questions(C));
		// English wasn't the current subject, so both the in-memory id and the stored second id
		// still point at C.
		assertEquals(C, SysApplication.deviceId);
		assertEquals(C, AppConfig.getSecondId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void deletingTheCurrentSubjectLeavesNoneChosen() throws InterruptedException {
		Activity home = SubjectSteps.home("会计从业资格", "会计基础");
		SubjectSteps.download("22222222-0000-0000-0000-000000000211", "会计要素");
		final ChannelActivity channels = openChannels(home);
		final ListView local = (ListView) channels.findViewById(android.R.id.list);
		int own = names(local).indexOf("会计基础");
		local.getOnItemLongClickListener().onItemLongClick(local, null, own, own);
		// Taken before confirming: the row count must still equal this after the worker finishes,
		// since the adapter only changes when the main looper runs.
		int listed = local.getAdapter().getCount();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// the worker deletes the subject; its row leaves the list only on the main thread, which tells the list
		long end = System.currentTimeMillis() + 10000;
		// Waits until the channel row has left the database and the app's executor has no active
		// task, for up to 10 s. It only sleeps and never runs the looper, so the main-thread
		// update stays queued until await.
		while ((count("select count(*) from kkb_base_channel where id=?", ACCOUNTING) > 0
				|| ((ThreadPoolExecutor) AppRuntime.getExecutor()).getActiveCount() > 0) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(listed, local.getAdapter().getCount());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !names(local).contains("会计基础");
			}
		});
		assertEquals(0, count("select count(*) from kkb_base_question_bank where parent_id=?", ACCOUNTING));
		// With the current subject deleted, both ids fall back to SubjectSteps.ZERO, which counts
		// as no subject chosen.
		assertEquals(SubjectSteps.ZERO, SysApplication.deviceId);
		assertEquals(SubjectSteps.ZERO, AppConfig.getSecondId(RuntimeEnvironment.getApplication()));
		// A null key event is passed; the screen must answer with the toast and stay open instead
		// of finishing without a subject.
		channels.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
		assertFalse(channels.isFinishing());
	}

	/** Home's "select subject" button; with downloaded banks the screen opens on the "本地" tab. */
	private static ChannelActivity openChannels(Activity home) {
		home.findViewById(R.id.btn_select_channel).performClick();
		ChannelActivity channels = Phone.open(Phone.waitForStart(5000));
		assertTrue(channels.findViewById(R.id.channel_btn_right).isSelected());
		return channels;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.channel_tv_title));
		}
		return names;
	}

	/**
	 * Opens a fresh helper on each call and closes the cursor, database and helper before
	 * returning. A count(*) query always yields one row, so moveToFirst needs no check.
	 */
	private static int count(String sql, String id) {
		KkbDbHelper helper = new KkbDbHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { id });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		helper.close();
		return n;
	}

	/** Questions (rows other than the root) in a subject's own article database. */
	private static int questions(String subject) {
		Context app = RuntimeEnvironment.getApplication();
		// Each subject has its own article database, named by AppConfig.getQuestionDbName, so a
		// DAO is built per subject and closed in finally.
		ArticleDao dao = new ArticleDao(subject, AppConfig.getQuestionDbName(subject));
		try {
			// The table name is used as the schema spells it; the row with id '0' is excluded from
			// the count.
			Cursor c = dao.getDatabase(app).rawQuery("select count(*) from arctiel where id<>'0'", null);
			c.moveToFirst();
			int n = c.getInt(0);
			c.close();
			return n;
		} catch (Exception e) {
			// Checked failures are rethrown unchecked so the test methods need not declare them.
			throw new IllegalStateException(e);
		} finally {
			dao.close();
		}
	}
}
