/*
 * Checks the fragment stack that FManager keeps per container number, here container 2, inside a
 * launched host activity. The test adds a root, replaces on top of it, and replaces again with a
 * tag already in the stack, which is ignored. Going back pops the top page but never the root.
 * Pages differ only by the tag they report. Every step is followed by idling the looper, so queued
 * fragment transactions have run before the asserts read visibility.
 */
package com.galdanex.campus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galdanex.lib.fragment.BaseFragment;
import com.galdanex.lib.fragment.FManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FManagerTest {

	/**
	 * Layout and container both come from the platform, so Page needs no app resources;
	 * android.R.id.content places it in the host's root content view.
	 */
	public static class Page extends BaseFragment {
		String tag;

		static Page of(String tag) {
			Page p = new Page();
			p.tag = tag;
			return p;
		}

		public String getFragmentTag() {
			return tag;
		}

		public int getLayoutResource() {
			return android.R.layout.simple_list_item_1;
		}

		public int getContainerViewId() {
			return android.R.id.content;
		}
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void stackAddsReplacesAndGoesBackToItsRoot() {
		BackKeyTest.Host host = TestSupport.open(BackKeyTest.Host.class);
		FManager.registerActivity(host);
		assertFalse(FManager.hasAdded(2));
		assertNull(FManager.getTopFragment(2));
		FManager.goBack(2); // nothing to go back to
		Page root = Page.of("root"), next = Page.of("next"), again = Page.of("root");
		FManager.add(2, root);
		FManager.replace(2, next);
		FManager.replace(2, again); // tag already in the stack
		idle();
		assertTrue(FManager.hasAdded(2));
		assertTrue(FManager.canGoBack(2));
		assertSame(next, FManager.getTopFragment(2));
		assertTrue(root.isHidden());
		assertTrue(next.isVisible());
		assertFalse(again.isAdded());

		FManager.goBack(2);
		idle();
		assertFalse(next.isAdded());
		assertTrue(root.isVisible());
		assertFalse(FManager.canGoBack(2));
		FManager.goBack(2); // the root stays
		idle();
		assertSame(root, FManager.getTopFragment(2));
		assertTrue(root.isVisible());
	}
}
