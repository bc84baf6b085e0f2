/*
 * Drives the profile screen and its area picker through Robolectric, against the backend and the
 * city database shipped with the app. Each test first sets the location reading that
 * LocationClient hands back, then usually signs in. Screens started for a result are never run by
 * Android here: nextRequest takes the next such intent and checks its request code, the test opens
 * and drives the target with Phone.open, and answer passes the target's result back to the
 * profile. The request codes are 0 for the album, 2 for the crop, 3 for the nickname input and 4
 * for the area picker. Waits poll through Phone.runUntil with a 5 s limit unless stated otherwise.
 */
package com.solveza.kkb.view.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.solveza.kkb.InfoCentreTest;
import com.solveza.kkb.Phone;
import com.solveza.kkb.entity.LocalEntity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The profile and its area picker with "locate me", against the backend stand-in and the shipped city
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the TextView shows exactly value; the value doubles as the failure message.
	 */
	private static void waitFor(final Activity screen, final int id, final String value) {
		assertTrue(value, Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value.equals(text(screen, id));
			}
		}, 5000));
	}

	/** The profile screen as the info centre opens it (no extras), loaded from the server. */
	private static UserInfoActivity profile() {
		// Waits for the account field as the sign that the server's profile has arrived.
		UserInfoActivity profile = Phone.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		waitFor(profile, R.id.user_info_tv_pass_id, "demo@kkb.example");
		return profile;
	}

	/** Hands the result of the screen the profile started back to it, as Android would. */
	private static void answer(Activity caller, Intent request, int resultCode, Intent data) {
		shadowOf(caller).receiveResult(request, resultCode, data);
	}

	private static ShadowActivity.IntentForResult nextRequest(Activity caller, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/** The area picker as the profile opens it. */
	private static UserInfoLocation areaPicker(UserInfoActivity profile) {
		profile.findViewById(R.id.user_info_ll_area).performClick();
		// The area row must start a request with code 4; its intent is opened as the picker.
		return Phone.open(nextRequest(profile, 4).intent);
	}

	/** Waits until the picker's current list shows the region, then taps it. */
	private static void pick(UserInfoLocation picker, String name) {
		// Passes the position as both position and row id to performItemClick, as a real tap
		// would.
		int position = listed(picker, name);
		ListView list = (ListView) picker.findViewById(R.id.lv_content);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the picker's current list shows the region; its position in the list. */
	private static int listed(final UserInfoLocation picker, final String name) {
		// A one-element array so the anonymous Callable can hand back the position it found.
		final int[] position = { -1 };
		assertTrue(name, Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = ((ListView) picker.findViewById(R.id.lv_content)).getAdapter();
				// The adapter may still be null while the list loads; that counts as not found yet
				// and the poll tries again.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					Object item = adapter.getItem(i);
					if (item instanceof LocalEntity && name.equals(((LocalEntity) item).getName())) {
						position[0] = i;
						return true;
					}
				}
				return false;
			}
		}, 5000));
		return position[0];
	}

	private static void waitForResult(final Activity picker, String location, String id) {
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picker.isFinishing();
			}
		}, 5000));
		// The picker ends with result code 1 and the chosen area's text and id as the "location"
		// and "id" extras.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(location, shadowOf(picker).getResultIntent().getStringExtra("location"));
		assertEquals(id, shadowOf(picker).getResultIntent().getStringExtra("id"));
	}

	private static void editNick(UserInfoActivity profile, String nick) {
		profile.findViewById(R.id.user_info_ll_nick_name).performClick();
		Intent request = nextRequest(profile, 3).intent;
		UserInfoInputActivity input = Phone.open(request);
		((EditText) input.findViewById(R.id.et_content)).setText(nick);
		input.findViewById(R.id.btn_submit).performClick();
		// Forwards the input screen's result code and data, so an empty nickname reaches the
		// profile as the input screen reports it.
		answer(profile, request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	private static void back(Activity screen) {
		// Calls onKeyDown directly, the path the picker uses to step back a level.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void profileLoadsEditsAndSaves() throws Exception {
		// A null reading means "locate me" finds nothing during this test.
		LocationClient.setReading(null);
		final UserInfoActivity profile = InfoCentreTest.openFromInfoCentre(InfoCentreTest.signIn(),
				R.id.info_centre_rl_user_info, UserInfoActivity.class);
		waitFor(profile, R.id.user_info_tv_pass_id, "demo@kkb.example");
		assertEquals("小明", text(profile, R.id.user_info_tv_nick_name));
		assertEquals("男", text(profile, R.id.user_info_tv_gender));
		assertEquals("10001", text(profile, R.id.user_info_tv_tencent));
		assertEquals("13800000001", text(profile, R.id.user_info_tv_phone));
		// The loaded area ends with a space, while areas chosen in the picker do not.
		assertEquals("北京市 东城区 ", text(profile, R.id.user_info_tv_area));

		// nick: the input screen; an empty one leaves the nick as it was
		editNick(profile, "");
		assertEquals("小明", text(profile, R.id.user_info_tv_nick_name));
		editNick(profile, "小刚");
		assertEquals("小刚", text(profile, R.id.user_info_tv_nick_name));

		// gender: the choice dialog
		profile.findViewById(R.id.user_info_ll_gender).performClick();
		// Item 1 of the gender dialog sets the female value.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("女", text(profile, R.id.user_info_tv_gender));

		// avatar: album, then crop; the cropped picture is saved as header.png
		profile.findViewById(R.id.user_info_iv_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		Intent request = nextRequest(profile, 0).intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// Answering the album request with an image URI makes the profile start a crop request
		// with code 2.
		answer(profile, request, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
		request = nextRequest(profile, 2).intent;
		assertEquals("com.android.camera.action.CROP", request.getAction());
		// An 80x80 solid blue bitmap returned as the "data" extra stands for the cropped picture.
		Bitmap cropped = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		answer(profile, request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// imageReady turns true once the cropped picture is written to headerFile, so the bytes
		// are read only after that.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return profile.imageReady;
			}
		}, 5000));
		byte[] header = Files.readAllBytes(profile.headerFile.toPath());

		// save
		assertTrue(profile.findViewById(R.id.btn_title_right_ico).isShown());
		profile.findViewById(R.id.btn_title_right_ico).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return profile.isFinishing();
			}
		}, 5000));

		// the server keeps them: the profile loads them back, the avatar is the file sent
		UserInfoActivity reloaded = profile();
		assertEquals("小刚", text(reloaded, R.id.user_info_tv_nick_name));
		assertEquals("女", text(reloaded, R.id.user_info_tv_gender));
		// The avatar the server serves must match, byte for byte, the file the profile wrote.
		assertArrayEquals(header, get("http://www.studyapp.example/avatar/u1.png"));
	}

	@Test
	public void refusedLoadAndSaveShowTheServersMessage() {
		LocationClient.setReading(null);
		InfoCentreTest.signIn();
		// the password was changed elsewhere since this session signed in
		SysApplication.password = "0";
		final UserInfoActivity profile = Phone.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		Callable<Boolean> refused = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Phone.shows(profile, "用户名或密码错误");
			}
		};
		assertTrue(Phone.runUntil(refused, 5000));
		// With the load refused, the nickname field stays empty.
		assertEquals("", text(profile, R.id.user_info_tv_nick_name));
		// the banner goes after a while; saving brings it back
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !refused.call();
			}
		}, 10000));
		profile.findViewById(R.id.btn_title_right_ico).performClick();
		assertTrue(Phone.runUntil(refused, 5000));
		// A refused save keeps the profile open.
		assertFalse(profile.isFinishing());
	}

	@Test
	public void areaPickerGoesProvinceCityDistrict() {
		LocationClient.setReading(null);
		InfoCentreTest.signIn();
		UserInfoActivity profile = profile();
		UserInfoLocation picker = areaPicker(profile);
		// The picker opens showing the profile's current area.
		assertEquals("北京市 东城区 ", text(picker, R.id.tv_position));
		pick(picker, "广东省");
		pick(picker, "广州市");
		pick(picker, "天河区");
		waitForResult(picker, "广东省 广州市 天河区", "440106");
		// The picker's own intent serves as the request that is answered, with the same code 1 the
		// picker returned.
		answer(profile, picker.getIntent(), 1, shadowOf(picker).getResultIntent());
		assertEquals("广东省 广州市 天河区", text(profile, R.id.user_info_tv_area));
		// A changed area brings up the save button.
		assertTrue(profile.findViewById(R.id.btn_title_right_ico).isShown());
	}

	@Test
	public void areaPickerShortcutsAndBack() {
		LocationClient.setReading(null);
		InfoCentreTest.signIn();
		// An empty "location" extra opens the picker at the province list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoLocation.class).putExtra("location", "");
		// a municipality has no city level: its districts are final
		UserInfoLocation picker = Phone.open(intent);
		pick(picker, "北京市");
		pick(picker, "东城区");
		// 110101 is the id the database gives this district.
		waitForResult(picker, "北京市 东城区", "110101");
		// Hong Kong and Macao are final at once
		picker = Phone.open(intent);
		pick(picker, "香港特别行政区");
		waitForResult(picker, "香港特别行政区", "810000");
		// back goes up one level; on the provinces it closes without a result
		picker = Phone.open(intent);
		pick(picker, "广东省");
		pick(picker, "广州市");
		// From the district list of a city, back shows that province's city list again, where
		// another city can be picked.
		back(picker);
		pick(picker, "深圳市");
		pick(picker, "福田区");
		waitForResult(picker, "广东省 深圳市 福田区", "440304");
		picker = Phone.open(intent);
		// Back on the province list finishes the picker with RESULT_CANCELED, so the caller gets
		// no area.
		back(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void locateMeShowsAndPicksThePlace() {
		LocationClient.setReading(new BDLocation("广东省", "广州市", "天河区"));
		InfoCentreTest.signIn();
		UserInfoActivity profile = profile();
		UserInfoLocation picker = areaPicker(profile);
		// Once located, the current-location row shows the reading's province, city and district.
		waitFor(picker, R.id.tv_current_location, "广东省 广州市 天河区");
		picker.findViewById(R.id.ll_current_location).performClick();
		waitForResult(picker, "广东省 广州市 天河区", "440106");
	}

	@Test
	public void locateMeFallsBackAndWaits() {
		// No sign-in in this test; storage is mounted directly before the picker is opened.
		Phone.mountStorage();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoLocation.class).putExtra("location", "");
		// a district the database doesn't know: the city's id
		LocationClient.setReading(new BDLocation("广东省", "广州市", "未名区"));
		UserInfoLocation picker = Phone.open(intent);
		waitFor(picker, R.id.tv_current_location, "广东省 广州市 未名区");
		picker.findViewById(R.id.ll_current_location).performClick();
		// The reading's text is kept as it was, but the id falls back to the city's, 440100.
		waitForResult(picker, "广东省 广州市 未名区", "440100");
		// no reading: it keeps locating and the row does nothing
		LocationClient.setReading(null);
		picker = Phone.open(intent);
		// Waiting for the province list makes sure the picker has loaded before its locating text
		// is checked.
		listed(picker, "广东省");
		assertEquals("定位中...", text(picker, R.id.tv_current_location));
		picker.findViewById(R.id.ll_current_location).performClick();
		// While still locating, tapping the row neither picks anything nor closes the picker.
		assertFalse(picker.isFinishing());
	}
}
