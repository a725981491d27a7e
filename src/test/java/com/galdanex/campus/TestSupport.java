package com.galdanex.campus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.stub.ApiServer;
import com.galdanex.lib.ActivityManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the API stand-in on a free loopback port, the app's screens, and waiting. */
public final class TestSupport {

	public static ApiServer server;

	private TestSupport() {
	}

	/** Starts the stand-in (seed may be null) and points the app at it through campus.server. */
	public static ApiServer startServer(String seed) {
		server = ApiServer.start(0, seed);
		System.setProperty("campus.server", server.url());
		return server;
	}

	/** Closes every screen and the stand-in; each test class calls it after each test. */
	public static void tearDown() {
		ActivityManager.getAppManager().finishAllActivity();
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a login as the login screen does: the member's uid, token and record. */
	public static void storeLogin(String uid, String token, String memberJson) {
		ConfigUtils.putBooleanPreferences(context(), "is_first", false);
		ConfigUtils.putStringPreferences(context(), "member_uid", uid);
		ConfigUtils.putStringPreferences(context(), "access_token", token);
		ConfigUtils.putStringPreferences(context(), "member", memberJson);
	}

	/** Runs the paused main looper until cond holds (android-query posts its callbacks there). */
	public static void waitFor(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until from starts an activity, and returns that intent. */
	public static Intent waitStarted(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Creates and shows the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		assertNotNull("no activity started", intent);
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return (T) Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates and shows an activity of the given class. */
	public static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}
}
