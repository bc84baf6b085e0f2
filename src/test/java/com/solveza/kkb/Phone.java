package com.solveza.kkb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SplashActivity;
import com.solveza.kkb.view.SysApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the phone and Android do around the app in a test: the SD card, a returning user's saved account, running the
 * main looper while the app's threads and the backend stand-in answer, opening the screen the app asked for, and a
 * picture of a screen.
 */
public final class Phone {

	private Phone() {
	}

	/** The SD card is in (Robolectric's default is "removed"). */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A returning user: the guide was seen for this version and the account was saved by an earlier log-in; the
	 * app's process then starts on that state.
	 */
	public static void returningUser(String passid, String password) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("run", 0).edit().putBoolean("isFirst", false).putInt("ver", 1).commit();
		context.getSharedPreferences("kkb_user_info", 0).edit().putString("passid", passid)
				.putString("pwd", AppUtils.md5(password)).putBoolean("autologin", true).putString("logintype", "1").commit();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Runs the main looper (and its clock) until the condition holds; false when it didn't within the time. */
	public static boolean runUntil(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the looper until the app starts an activity, and returns that intent (null when none in time). */
	public static Intent waitForStart(long timeoutMillis) {
		final Intent[] started = new Intent[1];
		runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		}, timeoutMillis);
		return started[0];
	}

	/** Opens the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window at a phone's size into target/screens/NAME.png. */
	public static File snap(Activity activity, String name) {
		try {
			View root = activity.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + name + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when the activity's window shows a text view with exactly this text (a message banner, a label). */
	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the main looper for that long, on its clock and in real time (a slow machine makes fewer steps): whatever
	 * the app does meanwhile on its own.
	 */
	public static void idle(long millis) {
		final long clock = SystemClock.uptimeMillis() + millis;
		final long end = System.currentTimeMillis() + millis;
		runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SystemClock.uptimeMillis() >= clock && System.currentTimeMillis() >= end;
			}
		}, millis + 60000);
	}

	/**
	 * A process start of the returning user: the splash screen, run until its auto-login has come back and it has
	 * started its next screen; that screen's intent.
	 */
	public static Intent launchSignedIn() {
		SysApplication.pendingSync = false;
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SysApplication.pendingSync;
			}
		}, 10000) ? waitForStart(10000) : null;
		if (next == null) {
			throw new AssertionError("the splash screen did not sign in and move on");
		}
		return next;
	}
}
