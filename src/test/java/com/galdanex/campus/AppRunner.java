/*
 * Walks the app screen by screen. Each pass opens the current intent, prints the visible texts,
 * and presses the shown button on a pager's last page. It then polls for the next started
 * activity, and the walk ends at the first screen that starts nothing.
 */
package com.galdanex.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host for a run by hand (Robolectric stands in for the device): starts the API stand-in,
 * points the app at it, launches the manifest's launcher activity, follows each activity it starts and
 * prints each screen. On the guide it goes to the last page and presses its button, as a first start needs.
 * Run: mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		// null gives the server its default data.
		TestSupport.startServer(null);
		try {
			Intent intent = TestSupport.context().getPackageManager()
					.getLaunchIntentForPackage(TestSupport.context().getPackageName());
			while (intent != null) {
				Activity screen = TestSupport.open(intent);
				System.out.println("SCREEN " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
				ViewPager pager = screen.findViewById(R.id.pager);
				if (pager != null && pager.getAdapter() != null) {
					// Jumps to the last page and idles so the pager lays out that page before the
					// search for its button.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					shadowOf(Looper.getMainLooper()).idle();
					for (View button : shownButtons(pager)) {
						System.out.println("CLICK " + screen.getClass().getSimpleName() + " last page button");
						button.performClick();
					}
				}
				// Cleared so the poll below decides whether the walk continues.
				intent = null;
				// Polls up to 50 times, idling the main looper and sleeping 20 ms each time, which
				// gives background replies about one second to start the next screen. A finishing
				// screen ends the wait early.
				for (int i = 0; i < 50 && intent == null && !screen.isFinishing(); i++) {
					shadowOf(Looper.getMainLooper()).idle();
					intent = shadowOf(screen).getNextStartedActivity();
					Thread.sleep(20);
				}
				// One last look catches an activity started while the screen was finishing.
				if (intent == null) {
					intent = shadowOf(screen).getNextStartedActivity();
				}
			}
		} finally {
			// Stops the server even when a screen throws.
			TestSupport.tearDown();
		}
	}

	private static List<View> shownButtons(ViewPager pager) {
		List<View> buttons = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager also keeps neighbouring pages as children, so only the button that is
			// actually shown is pressed.
			View button = pager.getChildAt(i).findViewById(R.id.btn);
			if (button != null && button.isShown()) {
				buttons.add(button);
			}
		}
		return buttons;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A shown TextView with text is taken whole, a shown group is walked depth-first, and
		// hidden branches are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup && view.isShown()) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
