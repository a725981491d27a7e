/*
 * Drives the login, password-reset and three-step registration screens against a local API server.
 * It checks toasts, dialogs, started activities, saved preferences and the members the server
 * stores. Each test starts from one member, id 1, with password pw1 and token tok1, and with the
 * guide marked as seen, so AppStart goes straight to login or main. Each next screen is opened
 * from the intent the previous one started, and waits poll until background requests land.
 */
package com.galdanex.campus;

import static com.galdanex.campus.TestSupport.click;
import static com.galdanex.campus.TestSupport.confirm;
import static com.galdanex.campus.TestSupport.member;
import static com.galdanex.campus.TestSupport.pick;
import static com.galdanex.campus.TestSupport.pickAvatar;
import static com.galdanex.campus.TestSupport.required;
import static com.galdanex.campus.TestSupport.text;
import static com.galdanex.campus.TestSupport.toast;
import static com.galdanex.campus.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanex.campus.activity.AppStart;
import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.activity.SearchSchoolActivity_;
import com.galdanex.campus.activity.UserLoginActivity_;
import com.galdanex.campus.activity.UserPwdResetActivity_;
import com.galdanex.campus.activity.UserReg1Activity_;
import com.galdanex.campus.activity.UserReg2Activity_;
import com.galdanex.campus.activity.UserReg3Activity_;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.stub.ApiServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final String MOBILE = "13800000001";

	@Before
	public void setUp() {
		// The server starts with a single member, so the registration tests expect the next member
		// to get uid 2.
		TestSupport.startServer("{\"members\":[{\"id\":1,\"mobile\":\"" + MOBILE
				+ "\",\"password\":\"pw1\",\"access_token\":\"tok1\",\"realname\":\"张老师\"}]}");
		// Setting is_first to false skips the guide on start.
		ConfigUtils.putBooleanPreferences(TestSupport.context(), "is_first", false);
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * Turns a started intent into its target class, so assertions compare classes rather than
	 * names.
	 */
	static Class<?> started(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startAsksForTheStoredMemberAndOpensMainOrLoginWhenRefused() {
		// Token tok1 matches the server's member, so the stored login is accepted and the empty
		// member JSON is replaced with the server's data.
		TestSupport.storeLogin("1", "tok1", "{}");
		AppStart start = TestSupport.open(AppStart.class);
		assertEquals(MainActivity_.class, started(TestSupport.waitStarted(start)));
		assertEquals("张老师", ConfigUtils.getCurrentInfo(start).getRealname());

		// The server does not know this token, so it refuses it: AppStart shows the expiry toast,
		// drops member_uid and member, and opens login.
		TestSupport.storeLogin("1", "tokOld", "{}");
		start = TestSupport.open(AppStart.class);
		assertEquals(UserLoginActivity_.class, started(TestSupport.waitStarted(start)));
		assertEquals("账号已过期，请重新登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("", ConfigUtils.getString(start, "member_uid"));
		assertEquals("", ConfigUtils.getString(start, "member"));
	}

	@Test
	public void loginNamesTheEmptyFieldAndItsBarButtonOpensRegistration() {
		UserLoginActivity_ login = TestSupport.open(UserLoginActivity_.class);
		type(login, R.id.pwdView, "pw1");
		// Only the password is filled, so the check names the account field by its hint.
		click(login, R.id.btnNext);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull("no spinner, so nothing sent", ShadowDialog.getLatestDialog());
		// The right bar button opens registration step one and stores no login.
		click(login, R.id.actionbar_btnright);
		assertEquals(UserReg1Activity_.class, started(shadowOf(login).getNextStartedActivity()));
		assertEquals("", ConfigUtils.getString(login, "member_uid"));
	}

	@Test
	public void secondWrongPasswordOffersResetWhoseNewPasswordReplacesTheOld() {
		UserLoginActivity_ login = TestSupport.open(UserLoginActivity_.class);
		type(login, R.id.accountView, MOBILE);
		// Each wrong password gets its own toast, and the second one also brings up the reset
		// offer.
		for (int i = 0; i < 2; i++) {
			type(login, R.id.pwdView, "bad");
			click(login, R.id.btnNext);
			toast("账号或密码错误，请重新填写");
		}
		TestSupport.waitFor(() -> "密码错误，找回或重置密码".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Accepting the dialog opens the reset screen with the mobile number carried over.
		confirm();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserPwdResetActivity_.class, started(next));

		UserPwdResetActivity_ reset = TestSupport.open(next);
		assertEquals(MOBILE, text(reset, R.id.accountView));
		click(reset, R.id.verifyView);
		// The server records the code it would text, and the test types that code back.
		TestSupport.waitFor(() -> TestSupport.server.smsCode(MOBILE) != null);
		type(reset, R.id.codeView, TestSupport.server.smsCode(MOBILE));
		type(reset, R.id.pwdView, "pw2");
		click(reset, R.id.btnNext);
		// A successful reset logs straight in: main opens, the member is stored, and the token
		// stays tok1.
		assertEquals(MainActivity_.class, started(TestSupport.waitStarted(reset)));
		assertEquals("张老师", ConfigUtils.getCurrentInfo(reset).getRealname());
		assertEquals("tok1", ConfigUtils.getString(reset, "access_token"));

		// After the reset, the old password pw1 no longer works; the toast is cleared first so the
		// assertion sees a fresh one.
		login = TestSupport.open(UserLoginActivity_.class);
		type(login, R.id.pwdView, "pw1");
		ShadowToast.reset();
		click(login, R.id.btnNext);
		toast("账号或密码错误，请重新填写");
	}

	@Test
	public void registrationStepOneSendsACodeAndRegistersWithIt() {
		UserReg1Activity_ reg = TestSupport.open(UserReg1Activity_.class);
		// Without a number, the send button only shows the empty-field toast.
		click(reg, R.id.verifyView);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.accountView, "13900000002");
		click(reg, R.id.verifyView);
		// Once the code is sent, the button is disabled and shows the seconds left.
		TestSupport.waitFor(() -> !reg.findViewById(R.id.verifyView).isEnabled());
		int left = Integer.parseInt(text(reg, R.id.verifyView).replaceAll("\\D", ""));
		// Advancing the main looper five seconds must lower the count by five; for example,
		// 再次发送(60) becomes 再次发送(55).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("再次发送(" + (left - 5) + ")", text(reg, R.id.verifyView));

		// A wrong code is refused with a toast before the real code is typed.
		type(reg, R.id.codeView, "x");
		type(reg, R.id.pwdView, "pw9");
		click(reg, R.id.btnNext);
		toast("验证码错误");
		type(reg, R.id.codeView, TestSupport.server.smsCode("13900000002"));
		click(reg, R.id.btnNext);
		// The new member is the server's second, so its uid is 2 and the token is the one the
		// server issued.
		assertEquals(UserReg2Activity_.class, started(TestSupport.waitStarted(reg)));
		assertEquals("2", ConfigUtils.getString(reg, "member_uid"));
		assertEquals(TestSupport.server.state.members.get(1).access_token, ConfigUtils.getString(reg, "access_token"));
	}

	@Test
	public void registrationStepTwoSavesPicksAvatarAndNames() throws Exception {
		TestSupport.storeLogin("1", "tok1", "{}");
		UserReg2Activity_ reg = TestSupport.open(UserReg2Activity_.class);
		// Choosing item 1 on the gender and role rows is expected to save 2 for each.
		pick(reg, R.id.genderRow, 1);
		pick(reg, R.id.roleRow, 1);
		String url = pickAvatar(reg);
		// required covers the nickname and real-name fields; the saved nickname 值0 and real name
		// 值1 are the values it leaves in them.
		required(reg, R.id.btnNext, "昵称,真实姓名", R.id.nickView, R.id.nameView);
		assertEquals(UserReg3Activity_.class, started(TestSupport.waitStarted(reg)));
		ApiServer.Member m = member();
		// All five saved values, including the uploaded avatar URL, are compared in one string.
		assertEquals("值0/值1/2/2/" + url, m.nickname + "/" + m.realname + "/" + m.gender + "/" + m.identity + "/" + m.avatar);
	}

	@Test
	public void registrationStepThreeChecksInOrderSavesAndEndsOnLogin() {
		TestSupport.storeLogin("1", "tok1", "{}");
		// Step two stays open underneath so the test can check that finishing step three closes it
		// too.
		UserReg2Activity_ before = TestSupport.open(UserReg2Activity_.class);
		UserReg3Activity_ reg = TestSupport.open(UserReg3Activity_.class);
		// Each press of next reports the first missing item in a fixed order: school, grade,
		// department, major, then education.
		click(reg, R.id.btnNext);
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());

		// The school row starts the search screen for a result. The test opens it, picks the first
		// hit and hands the result back by hand.
		click(reg, R.id.schoolRow);
		Intent ask = shadowOf(reg).getNextStartedActivity();
		SearchSchoolActivity_ search = TestSupport.open(ask);
		type(search, R.id.searchView, "复旦大学");
		ListView list = search.findViewById(R.id.listView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		shadowOf(reg).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("复旦大学", text(reg, R.id.schoolView));

		click(reg, R.id.btnNext);
		assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
		// Grade item 2 is expected to save 2014, and education item 1 to save 2.
		pick(reg, R.id.gradeRow, 2);
		click(reg, R.id.btnNext);
		assertEquals("院系不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.departmentView, "数学系");
		click(reg, R.id.btnNext);
		assertEquals("专业不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.majorView, "数学");
		click(reg, R.id.btnNext);
		assertEquals("请选择学历", ShadowToast.getTextOfLatestToast());
		pick(reg, R.id.educationRow, 1);
		click(reg, R.id.btnNext);
		// A complete form saves the profile, closes steps two and three, and returns to login.
		assertEquals(UserLoginActivity_.class, started(TestSupport.waitStarted(reg)));
		assertTrue(reg.isFinishing() && before.isFinishing());
		ApiServer.Member m = member();
		// School 3 is the server's id for the picked school.
		assertEquals("3/复旦大学/数学系/数学/2014/2",
				m.school + "/" + m.school_name + "/" + m.department + "/" + m.major + "/" + m.grade + "/" + m.edu_level);
	}

	@Test
	public void schoolSearchFollowsTypingAndAnswersEnter() {
		SearchSchoolActivity_ search = TestSupport.open(SearchSchoolActivity_.class);
		ListView list = search.findViewById(R.id.listView);
		type(search, R.id.searchView, "大学");
		// Typing searches without pressing Enter; 大学 matches five schools and 清华 narrows the list
		// to one.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		type(search, R.id.searchView, "清华");
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("清华大学", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// Enter on an empty box only names the empty field.
		type(search, R.id.searchView, "");
		enter(search);
		assertEquals("学校名称不能为空", ShadowToast.getTextOfLatestToast());
		// An unknown name gets a toast suggesting the school's full name.
		type(search, R.id.searchView, "哈佛");
		enter(search);
		toast("请输入学校的全称试试");
	}

	/** One Enter press: key down, then key up. */
	static void enter(Activity a) {
		TextView v = a.findViewById(R.id.searchView);
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
