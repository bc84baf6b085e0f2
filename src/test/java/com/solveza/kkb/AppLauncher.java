package com.solveza.kkb;

import android.app.Activity;
import android.content.Intent;

import com.solveza.kkb.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as the host: `mvn -B test -Dtest=AppLauncher`
 * (a returning user: `-Daccount=demo@kkb.example -Dpassword=123456`). Saves a picture of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() {
		BackendServer.start();
		Phone.mountStorage();
		String account = System.getProperty("account");
		if (account != null) {
			Phone.returningUser(account, System.getProperty("password", ""));
		}
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(screen, 1);
		Intent next = Phone.waitForStart(10000);
		for (int i = 2; next != null && i <= 3; i++) {
			screen = Phone.open(next);
			Phone.idle(1500);
			show(screen, i);
			next = Phone.waitForStart(100);
		}
	}

	private static void show(Activity screen, int step) {
		String name = step + "-" + screen.getClass().getSimpleName();
		System.out.println("screen " + name + ": " + Phone.snap(screen, name));
	}
}
