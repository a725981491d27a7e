/*
 * Checks where AppStart sends the user: to the guide on a first start, and to login afterwards or
 * when no login is stored. It also checks that the guide's last button records the guide as seen.
 */
package com.galdanex.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galdanex.campus.activity.AppStart;
import com.galdanex.campus.activity.GuideActivity_;
import com.galdanex.campus.activity.UserLoginActivity_;
import com.galdanex.campus.config.ConfigUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	@Test
	public void firstStartShowsGuideWhoseLastButtonOpensLogin() {
		// Nothing is stored, so is_first reads as true and the guide opens.
		AppStart start = TestSupport.open(AppStart.class);
		GuideActivity_ guide = TestSupport.open(shadowOf(start).getNextStartedActivity());
		ViewPager pager = guide.findViewById(R.id.pager);
		// Page 3 is the guide's last page; idling lets the pager lay it out.
		pager.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		boolean clicked = false;
		// Neighbouring pages are children too, so only the shown button is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.btn).isShown()) {
				clicked = pager.getChildAt(i).findViewById(R.id.btn).performClick();
			}
		}
		assertTrue(clicked);
		// The guide must clear is_first. The read defaults to true, so a missing key fails the
		// assertion.
		assertFalse(ConfigUtils.getBoolean(guide, "is_first", true));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(UserLoginActivity_.class.getName(), next.getComponent().getClassName());

		// a second start leaves the guide out
		AppStart again = TestSupport.open(AppStart.class);
		assertEquals(UserLoginActivity_.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startWithNothingStoredOpensLoginWithItsFields() {
		// The guide is already seen and no login is stored, so AppStart goes to login.
		ConfigUtils.putBooleanPreferences(TestSupport.context(), "is_first", false);
		AppStart start = TestSupport.open(AppStart.class);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(UserLoginActivity_.class.getName(), next.getComponent().getClassName());
		UserLoginActivity_ login = TestSupport.open(next);
		assertNotNull(login.findViewById(R.id.accountView));
		assertNotNull(login.findViewById(R.id.pwdView));
	}
}
