/*
 * Drives back-key handling on a bare BaseActivity: with two screens open a press closes only the
 * top one, while on the last screen one press only shows a toast and a second press inside the
 * window finishes it.
 */
package com.galdanex.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.galdanex.lib.BaseActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	public static class Host extends BaseActivity {
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	private static void back(BaseActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesTopScreenThenTwoQuickPressesCloseAll() {
		Host first = TestSupport.open(Host.class);
		Host top = TestSupport.open(Host.class);
		back(top);
		assertTrue(top.isFinishing());
		assertFalse(first.isFinishing());

		back(first);
		assertEquals(first.getString(R.string.RepeatBackKeyToExit), ShadowToast.getTextOfLatestToast());
		// Idling the main looper also advances Robolectric's clock, which is how the gap between
		// presses is simulated.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		back(first); // past two seconds: a first press again
		assertFalse(first.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// 1500 ms stays inside the window opened by the previous press, so this press finishes the
		// screen.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		back(first);
		assertTrue(first.isFinishing());
	}
}
