// Stand-in for the Baidu location client (com.baidu.location.LocationClient), a device stand-in: start() hands the
// reading a test has set with setReading(BDLocation) to the registered listeners on the main looper; without a
// reading it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation reading;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** For tests: the place the device reports from now on (null: none). */
	public static void setReading(BDLocation location) {
		reading = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation location = reading;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
