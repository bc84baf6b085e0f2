/*
 * Robolectric tests drive the question-bank screens as a user would, against BackendServer,
 * reading results from the app's database, preferences, index and shadows. start() resets the
 * server and signs in through the splash before each test. It builds IndexService only for the
 * first test that needs it and then writes the subject choice directly. The shared steps chain
 * into one path. fromHome taps a home tile and returns the started screen. payScreen ticks banks
 * and opens the pay screen, and pay taps pay. download binds and runs DownloaderService by hand
 * until it ends. The test order isn't fixed, so ensureDownloaded, deleteOnDownloadedTab and
 * collectPictureQuestion first check the stored state and act only when needed.
 */
package com.solveza.kkb.view.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solveza.kkb.BackendServer;
import com.solveza.kkb.Phone;
import com.solveza.kkb.adapter.questions.ArticleDetailAdapter;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.data.remote.ArticleParser;
import com.solveza.kkb.data.remote.ChannelParser;
import com.solveza.kkb.data.remote.QuestionsBankParser;
import com.solveza.kkb.data.remote.UserParser;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.util.lucene.SearchMode;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.solveza.kkb.view.wxapi.WXEntryActivity;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Question banks of a subject (browse, pay, download, delete), studying a bank, collections, search,
 * the collected-question pager with its picture view and the bank detail screen, against the backend stand-in.
 * Every test starts as a returning user whose splash screen logged in and who chose the subject 二级C语言; the
 * storage folder (and so the downloaded banks) stays for the whole class, so a test that needs the free bank
 * downloaded buys and downloads it through the screens when it isn't there.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBanksTest {

	static final String USER = "demo@kkb.example";
	/**
	 * The parent node whose children chooseSubject loads; SUBJECT must be the first child
	 * returned.
	 */
	static final String PARENT = "11111111-0000-0000-0000-000000000001";
	static final String SUBJECT = "11111111-0000-0000-0000-000000000011";
	/**
	 * SUBJECT's three banks: FREE needs no beans, while PRICED_5 and PRICED_10 need 5 and 10 per
	 * the pay screen's text.
	 */
	static final String FREE = "22222222-0000-0000-0000-000000000111";
	static final String PRICED_5 = "22222222-0000-0000-0000-000000000112";
	static final String PRICED_10 = "22222222-0000-0000-0000-000000000113";
	/**
	 * FREE's question titles in pager order; index 2 is the question with a picture, which
	 * collectPictureQuestion collects.
	 */
	static final String[] FREE_TITLES = { "C语言程序的基本单位是什么？", "下列哪个是合法的标识符？", "下图程序的输出是什么？" };

	/**
	 * Static and built only when still null, so later tests in the class reuse the same running
	 * service instead of creating another.
	 */
	private static ServiceController<IndexService> indexService;

	private android.app.Application app;

	/** Splash screen with the saved account (auto-login), IndexService as Android starts it, the subject chosen. */
	@Before
	public void start() {
		BackendServer.start();
		BackendServer.reset();
		Phone.mountStorage();
		Phone.returningUser(USER, "123456");
		app = RuntimeEnvironment.getApplication();
		// a new process: nothing downloads in it yet
		SysApplication.downloading = false;
		Phone.launchSignedIn();
		// Read on every run so the IndexService intent leaves the started-service queue; otherwise
		// download() would read it instead of the DownloaderService intent.
		Intent indexIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (indexService == null) {
			// Robolectric only records startService, so the service is created and sent its start
			// command (flags 0, start id 1) by hand.
			indexService = Robolectric.buildService(IndexService.class, indexIntent).create().startCommand(0, 1);
		}
		chooseSubject();
	}

	/** What the subject screen does for a chosen leaf: the server's entity saved, prefs and current ids set. */
	private void chooseSubject() {
		// The same request the subject screen sends: the parent id, the signed-in passid and
		// password, and the first page of 30 children.
		Map params = new HashMap();
		params.put("parentid", PARENT);
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("pagesize", "30");
		params.put("pageindex", "0");
		List channels = new ChannelParser().loadChannels("http://www.service.example/JsonAPI/ClassExamByJson/ListByParentIDByJson", params);
		ChannelEntity entity = (ChannelEntity) channels.get(0);
		assertEquals(SUBJECT, entity.getId());
		// The subject's question database name is stored on the entity before it is saved, so
		// later lookups by subject find that database.
		entity.setDbInfo(AppConfig.getQuestionDbName(entity.getId()));
		KkbDbHelper helper = new KkbDbHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoProvider.getInstance().getChannelDao().saveChannel(db, entity);
		db.close();
		helper.close();
		// The current database name and the parent and subject ids go into prefs as the subject
		// screen writes them; deviceId takes the subject's id.
		AppConfig.setCurrDbName(app, entity.getDbInfo());
		AppConfig.saveIds(app, entity.getParentId(), entity.getId());
		SysApplication.deviceId = entity.getId();
	}

	// ------------------------------------------------------------------ browse and pay

	@Test
	public void notDownloadedTabListsTheSubjectsBanksAndSelectsAll() {
		// Earlier tests may have downloaded some banks, so the expected list is built from the
		// database, in the server's order FREE, PRICED_5, PRICED_10.
		QuestionsBankActivity banks = Phone.open(fromHome(R.id.rl_undown));
		NotDownloadFragment tab = notDownloaded(banks);
		List<String> expected = new ArrayList<String>();
		for (String id : new String[] { FREE, PRICED_5, PRICED_10 }) {
			if (!downloaded(id)) {
				expected.add(id);
			}
		}
		List<String> listed = new ArrayList<String>();
		for (Object bank : tab.questionList) {
			listed.add(((QuestionsBankEntity) bank).getId());
		}
		assertEquals(expected, listed);

		// The title-right button toggles select-all; the button label counts the ticked banks, for
		// example three banks gives "( 3 )点击下载".
		banks.findViewById(R.id.btn_title_right_ico).performClick();
		// Lets the main looper apply the click before the selection is read.
		Phone.idle(100);
		assertEquals(listed.size(), tab.selectedList.size());
		assertEquals("( " + listed.size() + " )点击下载", tab.downloadButton.getText().toString());
		assertTrue(banks.findViewById(R.id.btn_title_right_ico).isSelected());
		banks.findViewById(R.id.btn_title_right_ico).performClick();
		Phone.idle(100);
		assertTrue(tab.selectedList.isEmpty());
	}

	/** A bank downloaded 12800 times is hot, one created today (date in milliseconds) new; a reused row drops its mark. */
	@Test
	public void notDownloadedRowsMarkHotAndNewBanks() {
		NotDownloadFragment tab = notDownloaded(Phone.open(fromHome(R.id.rl_undown)));
		// PRICED_10 is expected to come from the server already marked hot.
		QuestionsBankEntity bank = find(tab.questionList, PRICED_10);
		int at = tab.questionList.indexOf(bank);
		// A null convertView inflates a new row; handing that row back below reuses it, which is
		// where a stale mark would linger.
		View row = tab.listAdapter.getView(at, null, null);
		assertNotNull(mark(row));
		// At 50 downloads the bank is no longer hot, so the reused row must clear its mark.
		bank.setTotalDowns(50);
		row = tab.listAdapter.getView(at, row, null);
		assertNull(mark(row));
		long now = System.currentTimeMillis();
		// A creation time in milliseconds must be shown as yyyy-MM-dd of today and mark the bank
		// new.
		bank.setCreateDate(String.valueOf(now));
		row = tab.listAdapter.getView(at, row, null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)), text(row, R.id.tv_create_date));
		assertNotNull(mark(row));
	}

	@Test
	public void freeBankPassesPricedBankNeedsBeansUntilCredited() {
		// A downloaded bank is not on the not-downloaded tab, so payScreen could not tick it; it
		// is deleted first.
		if (downloaded(FREE)) {
			deleteOnDownloadedTab(FREE);
		}
		// For the free bank, pay leads straight to DownloadActivity with the bank as the only
		// "downList" entry.
		Intent download = pay(payScreen(FREE));
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(FREE, ((QuestionsBankEntity) ((List) download.getSerializableExtra("downList")).get(0)).getId());

		ActivityController<DownloadPayActivity> screen = payScreen(PRICED_10);
		DownloadPayActivity pay = screen.get();
		// BackendServer.reset in start() leaves the user at 0 beans, short of the 10 needed.
		assertEquals("0", text(pay, R.id.tv_beans));
		assertEquals("需要10颗考豆", text(pay, R.id.tv_pay_content_bean));
		// Too few beans shows the insufficient-funds dialog and starts no download screen.
		pay.findViewById(R.id.ly_pay).performClick();
		assertEquals(pay.getString(R.string.dialog_msg_not_sufficient_funds), pay.dialogHelper.getMessage());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(pay).getNextStartedActivity());

		// The beans are credited on the server before the recharge round trip, so the reload on
		// return can find them.
		BackendServer.credit(USER, 12);
		// the dialog's button opens the recharge screen; coming back reloads the user's beans
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertNotNull(shadowOf(pay).getNextStartedActivity());
		// The restart path a screen takes when the user comes back from another; on it the screen
		// must reload the bean count, to 12.
		screen.pause().stop().restart().start().resume();
		waitText(pay, R.id.tv_beans, "12");
		download = pay(screen);
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		// The user's record read through UserParser must show 2 beans: 12 credited minus the 10
		// paid.
		Map params = new HashMap();
		params.put("passid", USER);
		params.put("pwd", SysApplication.password);
		params.put("clid", SUBJECT);
		assertEquals((Object) Long.valueOf(2), UserParser.loadUser("https://www.examprep.example/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson", params).getBean());
	}

	@Test
	public void bankDetailShowsTheBankAndItsDownloadOpensPay() {
		// Loaded as the app loads its bank list, so the detail screen gets the same entity the
		// list would pass.
		QuestionsBankEntity bank = serverBank(PRICED_5);
		QuestionsBankDetailActivity detail = Phone.open(new Intent(app, QuestionsBankDetailActivity.class).putExtra("title", bank));
		assertEquals("C语言指针专项", text(detail, R.id.tv_title));
		// The page is loaded with loadDataWithBaseURL; the shadow keeps its data, checked for the
		// description, the price line with its &nbsp; padding and the count of 2 questions.
		String page = shadowOf((WebView) detail.findViewById(R.id.wb_detail)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("指针与数组专项训练") && page.contains("所需金豆:&nbsp;&nbsp;&nbsp;&nbsp;5颗") && page.contains("2道题"));

		// Download opens the pay screen with this bank as the single downList entry and finishes
		// the detail screen.
		detail.findViewById(R.id.tv_download).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		DownloadPayActivity pay = Phone.open(next);
		assertEquals(PRICED_5, ((QuestionsBankEntity) ((List) next.getSerializableExtra("downList")).get(0)).getId());
		assertEquals("需要5颗考豆", text(pay, R.id.tv_pay_content_bean));
		assertTrue(detail.isFinishing());
	}

	// ------------------------------------------------------------------ download and delete

	@Test
	public void downloadServiceStoresABoughtBankWithItsPictures() {
		// Credits exactly PRICED_5's price; a copy left downloaded by an earlier test is deleted
		// so the download really runs.
		BackendServer.credit(USER, 5);
		if (downloaded(PRICED_5)) {
			deleteOnDownloadedTab(PRICED_5);
		}
		DownloaderService service = download(pay(payScreen(PRICED_5)));

		assertTrue(bank(PRICED_5).getIsDown());
		// Progress is stored as "position,count": a fresh bank sits at question 0 of its 2.
		assertEquals("0,2", bank(PRICED_5).getProgress());
		List articles = DaoProvider.findArticles(app, AppConfig.getDeviceId(app), PRICED_5);
		assertEquals(2, articles.size());
		assertTrue(((ArticleEntity) articles.get(0)).getTitle().contains("int *p;"));
		// Pictures are saved under DATA_IMAGE_DIR at the path the question uses; a non-zero length
		// shows the file was written.
		assertTrue(new File(Constants.DATA_IMAGE_DIR, "pic112/array.png").length() > 0);
		// Notification id 1 carries the completion ticker; the downloading flag must be back to
		// false.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("已全部下载完成", done.tickerText.toString());
		assertFalse(SysApplication.downloading);
	}

	@Test
	public void downloadedTabListsTheBankAndDeletesItWithQuestionsAndIndex() {
		ensureDownloaded();
		// The bank must be indexed first, or the final wait for the word to vanish would pass
		// without any deletion.
		waitForIndex("标识符", true);
		// a delete queued before, for a subject (二级Java) that has no index, holds none back
		IndexService.queueDelete("11111111-0000-0000-0000-000000000012", "22222222-0000-0000-0000-000000000121");
		deleteOnDownloadedTab(FREE);
		// The bank row and its questions go at once, while the index loses the word later, hence
		// the 40 s polling wait.
		assertNull(bank(FREE));
		assertTrue(DaoProvider.findArticles(app, AppConfig.getDeviceId(app), FREE).isEmpty());
		waitForIndex("标识符", false);
	}

	/**
	 * A downloaded bank stored with its date in milliseconds, or with dashes, and with the table's default progress
	 * "0" in its row: the downloaded tab and the study list show it as new and at 0%; a reused row drops its finished mark.
	 */
	@Test
	public void downloadedRowsShowStoredDatesAndTheDefaultProgress() {
		ensureDownloaded();
		long now = System.currentTimeMillis();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
		SQLiteDatabase db = new KkbDbHelper(app).getWritableDatabase();
		// Writes the row directly: the date in milliseconds and progress "0" without the ",count"
		// part, forms the rows must still read.
		db.execSQL("UPDATE kkb_base_question_bank SET create_date=?, progress='0' WHERE id=?", new Object[] { String.valueOf(now), FREE });
		db.close();
		final DownloadFragment tab = (DownloadFragment) Phone.<QuestionsBankActivity>open(fromHome(R.id.tv_index_question_bank))
				.getSupportFragmentManager().findFragmentByTag("mDownFragment");
		final StudyActivity study = Phone.open(fromHome(R.id.ly_studt));
		// Both lists load asynchronously, so the checks wait until each holds at least one bank.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !tab.questionList.isEmpty() && !study.studyList.isEmpty();
			}
		}, 5000));
		List[] lists = { tab.questionList, study.studyList };
		BaseAdapter[] adapters = { tab.listAdapter, study.adapter };
		// The same checks for the downloaded tab and the study list: today's date, "0" shown as 0%
		// and the new mark, then the same date and mark after the date turns into a dashed string
		// and the row is reused.
		for (int i = 0; i < 2; i++) {
			QuestionsBankEntity bank = find(lists[i], FREE);
			int at = lists[i].indexOf(bank);
			View row = adapters[i].getView(at, null, null);
			assertEquals(today, text(row, R.id.tv_create_date));
			assertEquals("0%", text(row, R.id.tv_use_progress));
			assertNotNull(mark(row));
			bank.setCreateDate(today);
			row = adapters[i].getView(at, row, null);
			assertEquals(today, text(row, R.id.tv_create_date));
			assertNotNull(mark(row));
		}
		// a finished bank's row reused for an unfinished one of 2014
		QuestionsBankEntity bank = find(tab.questionList, FREE);
		int at = tab.questionList.indexOf(bank);
		// "3,3", the last position equal to the count, is a finished bank, so a fresh row shows
		// the finished mark.
		bank.setProgress("3,3");
		View row = tab.listAdapter.getView(at, null, null);
		assertNotNull(mark(row));
		bank.setProgress("1,3");
		// Unfinished, with a slash-formatted date of 2014 that isn't new, the reused row must drop
		// the mark.
		bank.setCreateDate("2014/04/01 10:00:00");
		assertNull(mark(tab.listAdapter.getView(at, row, null)));
	}

	// ------------------------------------------------------------------ study

	@Test
	public void studyShowsTheBankOpensItDecryptedAndContinues() {
		ensureDownloaded();
		// Kept as a controller so the study screen can later be sent through restart and reload
		// its progress.
		ActivityController<StudyActivity> studyScreen = Robolectric.buildActivity(StudyActivity.class, fromHome(R.id.ly_studt)).setup();
		final StudyActivity study = studyScreen.get();
		Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return study.studyList.size() > 0;
			}
		}, 5000);
		assertEquals("二级C语言", text(study, R.id.tv_title));
		assertEquals("1份", text(study, R.id.tv_questions_count));
		ListView rows = (ListView) study.findViewById(R.id.lv_content);
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(study).getNextStartedActivity();
		// The study row opens the bank with its id under the empty-string extra key.
		assertEquals(FREE, open.getStringExtra(""));

		ActivityController<WXEntryActivity> bankScreen = Robolectric.buildActivity(WXEntryActivity.class, open).setup();
		WXEntryActivity bank = bankScreen.get();
		ViewPager pager = waitForPages(bank);
		// The pager may open at a saved position, so checks use the page it shows: for example
		// page 0 gives "1/3" and the first title.
		int page = pager.getCurrentItem();
		assertEquals("C语言基础练习", text(bank, R.id.tv_title));
		assertEquals((page + 1) + "/3", text(bank, R.id.tv_questions_count));
		// showArticle on the page's script bridge returns the question's HTML, which must contain
		// that page's title.
		assertTrue(js(pager, "showArticle").contains(FREE_TITLES[page]));

		// answer mode "show answers": the page asks its script to show the answer
		bank.findViewById(R.id.btn_title_right_ico).performClick();
		Dialog modes = ShadowDialog.getLatestDialog();
		modes.findViewById(R.id.rbtn_dialog_radio_1).performClick();
		modes.findViewById(R.id.btn_ok).performClick();
		Phone.idle(300);
		// Choosing radio 1 in the mode dialog is saved as the article read mode.
		assertEquals(R.id.rbtn_dialog_radio_1, AppConfig.getArticleReadMode(bank));
		// Asking for the article again under this mode must make the page load its showResult
		// script.
		js(pager, "showArticle");
		Phone.idle(300);
		assertEquals("javascript:showResult()", shadowOf(current(pager)).getLastLoadedUrl());

		// Wraps to the first page from the last one: (2 + 1) % 3 = 0.
		int next = (page + 1) % 3;
		pager.setCurrentItem(next, false);
		Phone.idle(300);
		assertEquals((next + 1) + "/3", text(bank, R.id.tv_questions_count));
		// usedTime is null until the bank was first studied, so the baseline is then 0.
		long before = bank(FREE).getUsedTime() == null ? 0 : bank(FREE).getUsedTime();
		Phone.idle(200);
		// Destroying the screen must save "next,3", add the time spent and record FREE as the bank
		// to continue.
		bankScreen.pause().stop().destroy();
		assertEquals(next + ",3", bank(FREE).getProgress());
		assertTrue(bank(FREE).getUsedTime() > before);
		assertEquals(FREE, AppConfig.getContinueStudy(app));

		studyScreen.pause().stop().restart().start().resume();
		Phone.idle(300);
		// The study row shows position over count as a rounded percent: next 1 gives round(33.3) =
		// 33%, and next 2 gives round(66.7) = 67%.
		assertEquals(Math.round(next * 100 / 3.0) + "%", text(study, R.id.tv_progress_made));
		study.findViewById(R.id.study_tv_continue).performClick();
		open = shadowOf(study).getNextStartedActivity();
		assertEquals(FREE, open.getStringExtra(""));
		assertEquals(WXEntryActivity.class.getName(), open.getComponent().getClassName());
	}

	// ------------------------------------------------------------------ collections

	@Test
	public void collectedQuestionAndKeywordShowInCollectionsAndDelete() {
		ensureDownloaded();
		// Makes sure the picture question, page 2, is collected.
		collectPictureQuestion();
		// searchType 0 with "指针" already typed in; its star collects that keyword.
		SearchActivity search = Phone.open(new Intent(app, SearchActivity.class).putExtra("keys", "指针").putExtra("searchType", 0));
		search.findViewById(R.id.search_iv_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// a new keyword typed into the box is not collected: the star adds it, a second tap takes it off
		search.keywordEdit.setText("数组");
		search.findViewById(R.id.search_iv_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.search_iv_collect).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

		ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class, fromHome(R.id.ly_collect)).setup();
		CollectActivity collect = screen.get();
		Phone.idle(300);
		CollectArticleFragment articles = (CollectArticleFragment) collect.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_content);
		// The collections screen opens on its question tab, expected to hold just the picture
		// question.
		assertEquals(1, articles.articles.size());
		assertTrue(((ArticleEntity) articles.articles.get(0)).getTitle().contains(FREE_TITLES[2]));
		// Edit mode, then the bottom button, then the dialog's OK start the deletion of the ticked
		// rows.
		collect.findViewById(R.id.btn_title_right_ico).performClick();
		collect.findViewById(R.id.btn_bottom_sum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The deletion runs on the app's executor; the list is checked against its adapter before
		// the main thread applies any change.
		assertListUntouchedByWorker(articles.getListView());
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return collects(MyCollectEntity.TYPE_ARTICLE).isEmpty();
			}
		}, 5000));

		// Switches to the keyword tab, replacing the fragment in the same container.
		collect.findViewById(R.id.channel_btn_right).performClick();
		Phone.idle(300);
		CollectKeyFragment keys = (CollectKeyFragment) collect.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_content);
		ListView list = keys.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("指针", ((MyCollectEntity) collects(MyCollectEntity.TYPE_KEYS).get(0)).getTitle());
		collect.findViewById(R.id.btn_title_right_ico).performClick();
		collect.findViewById(R.id.btn_bottom_sum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertListUntouchedByWorker(list);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return collects(MyCollectEntity.TYPE_KEYS).isEmpty();
			}
		}, 5000));
	}

	@Test
	public void collectedPagerFollowsItsPageAndOpensAfterItsBankIsDeleted() {
		ensureDownloaded();
		collectPictureQuestion();
		// Collects page 0 as well, so the pager holds two collected questions.
		collectQuestion(0);
		ArticleDetailListActivity pager = openCollected();
		ViewPager pages = waitForPages(pager);
		// the first is taken off; the next page is still collected
		pager.findViewById(R.id.tv_collect).performClick();
		assertEquals("收藏", text(pager, R.id.tv_collect));
		pages.setCurrentItem(1, false);
		Phone.idle(100);
		assertEquals("已收藏", text(pager, R.id.tv_collect));

		// with its bank deleted, the collected question still opens
		deleteOnDownloadedTab(FREE);
		// With FREE deleted, the test expects the remaining collected question to open anyway and
		// to be removable.
		pager = openCollected();
		waitForPages(pager);
		assertEquals("已收藏", text(pager, R.id.tv_collect));
		pager.findViewById(R.id.tv_collect).performClick();
		assertTrue(collects(MyCollectEntity.TYPE_ARTICLE).isEmpty());
	}

	/** In native graphics, as the app is started, where decoding the picture reads its file's descriptor. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void collectedQuestionOpensInPagerWithAnswerAndPicture() {
		ensureDownloaded();
		collectPictureQuestion();
		CollectActivity collect = Phone.open(fromHome(R.id.ly_collect));
		Phone.idle(300);
		CollectArticleFragment articles = (CollectArticleFragment) collect.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_content);
		// The first collected row opens ArticleDetailListActivity with the bank's title.
		articles.getListView().performItemClick(null, 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		ArticleDetailListActivity pager = Phone.open(open);
		ViewPager pages = waitForPages(pager);
		assertEquals("C语言基础练习", text(pager, R.id.tv_title));
		String title = js(pages, "showArticle");
		assertTrue(title.contains(FREE_TITLES[2]));
		// getAnalyse returns the explanation, which must contain answer 10.
		assertTrue(js(pages, "getAnalyse").contains("答案：10"));
		Phone.idle(300);
		// After idling, the page is expected to have asked its script to show the answer.
		assertEquals("javascript:showResult()", shadowOf(current(pages)).getLastLoadedUrl());

		// Takes the first single-quoted src from the question HTML and passes it to showImageView,
		// as the page's script does on a tap.
		Matcher src = Pattern.compile("src='([^']+)'").matcher(title);
		assertTrue(title, src.find());
		js(pages, "showImageView", src.group(1));
		Phone.idle(200);
		Intent image = shadowOf(pager).getNextStartedActivity();
		ImageViewActivity view = Phone.open(image);
		// A non-null drawable means the picture file was decoded.
		assertNotNull(((ImageView) view.findViewById(R.id.image_view)).getDrawable());
	}

	// ------------------------------------------------------------------ search

	@Test
	public void searchFindsLocallyRefusesEmptyAndCloudNeedsVip() {
		ensureDownloaded();
		// The local search only finds what the index holds, so it waits until FREE's questions are
		// indexed.
		waitForIndex("标识符", true);
		SearchActivity search = Phone.open(new Intent(app, SearchActivity.class).putExtra("keys", "标识符").putExtra("searchType", 0));
		waitForResults(search);
		ArticleEntity hit = (ArticleEntity) search.results.get(0);
		assertEquals("33333333-0000-0000-0000-000000001112", hit.getId());
		// Hits come back with the keyword wrapped in a colored font tag.
		assertTrue(hit.getTitle(), hit.getTitle().contains("<font color=\"#00a0ff\">"));
		SQLiteDatabase db = new KkbDbHelper(app).getReadableDatabase();
		// The search also saves the keyword in the key table.
		assertNotNull(DaoProvider.getKeyDao().findKey(db, "标识符"));
		db.close();

		search.keywordEdit.setText("");
		search.findViewById(R.id.search_iv_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		search.keywordEdit.setText("指针");
		// tv_service_search switches to cloud search, which without subject VIP is refused with a
		// toast.
		search.findViewById(R.id.tv_service_search).performClick();
		search.findViewById(R.id.search_iv_search).performClick();
		assertEquals("只有科目VIP用户才能进行搜索操作", ShadowToast.getTextOfLatestToast());

		// the home screen learns of the subject's VIP from the user's info
		BackendServer.vip(USER, SUBJECT);
		Phone.open(new Intent(app, IndexActivity.class));
		Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SysApplication.needsRelogin;
			}
		}, 5000);
		// the new keyword's hits replace the last keyword's
		search.findViewById(R.id.search_iv_search).performClick();
		waitForResults(search);
		assertEquals("33333333-0000-0000-0000-000000001121", ((ArticleEntity) search.results.get(0)).getId());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void payScreenWithoutLoginGoesToLogin() {
		// With no session, the pay screen must send the user to login, passing its own class in
		// "cls", and finish.
		SysApplication.pendingSync = false;
		List list = new ArrayList();
		list.add(serverBank(FREE));
		DownloadPayActivity pay = Phone.open(new Intent(app, DownloadPayActivity.class).putExtra("downList", (Serializable) list));
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(LoginAcitvity.class.getName(), next.getComponent().getClassName());
		assertEquals(DownloadPayActivity.class, next.getSerializableExtra("cls"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unpaidBankFailsToDownloadAndStaysOffTheDownloadedTab() {
		List list = new ArrayList();
		// PRICED_10 is never bought here and the user holds no beans after reset, so its download
		// must fail.
		QuestionsBankEntity bank = serverBank(PRICED_10);
		list.add(bank);
		DownloaderService service = download(new Intent(app, DownloadActivity.class).putExtra("downList", (Serializable) list), false);
		QuestionsBankEntity state = (QuestionsBankEntity) service.getDownloadList().get(0);
		// The failed bank keeps downProgress 102, one of the two values download() stops waiting
		// on.
		assertEquals(Integer.valueOf(102), state.getDownProgress());
		assertFalse(service.isFinished());
		assertFalse(downloaded(PRICED_10));
	}

	/** A subject's question store that one part of the app holds open opens again for another. */
	@Test
	public void questionStoreOpensAgainWhileOpen() throws Exception {
		// Opens the subject's question database twice through one ArticleDao; the second call must
		// return an open database, and finally closes it even when the check fails.
		ArticleDao store = new ArticleDao(AppConfig.getDeviceId(app), AppConfig.getQuestionDbName(SUBJECT));
		store.getDatabase(app);
		try {
			assertTrue(store.getDatabase(app).isOpen());
		} finally {
			store.close();
		}
	}

	@Test
	public void backBeforeTheDownloadServiceConnectsAsksAboutDownloadingInBackground() {
		// Makes bindService fail, so the screen never gets its service.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloaderService.class));
		List list = new ArrayList();
		list.add(serverBank(FREE));
		DownloadActivity screen = Phone.open(new Intent(app, DownloadActivity.class).putExtra("downList", (Serializable) list));
		// Sent straight to onKeyUp with a null event; the screen must ask about downloading in the
		// background instead of finishing.
		screen.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals("后台下载？", screen.dialogHelper.getMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void continueWithoutStudiedBankSaysSo() {
		// Opened with no extras; with no bank to continue, the continue button only toasts.
		StudyActivity study = Phone.open(new Intent(app, StudyActivity.class));
		study.findViewById(R.id.study_tv_continue).performClick();
		assertEquals("目前没有正在学习的科目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(study).getNextStartedActivity());
	}

	@Test
	public void studyScreenWithoutTheBankOnThePhone() {
		// a cloud search hit of a bank the phone doesn't have (二级Java, which no test here buys), as search passes it
		BackendServer.vip(USER, null);
		Map params = new HashMap();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("clid", "11111111-0000-0000-0000-000000000012");
		params.put("keyword", "入口");
		// Loads cloud hits for another subject's keyword the way search does; the one hit belongs
		// to a bank not stored on the phone.
		List hits = new ArticleParser(SysApplication.deviceId).loadArticles("http://www.quizbank.example/JsonAPI/QuestionByJson/ListBySearch", params);
		assertEquals(1, hits.size());
		// The hit list goes to the bank screen with index 0 under the empty-string key and
		// launcher 1; it must show "1/1".
		WXEntryActivity hit = Phone.open(new Intent(app, WXEntryActivity.class).putExtra("list", (Serializable) hits).putExtra("", 0).putExtra("launcher", 1));
		waitText(hit, R.id.tv_questions_count, "1/1");

		// a bank without stored questions: the answer mode is still chosen and kept
		WXEntryActivity empty = Phone.open(new Intent(app, WXEntryActivity.class).putExtra("", "22222222-0000-0000-0000-000000000122").putExtra("launcher", 0));
		Phone.idle(300);
		empty.findViewById(R.id.btn_title_right_ico).performClick();
		Dialog modes = ShadowDialog.getLatestDialog();
		modes.findViewById(R.id.rbtn_dialog_radio_2).performClick();
		modes.findViewById(R.id.btn_ok).performClick();
		assertEquals(R.id.rbtn_dialog_radio_2, AppConfig.getArticleReadMode(empty));
	}

	// ------------------------------------------------------------------ shared steps

	/** Opens the home screen and taps one of its tiles; returns the screen it opens. */
	private Intent fromHome(int tile) {
		// Opens a fresh home screen each time; activities it starts on its own are cleared so
		// waitForStart returns only the tile's screen.
		Activity home = Phone.open(new Intent(app, IndexActivity.class));
		Phone.idle(300);
		shadowOf(app).clearNextStartedActivities();
		home.findViewById(tile).performClick();
		Intent next = Phone.waitForStart(3000);
		assertNotNull(next);
		return next;
	}

	private NotDownloadFragment notDownloaded(QuestionsBankActivity banks) {
		// The fragment is looked up by tag; its list fills asynchronously, hence the wait of up to
		// 10 s.
		final NotDownloadFragment tab = (NotDownloadFragment) banks.getSupportFragmentManager().findFragmentByTag("mNotDownFragment");
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tab.questionList != null && tab.questionList.size() > 0;
			}
		}, 10000));
		return tab;
	}

	/** The not-downloaded tab with the given banks ("id|id") ticked, its button tapped: the pay screen with user info. */
	private ActivityController<DownloadPayActivity> payScreen(String ids) {
		QuestionsBankActivity banks = Phone.open(fromHome(R.id.rl_undown));
		NotDownloadFragment tab = notDownloaded(banks);
		ListView rows = tab.refreshListView.getRefreshableView();
		// The ids are split on a literal bar, escaped because split takes a regex; each row whose
		// bank matches is clicked at its position, and an id not listed ticks nothing.
		for (String id : ids.split("\\|")) {
			for (int i = 0; i < tab.questionList.size(); i++) {
				if (((QuestionsBankEntity) tab.questionList.get(i)).getId().equals(id)) {
					rows.performItemClick(null, i, i);
				}
			}
		}
		Phone.idle(100);
		tab.downloadButton.performClick();
		Intent next = shadowOf(banks).getNextStartedActivity();
		assertEquals(DownloadPayActivity.class.getName(), next.getComponent().getClassName());
		// Fully set up, then waits until the bean count shows, a sign that the user's info
		// arrived.
		ActivityController<DownloadPayActivity> screen = Robolectric.buildActivity(DownloadPayActivity.class, next).setup();
		final TextView beans = (TextView) screen.get().findViewById(R.id.tv_beans);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return beans.getText().length() > 0;
			}
		}, 10000));
		return screen;
	}

	/** Taps pay and returns the screen the app opens after the server's answer. */
	private Intent pay(ActivityController<DownloadPayActivity> screen) {
		screen.get().findViewById(R.id.ly_pay).performClick();
		// The screen starts only after the server answers, so this waits up to 10 s.
		Intent next = Phone.waitForStart(10000);
		assertNotNull(next);
		return next;
	}

	private DownloaderService download(Intent downloadScreen) {
		return download(downloadScreen, true);
	}

	/**
	 * Opens the download screen; as Android does, starts the service it asks for, binds it to the screen and
	 * runs until the service ends its work.
	 */
	private DownloaderService download(Intent downloadScreen, boolean succeeds) {
		// The service's binder is registered before the screen is created, because the screen asks
		// for the service while being created; the start request is read right after create.
		ServiceController<DownloaderService> controller = Robolectric.buildService(DownloaderService.class).create();
		final DownloaderService service = controller.get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloaderService.class), service.onBind(null));
		ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class, downloadScreen).create();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric only records startService, so the start command is delivered to the service
		// by hand.
		service.onStartCommand(started, 0, 1);
		screen.start().resume().visible();
		final DownloadActivity activity = screen.get();
		// Waits up to 30 s, until the first bank finished or reached 102 or 105; the service stays
		// null until the screen is bound.
		Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (activity.service == null || activity.service.getDownloadList().isEmpty()) {
					return false;
				}
				Integer progress = ((QuestionsBankEntity) activity.service.getDownloadList().get(0)).getDownProgress();
				return activity.service.isFinished() || progress == 102 || progress == 105;
			}
		}, 30000);
		// Compares the outcome with what the caller expects, so an unpaid bank must not finish.
		assertEquals(succeeds, service.isFinished());
		return service;
	}

	/** The free bank bought and downloaded, unless it already is. */
	private void ensureDownloaded() {
		// Downloads only when missing, so tests pass in any order.
		if (!downloaded(FREE)) {
			download(pay(payScreen(FREE)));
		}
	}

	/** On the question banks screen's downloaded tab: the bank is listed; tick it, delete, confirm. */
	private void deleteOnDownloadedTab(String id) {
		QuestionsBankActivity banks = Phone.open(fromHome(R.id.tv_index_question_bank));
		final DownloadFragment tab = (DownloadFragment) banks.getSupportFragmentManager().findFragmentByTag("mDownFragment");
		// Gives the fragment time to load its list from the database.
		Phone.idle(300);
		int row = -1;
		for (int i = 0; i < tab.questionList.size(); i++) {
			if (((QuestionsBankEntity) tab.questionList.get(i)).getId().equals(id)) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		tab.getListView().performItemClick(null, row, row);
		Phone.idle(100);
		tab.deleteButton.performClick();
		// Read before confirming, so the wait below looks for exactly one fewer row.
		final int before = tab.questionList.size();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tab.questionList.size() == before - 1;
			}
		}, 5000));
	}

	/** Opens the free bank from the study screen, goes to its picture question and collects it unless it is. */
	private void collectPictureQuestion() {
		// Any collected question makes this return at once, because a second tap on the collect
		// button would take the question off again.
		if (!collects(MyCollectEntity.TYPE_ARTICLE).isEmpty()) {
			return;
		}
		collectQuestion(2);
		assertEquals(1, collects(MyCollectEntity.TYPE_ARTICLE).size());
	}

	/** Opens the free bank from the study screen, goes to that question and taps its collect button. */
	private void collectQuestion(int page) {
		// isCheck true and launcher 0 open FREE as the study screen does; the screen is destroyed
		// afterwards as the user leaves it.
		ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("", FREE).putExtra("isCheck", true).putExtra("launcher", 0)).setup();
		ViewPager pager = waitForPages(screen.get());
		pager.setCurrentItem(page, false);
		Phone.idle(200);
		screen.get().findViewById(R.id.tv_collect).performClick();
		screen.pause().stop().destroy();
	}

	/** The collections screen's first collected question, opened in its pager. */
	private ArticleDetailListActivity openCollected() {
		CollectActivity collect = Phone.open(fromHome(R.id.ly_collect));
		Phone.idle(300);
		((CollectArticleFragment) collect.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_content)).getListView().performItemClick(null, 0, 0);
		return Phone.open(shadowOf(collect).getNextStartedActivity());
	}

	/**
	 * Waits, the main thread idle, until the app's workers have done (the deletion among them); until the main thread
	 * runs, the list still agrees with its adapter (a layout in between would throw).
	 */
	private void assertListUntouchedByWorker(ListView list) {
		// Waits at most 250 × 20 ms = 5 s while the executor has active or queued tasks; sleeping
		// instead of idling the looper keeps main-thread posts from running first.
		ThreadPoolExecutor workers = (ThreadPoolExecutor) AppRuntime.getExecutor();
		try {
			for (int i = 0; i < 250 && (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty()); i++) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	/**
	 * The collections of the given type for this device id and SUBJECT.
	 */
	private List collects(Integer type) {
		return DaoProvider.getCollectDao().getCollects(app, AppConfig.getDeviceId(app), SUBJECT, type);
	}

	private void waitForIndex(final String word, final boolean found) {
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Page 0 of the local index search; a null result counts as no hits, and the wait
				// allows 40 s.
				List hits = IndexService.search(SUBJECT, word, 0, SearchMode.NATIVE);
				return (hits != null && !hits.isEmpty()) == found;
			}
		}, 40000));
	}

	private void waitForResults(final SearchActivity search) {
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return search.ready && !search.results.isEmpty();
			}
		}, 10000));
	}

	private ViewPager waitForPages(Activity screen) {
		// Both pager screens use vp_detail; the wait ends once the adapter exists and has built
		// its current page.
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_detail);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && current(pager) != null;
			}
		}, 10000));
		return pager;
	}

	private static WebView current(ViewPager pager) {
		return (WebView) ((ArticleDetailAdapter) pager.getAdapter()).getCurrItemView();
	}

	/** Calls the page's script bridge ("window.article") of the page on screen, as its script does. */
	private static String js(ViewPager pager, String method, Object... args) {
		try {
			// The shadow keeps what was added with addJavascriptInterface under "article"; the
			// first public method with the name is called, and setAccessible lets a public method
			// of a non-public class be invoked.
			Object bridge = shadowOf(current(pager)).getJavascriptInterface("article");
			for (Method m : bridge.getClass().getMethods()) {
				if (m.getName().equals(method)) {
					m.setAccessible(true);
					return (String) m.invoke(bridge, args);
				}
			}
			// Reached only when the bridge has no method of that name.
			throw new AssertionError(method);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private QuestionsBankEntity serverBank(String id) {
		Map params = new HashMap();
		params.put("clid", SUBJECT);
		params.put("eqidgroup", "0");
		// Asks the server for SUBJECT's banks with eqidgroup "0" and returns the one with this id,
		// or fails the test.
		for (Object bank : new QuestionsBankParser().loadQuestionsBanks("https://www.exambank.example/JsonAPI/ExamQuestionByJson/ListByJson", params)) {
			if (((QuestionsBankEntity) bank).getId().equals(id)) {
				return (QuestionsBankEntity) bank;
			}
		}
		throw new AssertionError(id);
	}

	private QuestionsBankEntity bank(String id) {
		KkbDbHelper helper = new KkbDbHelper(app);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns null when the bank has no row, which callers read as deleted or never
		// downloaded.
		QuestionsBankEntity bank = DaoProvider.getQuestionsBankDao().getQuestion(db, id);
		db.close();
		helper.close();
		return bank;
	}

	private boolean downloaded(String id) {
		QuestionsBankEntity bank = bank(id);
		// Boolean.TRUE.equals treats a null isDown as not downloaded.
		return bank != null && Boolean.TRUE.equals(bank.getIsDown());
	}

	private static QuestionsBankEntity find(List banks, String id) {
		for (Object bank : banks) {
			if (((QuestionsBankEntity) bank).getId().equals(id)) {
				return (QuestionsBankEntity) bank;
			}
		}
		throw new AssertionError(id);
	}

	/** The hot, new or finished mark a bank row shows. */
	private static Object mark(View row) {
		// Null when the row shows no mark.
		return ((ImageView) row.findViewById(R.id.iv_hotspot)).getDrawable();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitText(Activity screen, final int id, final String value) {
		final TextView view = (TextView) screen.findViewById(id);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(value);
			}
		}, 10000));
	}
}
