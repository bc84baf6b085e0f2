/*
 * Robolectric tests for the app's version check, reached from two places: the dialog the home
 * screen shows on start, and the info centre's update row. They also cover the upgrade download.
 * When the server reports a newer version, the dialog must show the release notes and close on its
 * clear button. Its OK button must download the package under a progress dialog, start an
 * ACTION_VIEW install intent for the saved file and kill the process. The same version must give
 * the latest-version toast, and a silent server the network-failure toast. The check answers
 * asynchronously, so the helpers poll with SubjectSteps.await until the newest dialog or toast
 * matches.
 */
package com.solveza.kkb;

import static com.solveza.kkb.SubjectSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveza.kkb.view.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The version check on the home screen and in the info centre, and the upgrade download. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	/**
	 * Runs after each test, so the outage the second test sets with serverDown(true) cannot reach
	 * whichever test runs next.
	 */
	@After
	public void serverUp() {
		SubjectSteps.serverDown(false);
	}

	@Test
	public void newerVersionShowsNotesAndOkDownloadsThePackage() throws Exception {
		// No BackendServer.version call comes before this, so the check made on start is expected
		// to find a version newer than the app's.
		Activity home = SubjectSteps.home("英语四级");
		// on start the home screen offers the update; "下次再说" only closes it
		Dialog offer = awaitDialog("版本更新");
		// The notes arrive as two lines joined by a newline; the second check below expects the
		// same text from the row's check.
		assertEquals("修复已知问题\n新增云搜索", text(offer, R.id.tv_version_updating_dialog_msg));
		offer.findViewById(R.id.btn_version_updating_clear).performClick();
		assertFalse(offer.isShowing());

		// the info centre's row asks again; OK downloads with a progress dialog, then opens the installer
		home.findViewById(R.id.info_centre_rl_app_updated).performClick();
		Dialog again = awaitDialog("版本更新");
		assertEquals("修复已知问题\n新增云搜索", text(again, R.id.tv_version_updating_dialog_msg));
		again.findViewById(R.id.btn_version_updating_ok).performClick();
		// Read right after the click: the OK button must show the progress dialog at once, or this
		// returns the update dialog and the title check fails.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("新版下载", text(progress, R.id.tv_progress_dialog_title));
		// A one-element array lets the anonymous Callable hand the captured intent back to the
		// test, since it may only read final locals.
		final Intent[] install = new Intent[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				install[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Both conditions must hold: an activity was started and the progress dialog is
				// gone, so the file and bar checks below never run mid-download.
				return install[0] != null && !progress.isShowing();
			}
		});
		// A value above zero shows the bar advanced during the download, not just that the dialog
		// appeared.
		assertTrue(((ProgressBar) progress.findViewById(R.id.pb_progress)).getProgress() > 0);
		// The install intent's data is a file path; the package must sit directly in external
		// storage, its name ending in the version-2 suffix, holding the bytes the server sent.
		File apk = new File(install[0].getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		assertTrue(apk.getName().endsWith("_kkb_r_2.apk"));
		assertEquals("stand-in package of version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// ShadowProcess records the kill of the app's own pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void sameVersionIsTheLatestAndAFailedCheckSaysSo() {
		// The subject is chosen and the server set to version 1 before home opens, so the check on
		// start already sees no newer version and shows no offer.
		Intent toHome = SubjectSteps.choose(SubjectSteps.start(), "英语四级");
		BackendServer.version(1);
		Activity home = Phone.open(toHome);
		home.findViewById(R.id.info_centre_rl_app_updated).performClick();
		awaitToast("当前已是最新版本!");
		Dialog latest = ShadowDialog.getLatestDialog();
		// Passes if no dialog was ever shown, or if the newest one lacks the update dialog's title
		// view.
		assertTrue(latest == null || latest.findViewById(R.id.tv_version_updating_dialog_title) == null);

		// no answer from the server: the check reports the network failure
		SubjectSteps.serverDown(true);
		home.findViewById(R.id.info_centre_rl_app_updated).performClick();
		awaitToast("网络异常,请稍后再试");
	}

	private static void awaitToast(final String text) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Checking for the title view before reading it keeps text() from failing on a dialog of
	 * another kind; the dialog returned is the one just matched unless another opened in between.
	 */
	private static Dialog awaitDialog(final String title) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.tv_version_updating_dialog_title) != null
						&& text(d, R.id.tv_version_updating_dialog_title).equals(title);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Expects a TextView under the id; a missing view throws NullPointerException, which only
	 * happens for ids the dialog lacks.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
