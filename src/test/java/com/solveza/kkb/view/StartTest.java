/*
 * Robolectric tests start the app from SplashActivity and assert which screen it opens. Without
 * storage it shows a message and closes. On first run it opens the guide, and without a saved
 * account it opens login. A returning user goes to the subject screen, or home once a subject is
 * saved. Leaving the splash within its delay opens nothing. Other tests follow the automatic login
 * and the connectivity receiver, both of which work on the static session fields of
 * SysApplication. setUp starts BackendServer and resets those fields before each test, because
 * statics outlive a single test. launch and the loggedIn Callable are the shared steps the tests
 * combine.
 */
package com.solveza.kkb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solveza.kkb.BackendServer;
import com.solveza.kkb.Phone;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Start and route, the first-run guide, network loss: from the splash screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The saved account of every returning-user test; the server is expected to accept it with
	 * "123456" and refuse "654321".
	 */
	private static final String DEMO = "demo@kkb.example";

	private Application app;

	/**
	 * Polled by Phone.runUntil; these tests take pendingSync turning true as the sign that the
	 * automatic login finished.
	 */
	private final Callable<Boolean> loggedIn = new Callable<Boolean>() {
		@Override
		public Boolean call() {
			return SysApplication.pendingSync;
		}
	};

	@Before
	public void setUp() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// These statics keep their values between tests, so each test starts with no session;
		// passId starts as "" here and is expected to become null once the session drops.
		SysApplication.pendingSync = false;
		SysApplication.passId = "";
	}

	/** Launches the splash screen and returns the screen it opens after its 2 s. */
	private static String launch() {
		// setup() runs create, start and resume; the splash then starts its next screen after its
		// delay. Waiting up to 10 s covers that, and null comes back when nothing starts.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = Phone.waitForStart(10000);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void withoutStorageTheSplashShowsTheMessageAndCloses() {
		// Without Phone.mountStorage the storage is unmounted, so the splash must show the tip and
		// finish; the 3 s wait goes past its 2 s delay to prove nothing starts late.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Phone.shows(splash, app.getString(R.string.tip_sd_unmounted)));
		assertTrue(splash.isFinishing());
		assertNull(Phone.waitForStart(3000));
	}

	@Test
	public void leavingTheSplashWithinItsTwoSecondsOpensNoScreen() {
		Phone.mountStorage();
		Phone.returningUser(DEMO, "123456");
		// the first start goes on after its 2 s; the next one the user leaves at once
		assertEquals(ChannelActivity.class.getName(), launch());
		// The whole lifecycle runs through destroy before the delay ends; waiting 4 s, twice the
		// delay, shows the pending start was dropped and not merely slow.
		Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().stop().destroy();
		assertNull(Phone.waitForStart(4000));
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastButtonSavesRunAndOpensLogin() {
		Phone.mountStorage();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = Phone.waitForStart(10000);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		final GuideActivity guide = Phone.open(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		// Five pages; setCurrentItem(4, false) jumps to the last one without animation, and its
		// start button exists only once that page's view is built, hence the wait.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4, false);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return guide.findViewById(R.id.guide_start_app) != null;
			}
		}, 3000));
		guide.findViewById(R.id.guide_start_app).performClick();
		// The "run" prefs (mode 0, private) must now hold isFirst false and ver 1, which later
		// starts read to skip the guide.
		SharedPreferences run = app.getSharedPreferences("run", 0);
		assertFalse(run.getBoolean("isFirst", true));
		assertEquals(1, run.getInt("ver", 0));
		assertEquals(LoginAcitvity.class.getName(), Phone.waitForStart(1000).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withoutSavedAccountTheSplashMakesItsFoldersStartsTheIndexAndOpensLogin() {
		Phone.mountStorage();
		// the guide comes back after an upgrade: seen for an older version
		app.getSharedPreferences("run", 0).edit().putBoolean("isFirst", false).putInt("ver", 0).commit();
		app.onCreate();
		assertTrue(SysApplication.versionChanged);
		app.getSharedPreferences("run", 0).edit().putInt("ver", 1).commit();
		app.onCreate();
		assertFalse(SysApplication.versionChanged);
		assertEquals(LoginAcitvity.class.getName(), launch());
		// Besides routing to login, the splash must have started IndexService and created the temp
		// and image folders.
		assertEquals(IndexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(new File(Constants.TEMP_DIR).isDirectory());
		assertTrue(new File(Constants.IMAGE_DIR).isDirectory());
	}

	@Test
	public void aReturningUserIsLoggedInAutomaticallyAndChoosesASubject() {
		Phone.mountStorage();
		Phone.returningUser(DEMO, "123456");
		assertEquals(ChannelActivity.class.getName(), launch());
		assertTrue(Phone.runUntil(loggedIn, 5000));
		assertEquals(DEMO, SysApplication.passId);
		// The stored password is the MD5 of the typed one, as AppUtils.md5 computes it.
		assertEquals(AppUtils.md5("123456"), SysApplication.password);
	}

	@Test
	public void aReturningUserWithASubjectGoesHome() {
		Phone.mountStorage();
		// A saved second_id, the chosen subject, sends the returning user to IndexActivity instead
		// of ChannelActivity.
		app.getSharedPreferences("kkb_param_config", 0).edit()
				.putString("second_id", "11111111-0000-0000-0000-000000000011").commit();
		Phone.returningUser(DEMO, "123456");
		assertEquals(IndexActivity.class.getName(), launch());
	}

	@Test
	public void aRefusedOrSwitchedOffAutoLoginLeavesTheSessionClosed() {
		Phone.mountStorage();
		// The wrong password still routes to the subject screen, but the login fails, so
		// pendingSync is still false after 1.5 s.
		Phone.returningUser(DEMO, "654321");
		assertEquals(ChannelActivity.class.getName(), launch());
		Phone.idle(1500);
		assertFalse(SysApplication.pendingSync);

		// the right password, but "auto login" was unticked: nothing is sent
		Phone.returningUser(DEMO, "123456");
		// With autologin false in kkb_user_info, no login is sent even with the right password.
		app.getSharedPreferences("kkb_user_info", 0).edit().putBoolean("autologin", false).commit();
		assertEquals(ChannelActivity.class.getName(), launch());
		Phone.idle(1500);
		assertFalse(SysApplication.pendingSync);
	}

	@Test
	public void losingTheNetworkDropsTheSession() {
		Phone.mountStorage();
		Phone.returningUser(DEMO, "123456");
		launch();
		assertTrue(Phone.runUntil(loggedIn, 5000));

		// a change that leaves a network up keeps the session
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver runs on the main looper; idling it delivers the broadcast before the
		// assertion reads the flag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SysApplication.pendingSync);

		// A null active network is how the shadow reports none; the receiver must then clear
		// passId and password to null and toast the interruption.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SysApplication.pendingSync);
		assertNull(SysApplication.passId);
		assertNull(SysApplication.password);
		assertEquals("网络中断", ShadowToast.getTextOfLatestToast());
	}
}
