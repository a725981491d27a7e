/*
 * Helpers shared by the Robolectric tests: starting and stopping the local ApiServer, storing a
 * login in preferences, opening activities, and reading or setting views. waitFor is the base of
 * every waiting helper (waitStarted, toast, settle, waitRows, openMain). It idles the paused main
 * looper and polls a condition for up to ten seconds. A test calls startServer before opening any
 * screen that calls the API, and tearDown after each test.
 */
package com.galdanex.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.stub.ApiServer;
import com.galdanex.lib.ActivityManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the API stand-in on a free loopback port, the app's screens, and waiting. */
public final class TestSupport {

	/** A 1x1 PNG, the picture the gallery stand-in answers with. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	/**
	 * Holds one server at a time; startServer replaces it and tearDown clears it. member() and
	 * pickAvatar read its state, so they need startServer to have run first.
	 */
	public static ApiServer server;

	private TestSupport() {
	}

	/** Starts the stand-in (seed may be null) and points the app at it through campus.server. */
	public static ApiServer startServer(String seed) {
		// Port 0 lets the system pick a free port; url() then reports the port that was actually
		// bound.
		server = ApiServer.start(0, seed);
		System.setProperty("campus.server", server.url());
		return server;
	}

	/** Closes every screen and the stand-in; each test class calls it after each test. */
	public static void tearDown() {
		ActivityManager.getAppManager().finishAllActivity();
		// The null check lets tearDown run in classes that never started a server. Clearing the
		// field stops a later test from reaching the stopped one.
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
		// Wall-clock deadline of ten seconds. Each pass idles the looper before testing cond, so a
		// condition that already holds returns after one idle.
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
				// The short sleep gives work on other threads, such as HTTP calls, time to finish
				// between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of ending the wait silently.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until from starts an activity, and returns that intent. */
	public static Intent waitStarted(Activity from) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null one is saved
		// in the array; checking again would skip it.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Creates and shows the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		// Fails with a clear message when the caller passes the null that getNextStartedActivity
		// gives when nothing was started.
		assertNotNull("no activity started", intent);
		try {
			// The class comes from the intent's component name, and the intent itself goes to the
			// activity so its extras reach onCreate.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, postCreate, resume and visible
			// before returning it.
			return (T) Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates and shows an activity of the given class. */
	public static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The stand-in's first member. */
	public static ApiServer.Member member() {
		// Throws if the server state has no members; SettingsTest seeds exactly one.
		return server.state.members.get(0);
	}

	/** Sets the text of view id. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of view id. */
	public static String text(Activity a, int id) {
		// Works for any TextView subclass, such as EditText or Button; other view types throw
		// ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the views ids under v, joined by "|". */
	public static String text(View v, int... ids) {
		// The separator goes in only once the builder holds text, so an empty first text loses its
		// slot: texts "" and "a" give "a", not "|a".
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	/** Clicks view id. */
	public static void click(Activity a, int id) {
		// performClick runs the listener at once; work it posts or starts in the background still
		// needs waitFor.
		a.findViewById(id).performClick();
	}

	/** Waits until that toast shows. */
	public static void toast(String text) {
		// Only the latest toast is compared, so a toast replaced by another before a poll is never
		// seen.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Presses the positive button of the latest alert dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the request spinner is gone. */
	public static void settle() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Presses btn with each field empty in turn (expecting its hint's message), filling it with "值i" after. */
	public static void required(Activity a, int btn, String hints, int... ids) {
		// Field i is empty on click i, and every field before it is already filled, so fields must
		// start empty and ids must follow the screen's check order. Example: hints "姓名,手机" with
		// ids a,b expects "姓名不能为空", fills a with 值0, then expects "手机不能为空", fills b with 值1, and
		// clicks once more with both filled.
		for (int i = 0; i < ids.length; i++) {
			click(a, btn);
			// The toast is read without waiting, so the check has to show it during the click.
			assertEquals(hints.split(",")[i] + "不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(ids[i])).setText("值" + i);
		}
		// The result of this last click, with every field filled, is left for the caller to check.
		click(a, btn);
	}

	/** Clicks the row and takes the item in its list dialog. */
	public static void pick(Activity a, int row, int item) {
		click(a, row);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem only marks the choice. The positive button then confirms it, so the dialog
		// must have one, and the idle runs what that click posted.
		shadowOf(d).clickOnItem(item);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the started gallery request as the gallery: writes PNG where it asked, returns OK, waits for the upload. */
	public static void answerPicture(Activity a) throws Exception {
		Intent ask = shadowOf(a).getNextStartedActivity();
		// The request must carry an EXTRA_OUTPUT file Uri; the PNG bytes are written at that path.
		Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(Paths.get(out.getPath()), Base64.getDecoder().decode(PNG));
		// The result intent is empty, so the picture can be found only at the output path.
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent());
		// settle waits for the request dialog to close, which means the upload has finished.
		settle();
	}

	/** Clicks the avatar row, answers with a picture, and returns the uploaded file's address. */
	public static String pickAvatar(Activity a) throws Exception {
		click(a, R.id.avatorRow);
		answerPicture(a);
		// Builds the address from the first stored file the way ApiServer names uploads. A second
		// upload in the same test would still get file 0's address.
		return server.url() + "/files/" + server.state.files.get(0).name;
	}

	/** Takes the next intent a started, or null (no waiting). */
	public static Intent next(Activity a) {
		// Like waitStarted, this removes the intent it returns.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The pull list's adapter, without its header. */
	public static ListAdapter rows(Activity a) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView().getAdapter();
		// The pull list puts a header in front of its rows. Unwrapping it keeps counts and
		// positions to the rows themselves.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Waits for n rows (or, for -1, for more than the guide rows). */
	public static void waitRows(Activity a, int n) {
		// rows(a) is null until the list has an adapter, so it is checked first. With n of -1, the
		// wait holds until the count passes 2.
		waitFor(() -> rows(a) != null && (n < 0 ? rows(a).getCount() > 2 : rows(a).getCount() == n));
	}

	/** The view of row i. */
	public static View row(Activity a, int i) {
		// Each call builds a new row view with a throwaway ListView as parent.
		return rows(a).getView(i, null, new ListView(a));
	}

	/** Taps row i of the pull list. */
	public static void clickRow(Activity a, int i) {
		((PullToRefreshListView) a.findViewById(R.id.pullListView)).getRefreshableView().performItemClick(row(a, i), i + 1, 0);
	}

	/** Opens the main screen and waits for its groups. */
	public static MainActivity_ openMain() {
		MainActivity_ main = open(MainActivity_.class);
		// Uses the -1 form, so it returns as soon as more than two rows are listed.
		waitRows(main, -1);
		return main;
	}
}
