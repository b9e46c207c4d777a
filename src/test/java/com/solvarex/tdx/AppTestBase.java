package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityLogin;

import stubserver.StubServer;

/** Runs the app under Robolectric against a fresh in-process stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	private JsonObject seed;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// A deep copy keeps the starting tables, so seededOrders counts what the seed held rather
		// than what the test added.
		seed = server.state().deepCopy();
		System.setProperty("tdx.server", server.origin());
		// These are the JDK's standard proxy properties, so the app's plain HTTP requests reach
		// this server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// the phone has its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The external storage directory must exist for code that writes there under Robolectric.
		Environment.getExternalStorageDirectory().mkdirs();
	}

	/** Lets the requests still in flight have their answers, so that none is left to a later test, then stops the server. */
	@After
	public void stopServer() {
		waitUntil("requests in flight", () -> HttpUtils.pendingRequests() == 0);
		server.stop();
	}

	/** Idles the main looper until the condition holds (requests answer on background threads). */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Fails after 15 s instead of hanging the run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the callbacks that background requests have posted to the main thread, then
			// checks the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Gives the request threads time to progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the server has answered the named operation (at least n times in all) and the app has had its answers. */
	protected void waitForCall(String op, int n) {
		// The count alone is not enough, because the server may have answered while the app's
		// callback is still pending.
		waitUntil(op, () -> server.calls().stream().filter(op::equals).count() >= n && HttpUtils.pendingRequests() == 0);
	}

	/** The server's user of that sign-in name (null if there is none). */
	protected JsonObject serverUser(String userName) {
		for (JsonElement e : server.state().getAsJsonArray("users")) {
			// Every user in the seed must have a userName, or getAsString fails.
			if (userName.equals(e.getAsJsonObject().get("userName").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user's e-wallet balance on the server. */
	protected String balance(String userName) {
		// Throws if no user has that name.
		return serverUser(userName).get("availableAmount").getAsString();
	}

	/** How many orders the server's table held at the start. */
	protected int seededOrders(String table) {
		return seed.getAsJsonArray(table).size();
	}

	/** The one order this test booked: it comes after the seed's orders of the table. */
	protected JsonObject bookedOrder(String table) {
		JsonArray orders = server.state().getAsJsonArray(table);
		// Fails unless exactly one order was added to the table since the start.
		assertEquals(seededOrders(table) + 1, orders.size());
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	/** The order of that id in one of the server's order tables. */
	protected JsonObject serverOrder(String table, String orderId) {
		for (JsonElement e : server.state().getAsJsonArray(table)) {
			if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Starts the activity the last one asked for, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Starts the main screen and signs in from the mine tab's login link, as a user would; ends on the main screen. */
	protected ActivityGlobal signIn(String userName, String password) {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		tap(main.findViewById(R.id.ly_mine));
		tap(main.findViewById(R.id.tv_unlogin));
		ActivityLogin login = follow(main, ActivityLogin.class);
		type(login, R.id.username, userName);
		type(login, R.id.password, password);
		tap(login.findViewById(R.id.login));
		waitUntil("signed in", login::isFinishing);
		// Also waits for the user info, so the main screen shows the signed-in user on return.
		waitForCall("AppUserInfoRequest", 1);
		return main;
	}

	/** A user's tap: only a clickable, enabled view reacts. */
	protected static void tap(View view) {
		// A disabled or unclickable view ignores the tap, as it would for a user; the looper is
		// idled either way.
		if (view.isClickable() && view.isEnabled()) {
			view.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Every visible text under the view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree, text included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
