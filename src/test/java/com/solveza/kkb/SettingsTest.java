/*
 * Opens the settings screen by building IndexActivity and clicking its settings entry through
 * RechargeTest.click, which clears earlier starts and opens the SoftSettingActivity the click
 * starts. One test checks each of the six rows the list adapter builds. Another writes rows
 * straight into the traffic table, opens the last row's statistics screen, checks the figures it
 * shows, and checks that its button clears them. The third sends the boot broadcast and counts the
 * traffic rows that are on.
 */
package com.solveza.kkb;

import static com.solveza.kkb.RechargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solveza.kkb.cache.CacheDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.TrafficEntity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.setting.SoftSettingActivity;
import com.solveza.kkb.view.setting.TrafficStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings reached from the info centre, and its traffic row's statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Both tests that open settings start the server and mount storage before the activity is
	 * built, so the index screen and its click see them.
	 */
	private static SoftSettingActivity settings() {
		BackendServer.start();
		Phone.mountStorage();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		return RechargeTest.click(index, R.id.info_centre_rl_setting, SoftSettingActivity.class);
	}

	private static View row(ListView list, int position) {
		// A fresh row view is built from the adapter each time, with no recycled view, so its
		// texts and icons are read as the adapter sets them.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void settingsListSixRowsWithoutSwitches() {
		ListView list = (ListView) settings().findViewById(R.id.lv_content);
		String[] descriptions = { "软件操作引导，和使用帮助", "功能操作提示信息", "软件操作时的音效声音", "当有新的通知公告信息时通知栏提醒",
				"当有新版本时提示软件更新", "网络流量使用信息" };
		int[] icons = { R.drawable.soft_setting_user_guide, R.drawable.soft_setting_action_remark, R.drawable.soft_setting_sound,
				R.drawable.soft_setting_notice, R.drawable.soft_setting_update_hint,
				R.drawable.soft_setting_security_updated_password };
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = row(list, i);
			assertEquals("", ((TextView) row.findViewById(R.id.tv_soft_settiong_item)).getText().toString());
			assertEquals(descriptions[i], ((TextView) row.findViewById(R.id.tv_soft_settiong_item_state)).getText().toString());
			// Checks the resource each icon drawable was created from, so the sixth row is
			// expected to show the password icon.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.soft_settomg_iv_ico)).getDrawable()).getCreatedFromResId());
			// the row names are hidden blanks: the arrow shows, the switch doesn't
			assertEquals(View.GONE, row.findViewById(R.id.soft_settomg_iv_right_wiper_switch).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.soft_setting_iv_right_ico).getVisibility());
			assertNotNull(((ImageView) row.findViewById(R.id.soft_setting_iv_right_ico)).getDrawable());
		}
	}

	private static void stored(String date, long sent, long received) {
		// Each call opens its own writable database and closes it after one insert, so the row is
		// committed before the screen reads the table.
		SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("create_date", date);
		// Every stored row gets state 2; the test does not vary it.
		values.put("state", 2);
		values.put("traffic", sent);
		values.put("value", received);
		db.insert("kkb_traffic_statistics_log", null, values);
		db.close();
	}

	@Test
	public void trafficShowsTheStoredFiguresAndClears() {
		SoftSettingActivity settings = settings();
		// two earlier sessions, recorded at shutdown: one today, one long ago (bytes; shown in KB, above 500 KB in MB)
		stored(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 2048 * 1024 + 512, 300 * 1024 + 512);
		// This row falls outside today's fields and only adds to the totals: 2048 + 1024 KB sent
		// is shown as "3.0", and 300 + 100 KB received is shown as "400".
		stored("2000-01-01 10:00:00", 1024 * 1024 + 512, 100 * 1024 + 512);
		ListView list = (ListView) settings.findViewById(R.id.lv_content);
		// Position 5 is the last row, the network traffic one.
		list.performItemClick(row(list, 5), 5, 5);
		// No started activities are cleared first. RechargeTest.next passes over starts of other
		// screens and waits up to 10 s for this one.
		TrafficStatisticsActivity traffic = RechargeTest.next(TrafficStatisticsActivity.class);
		assertEquals("2.0", text(traffic, R.id.tv_traffic_send));
		assertEquals("300", text(traffic, R.id.tv_traffic_receive));
		assertEquals("3.0", text(traffic, R.id.tv_traffic_send_count));
		assertEquals("400", text(traffic, R.id.tv_traffic_receive_count));

		// After the button is pressed, every one of the four figures must read "0".
		traffic.findViewById(R.id.btn_submit).performClick();
		for (int id : new int[] { R.id.tv_traffic_send, R.id.tv_traffic_receive, R.id.tv_traffic_send_count,
				R.id.tv_traffic_receive_count }) {
			assertEquals("0", text(traffic, id));
		}
	}

	@Test
	public void bootIsRecordedWhileTrafficIsCounted() {
		// traffic statistics are on by default; the phone starts up
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the main looper so the broadcast is delivered before the database is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SQLiteDatabase db = new CacheDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Exactly one row with STATE_ON must exist after a single boot.
		assertEquals(1, DaoProvider.getTrafficDao().queryByState(db, TrafficEntity.STATE_ON).size());
		db.close();
	}
}
