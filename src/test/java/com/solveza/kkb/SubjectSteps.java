package com.solveza.kkb;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.questions.QuestionsBankDownloader;
import com.xs.common.AppConfig;
import com.xs.common.HttpUtil;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;

import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Steps the subject, home and version tests share: a start of the app, a subject chosen on its screens, a download. */
final class SubjectSteps {

	static final String DEMO = "demo@kkb.example";
	static final String ZERO = "00000000-0000-0000-0000-000000000000";

	private SubjectSteps() {
	}

	/** A new process with no session: the app's statics as they start (they outlive a test method in one JVM). */
	static void newProcess() {
		BackendServer.start();
		BackendServer.reset();
		SysApplication.pendingSync = false;
		SysApplication.passId = "";
		SysApplication.password = "";
		SysApplication.downloading = false;
		Phone.mountStorage();
	}

	/** The returning demo user starts the app: splash, auto log-in, then the screen the app opens next. */
	static Activity start() {
		newProcess();
		Phone.returningUser(DEMO, "123456");
		return Phone.open(Phone.launchSignedIn());
	}

	/** On the subject screen: the "新选" tab, then the names down to a leaf; returns what the app opens then. */
	static Intent choose(final Activity channels, String... path) {
		channels.findViewById(R.id.channel_btn_left).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return channels.findViewById(R.id.pullToRefreshListView) != null;
			}
		});
		Activity screen = channels;
		for (int i = 0;; i++) {
			ListView list = list(screen);
			awaitRow(list, path[i]);
			click(list, titles(list).indexOf(path[i]));
			Intent next = Phone.waitForStart(10000);
			if (i == path.length - 1) {
				return next;
			}
			screen = Phone.open(next);
		}
	}

	/** The home screen of the returning user, on the subject the path leads to. */
	static Activity home(String... path) {
		return Phone.open(choose(start(), path));
	}

	static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.channel_tv_title));
		}
		return titles;
	}

	static void awaitRow(final ListView list, final String title) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).contains(title);
			}
		});
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Runs the app until the condition holds, failing after 10 s. */
	static void await(Callable<Boolean> condition) {
		if (!Phone.runUntil(condition, 10000)) {
			throw new AssertionError("the app did not get there in time");
		}
	}

	/** The first view of a type under a view (the badge is added beside its target at run time). */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The demo user gets a free bank of the current subject: the purchase the pay screen makes (server and bank row),
	 * then the download service's own downloader, run to its end.
	 */
	static void download(String bankId, String title) {
		Context app = RuntimeEnvironment.getApplication();
		BackendServer.admin("/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson?passid=" + DEMO + "&pwd=" + AppUtils.md5("123456")
				+ "&eqidgroup=" + bankId + "&ordertype=1");
		QuestionsBankEntity bank = new QuestionsBankEntity();
		bank.setId(bankId);
		bank.setParentId(SysApplication.deviceId);
		bank.setTitle(title);
		bank.setIsBuy(true);
		bank.setIsDown(false);
		KkbDbHelper helper = new KkbDbHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoProvider.getQuestionsBankDao().update(db, bank);
		db.close();
		helper.close();
		Map<String, String> params = new HashMap<String, String>();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("eqid", bankId);
		new QuestionsBankDownloader(app, AppConfig.getDeviceId(app), bank, new Handler(Looper.getMainLooper()), false, params).run();
	}

	/** Makes the app's HTTP and HTTPS go to an address where nothing listens (the server is down for it), or back. */
	static void serverDown(boolean down) {
		for (String scheme : new String[] { "http", "https" }) {
			if (down) {
				System.setProperty(scheme + ".proxyHost", BackendServer.ADDRESS);
				System.setProperty(scheme + ".proxyPort", "9");
			} else {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
		// the async HTTP client reads no proxy property: it gets the same dead proxy, or none, itself
		try {
			Field field = HttpUtil.class.getDeclaredField("httpClient");
			field.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) field.get(null);
			if (down) {
				client.setProxy(BackendServer.ADDRESS, 9);
			} else {
				client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
