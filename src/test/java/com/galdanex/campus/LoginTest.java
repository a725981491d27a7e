/*
 * Checks the login screen against an ApiServer stub holding one member whose password is pw1. The
 * right password leads to the main activity and stores the member's uid, token and profile through
 * ConfigUtils. A wrong password shows the error toast, starts nothing and leaves the stored uid
 * empty.
 */
package com.galdanex.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.activity.UserLoginActivity_;
import com.galdanex.campus.config.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static final String SEED = "{\"members\":[{\"id\":1,\"mobile\":\"13800000001\",\"password\":\"pw1\","
			+ "\"access_token\":\"tok1\",\"realname\":\"张老师\"}]}";

	UserLoginActivity_ login;

	@Before
	public void setUp() {
		TestSupport.startServer(SEED);
		// The flag is stored before the login screen is opened, so it is already in place while
		// the screen starts.
		ConfigUtils.putBooleanPreferences(TestSupport.context(), "is_first", false);
		login = TestSupport.open(UserLoginActivity_.class);
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * Fills both fields and clicks next. The server answers asynchronously, so callers wait for
	 * the effect before asserting.
	 */
	private void submit(String mobile, String password) {
		((EditText) login.findViewById(R.id.accountView)).setText(mobile);
		((EditText) login.findViewById(R.id.pwdView)).setText(password);
		login.findViewById(R.id.btnNext).performClick();
	}

	@Test
	public void loginStoresTheMemberAndOpensMain() {
		submit("13800000001", "pw1");
		Intent next = TestSupport.waitStarted(login);
		assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("1", ConfigUtils.getString(login, "member_uid"));
		assertEquals("tok1", ConfigUtils.getString(login, "access_token"));
		assertEquals("张老师", ConfigUtils.getCurrentInfo(login).getRealname());
	}

	@Test
	public void wrongPasswordStaysWithItsToast() {
		submit("13800000001", "bad");
		// Waits for any toast first, because the check can only run after the server has answered.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误，请重新填写", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ConfigUtils.getString(login, "member_uid"));
	}
}
