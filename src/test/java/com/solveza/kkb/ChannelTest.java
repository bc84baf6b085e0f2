package com.solveza.kkb;

import static com.solveza.kkb.SubjectSteps.await;
import static com.solveza.kkb.SubjectSteps.text;
import static com.solveza.kkb.SubjectSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.channel.ChannelChildActivity;
import com.solveza.kkb.view.channel.ChannelDetailActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Choosing a subject on the subject screens, and the rules of those screens. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * Id under which the tests expect the subject 二级C语言 to be saved, with parent ...0001.
	 */
	private static final String C = "11111111-0000-0000-0000-000000000011";

	@After
	public void serverUp() {
		SubjectSteps.serverDown(false);
	}

	@Test
	public void subjectListChildrenDescriptionAndLeafOpenHome() {
		Activity channels = SubjectSteps.start();
		assertEquals(ChannelActivity.class, channels.getClass());
		final ListView top = SubjectSteps.list(channels);
		SubjectSteps.awaitRow(top, "英语四级");
		// Expected order of the top-level rows.
		assertEquals(Arrays.asList("计算机等级考试", "会计从业资格", "英语四级"), titles(top));
		View first = SubjectSteps.row(top, 0);
		assertEquals("11道题", text(first, R.id.channel_tv_question_count));
		assertEquals("2科", text(first, R.id.channel_tv_class_count));

		// pulling the list down loads the first page again, in place of the rows shown
		final View header = ((ViewGroup) top.getParent()).getChildAt(0);
		// A down at y 10 and an up at y 400 pull 390 px with the list at its top, well over 60 dp
		// at common densities. The header turns visible at once because the refresh starts inside
		// the touch handler.
		top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals(View.VISIBLE, header.getVisibility());
		// The header hides again only when the screen reports that the refresh is done.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return header.getVisibility() == View.GONE;
			}
		});
		// There are still three rows because the reload replaced the page instead of adding to it.
		assertEquals(3, titles(top).size());
		// a down and up without a move is also a tap on row 0: its delayed start is none of the steps below
		Phone.idle(300);
		// Drops the starts queued so far, so the waits below see only the starts caused by the
		// clicks that follow.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// a parent opens its children
		SubjectSteps.click(top, 0);
		Activity child = Phone.open(Phone.waitForStart(5000));
		assertEquals(ChannelChildActivity.class, child.getClass());
		assertEquals("计算机等级考试", text(child, R.id.channel_tv_child_title));
		ListView children = SubjectSteps.list(child);
		SubjectSteps.awaitRow(children, "二级Java");
		assertEquals(Arrays.asList("二级C语言", "二级Java"), titles(children));
		// Only the first child shows the promotion tag; the second hides it.
		assertEquals("HOT", text(SubjectSteps.row(children, 0), R.id.channel_tv_promotion));
		assertEquals(View.GONE, SubjectSteps.row(children, 1).findViewById(R.id.channel_tv_promotion).getVisibility());

		// the description shows the subject's remark
		SubjectSteps.row(children, 0).findViewById(R.id.channel_tv_explain).performClick();
		Activity detail = Phone.open(Phone.waitForStart(5000));
		assertEquals(ChannelDetailActivity.class, detail.getClass());
		assertEquals("二级C语言", text(detail, R.id.tv_title));
		WebView page = (WebView) detail.findViewById(R.id.wb_detail);
		// The description is loaded into the WebView as HTML data and read back through its
		// shadow.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("二级C语言程序设计"));

		// the leaf is saved and home opens on it
		SubjectSteps.click(children, 0);
		// Choosing a leaf goes straight to the home screen, so the wait is longer than for the
		// screens above.
		Intent home = Phone.waitForStart(10000);
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		// Both subject screens close once home starts.
		assertTrue(channels.isFinishing() && child.isFinishing());
		Context app = RuntimeEnvironment.getApplication();
		KkbDbHelper helper = new KkbDbHelper(app);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Reads the saved row back by id with a raw query.
		Cursor row = db.rawQuery("select exam_name, parent_id, db_info from kkb_base_channel where id=?", new String[] { C });
		assertTrue(row.moveToFirst());
		assertEquals("二级C语言", row.getString(0));
		assertEquals("11111111-0000-0000-0000-000000000001", row.getString(1));
		String dbName = row.getString(2);
		// The cursor, database and helper are released before the remaining asserts.
		row.close();
		db.close();
		helper.close();
		// The stored db_info is the name AppConfig derives from this id.
		assertEquals(AppConfig.getQuestionDbName(C), dbName);
		// The preferences hold both ids and the current bank name, matching the saved row.
		SharedPreferences prefs = app.getSharedPreferences("kkb_param_config", 0);
		assertEquals(C, prefs.getString("second_id", null));
		assertEquals("11111111-0000-0000-0000-000000000001", prefs.getString("first_id", null));
		assertEquals(dbName, prefs.getString("curr_db_Name", null));
		// The app-wide deviceId field holds the chosen subject's id.
		assertEquals(C, SysApplication.deviceId);
		// Opening the pending home intent shows the chosen subject's name.
		assertEquals("二级C语言", text(Phone.open(home), R.id.tv_select_channel));
	}

	@Test
	public void serverDownShowsNetworkErrorAndATapLoadsAgain() {
		Activity channels = SubjectSteps.start();
		// The outage starts after the screen is up, so the list load fails.
		SubjectSteps.serverDown(true);
		final View empty = channels.findViewById(android.R.id.empty);
		final String error = channels.getString(R.string.guide_network_error);
		// Polls until the empty view shows the network error prompt.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE && text(empty, R.id.list_failure_tv_prompt).equals(error);
			}
		});
		assertEquals(channels.getString(R.string.guide_network_error_content), text(empty, R.id.list_failure_tv_content));
		SubjectSteps.serverDown(false);
		// With the server back, tapping the empty view loads the list again and hides the view.
		empty.performClick();
		SubjectSteps.awaitRow(SubjectSteps.list(channels), "英语四级");
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void noSubjectKeepsTheUserHereAndADownloadBlocksTheChoice() {
		Activity channels = SubjectSteps.start();
		// Back with no subject chosen shows a toast and keeps the screen open.
		channels.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
		assertFalse(channels.isFinishing());

		SysApplication.downloading = true; // a bank download is running
		ListView top = SubjectSteps.list(channels);
		SubjectSteps.awaitRow(top, "英语四级");
		// Row 2, 英语四级, is the subject HomeTest chooses to reach home. With a download running,
		// choosing it is refused by a toast, nothing starts, and deviceId keeps SubjectSteps.ZERO.
		SubjectSteps.click(top, 2);
		// Gives any delayed start time to be queued before asserting that none happened.
		Phone.idle(1000);
		assertEquals(channels.getString(R.string.hint_in_down), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(SubjectSteps.ZERO, SysApplication.deviceId);
	}

	/** A database of the app's first version gets every later column, so a chosen subject is saved and found. */
	@Test
	public void firstVersionDatabaseIsUpgradedAndKeepsTheChosenSubject() {
		SubjectSteps.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		KkbDbHelper helper = new KkbDbHelper(app);
		// Opening once creates the file so its path is known. The helper is closed before the file
		// is deleted and rebuilt.
		File file = new File(helper.getWritableDatabase().getPath());
		helper.close();
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Builds the first-version schema: the four tables without any of the later columns.
		old.execSQL("CREATE TABLE kkb_base_channel(id VARCHAR UNIQUE,parent_id VARCHAR,exam_name VARCHAR,channel_index VARCHAR,db_info VARCHAR)");
		old.execSQL("CREATE TABLE kkb_base_question_bank(id VARCHAR UNIQUE,parent_id VARCHAR,title VARCHAR,intro VARCHAR,bean INTEGER,image_url VARCHAR,create_date DATETIME,total_downs INTEGER,update_date DATETIME,source_size INTEGER,progress VARCHAR(100) DEFAULT 0,used_time INTEGER DEFAULT 0,is_buy INTEGER DEFAULT 0,is_down INTEGER DEFAULT 0,down_progress INTEGER DEFAULT 0)");
		old.execSQL("CREATE TABLE kkb_base_keys(id INTEGER PRIMARY KEY AUTOINCREMENT,parent_id VARCHAR,title VARCHAR,update_date DATETIME,create_date DATETIME)");
		old.execSQL("CREATE TABLE kkb_my_collect(id INTEGER PRIMARY KEY AUTOINCREMENT,article_id VARCHAR,parent_id VARCHAR,title VARCHAR,analyse VARCHAR,type INTEGER,update_date DATETIME,create_date DATETIME)");
		// The stored version 1 is what the helper finds when it opens the file again.
		old.setVersion(1);
		old.close();

		ChannelEntity subject = new ChannelEntity();
		subject.setId(C);
		subject.setParentId("11111111-0000-0000-0000-000000000001");
		subject.setDbInfo(AppConfig.getQuestionDbName(C));
		// Reopening through the same helper opens the rebuilt file, so any upgrade it runs happens
		// before saveChannel writes.
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoProvider.getChannelDao().saveChannel(db, subject);
		// Saving and then reading db_info back shows the table accepts the row and returns it.
		assertEquals(subject.getDbInfo(), DaoProvider.getChannelDao().getDbInfo(db, C));
		// an id with no saved subject has no name
		assertNull(DaoProvider.getChannelDao().getDbInfo(db, SubjectSteps.ZERO));
		db.close();
		helper.close();
	}

	@Test
	public void withoutASessionTheListSendsToLogin() {
		SubjectSteps.newProcess();
		// Opens the list as if from the home screen's subject button, passing that button's id as
		// an extra. After newProcess there is no session.
		Activity channels = Robolectric.buildActivity(ChannelActivity.class,
				new Intent().putExtra("click_obj", R.id.btn_select_channel)).setup().get();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// The login screen is the next start, and the list screen finishes itself.
		assertEquals(LoginAcitvity.class.getName(), Phone.waitForStart(1000).getComponent().getClassName());
		assertTrue(channels.isFinishing());
	}
}
