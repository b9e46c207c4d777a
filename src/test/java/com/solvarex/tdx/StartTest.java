/*
 * Runs the app's startup under Robolectric: the splash, the first-run guide into the main screen,
 * guest limits, the double-back exit, the scan entry and the version check's update download.
 * splashToNext checks the version label and runs the splash's timed hand-off. dragLeft swipes the
 * guide's last page to bring up its entry popup. Within one test, a second splash after the guide
 * goes straight to the main screen.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityLogin;
import com.solvarex.tdx.ui.GuideActivity;
import com.solvarex.tdx.ui.SplashActivity;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	private static SplashActivity splashToNext() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("V2.7.0", text(splash, R.id.version));
		// The splash must have finished by 2000 ms of main looper time; the caller then follows it
		// to the screen it started.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return splash;
	}

	private static void dragLeft(View view) {
		// DOWN at x 400, MOVE events from x 350 to 100 in 50 px steps at t+150 to t+400, then UP
		// at x 100 at t+450, all at y 500.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 500, 0));
		for (int x = 350; x >= 100; x -= 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 - x, MotionEvent.ACTION_MOVE, x, 500, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void firstRunGoesThroughTheGuideAndTheNextStartStraightToTheMainScreen() {
		GuideActivity guide = follow(splashToNext(), GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_activity_viewpager);
		// Jumps to the last page (index 2) and idles 1500 ms so the page settles before the swipe.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		dragLeft(pager.getChildAt(2));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the last page's swipe shows the entry picture", popup);
		// Tapping the popup's picture leaves the guide for ActivityGlobal.
		popup.getContentView().findViewById(R.id.img).performClick();

		ActivityGlobal main = follow(guide, ActivityGlobal.class);
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("您好，游客（请登录）"));
		// The main screen checks the version as soon as it opens, even for a guest.
		waitForCall("UpdateAndroidVersionRequest", 1);

		// mine tab: guest view; order tab: guests are sent to the login screen
		main.findViewById(R.id.ly_mine).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
		// ly_more shows the order entries. A guest tapping action_guonei is sent to ActivityLogin
		// instead.
		main.findViewById(R.id.ly_more).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.action_guonei).performClick();
		assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// back twice leaves
		main.onBackPressed();
		// The first back only shows the exit toast; only a second back finishes the screen.
		assertEquals("再按一次退出天地行", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// The guide is shown once: in the same test, the next splash leads straight to
		// ActivityGlobal.
		follow(splashToNext(), ActivityGlobal.class);
	}

	@Test
	public void signedInScanOpensTheScanner() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		tap(main.findViewById(R.id.ly_more));
		tap(main.findViewById(R.id.home_scan));
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner is started with capture code 103 in the BUNDLE_KEY_INTENT_CAPTURE_CODE
		// extra, read back with -1 as the default when it is missing.
		assertEquals(103, scan.getIntExtra("BUNDLE_KEY_INTENT_CAPTURE_CODE", -1));
	}

	@Test
	public void versionCheckOffersTheUpdateOnlyToAnOlderVersion() throws Exception {
		Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		waitForCall("UpdateAndroidVersionRequest", 1);
		// When the server's latest version matches the installed one, no dialog is shown.
		assertNull("the current version is not asked to update", ShadowAlertDialog.getLatestAlertDialog());

		// Raising the latest version to V2.8.0 makes the next main screen's check, call 2, offer
		// the update.
		server.state().getAsJsonObject("androidVersion").addProperty("latest", "V2.8.0");
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		waitForCall("UpdateAndroidVersionRequest", 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本，是否更新？", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

		// The positive button starts a download, and the installer intent comes only after it, so
		// the test polls for it.
		waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data path points at the downloaded file, whose bytes must equal the
		// server's package text.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertEquals("TDX stand-in update package", apk);
	}
}
