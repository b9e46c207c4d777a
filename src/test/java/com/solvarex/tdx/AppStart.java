package com.solvarex.tdx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: launches the activity the manifest names as launcher, follows the screens it starts until the
 * screen settles, and prints which screen shows and its visible texts. Not part of the test run (name).
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		// Restricting the query to the app's package finds only its own launcher; the first one
		// found is taken.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// At most five hops, so a screen that keeps starting another cannot loop forever. Each hop
		// runs 3 s of posted work (timers included), then waits 500 ms of real time for background
		// answers.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			// No further screen was asked for, so this one has settled.
			if (next == null || next.getComponent() == null) {
				break;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
