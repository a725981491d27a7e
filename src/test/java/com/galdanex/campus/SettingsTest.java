/*
 * Robolectric tests of the settings screen. Before each test, setUp starts a local ApiServer with
 * one member and stores that member as the current login, so screens open already logged in. The
 * first test goes from the main screen's second tab into settings, edits the name, grade and
 * avatar, and saves. It then checks the server's record and hands the settings result back to the
 * main screen so the tab's name refreshes. The second test checks that logging out clears the
 * stored login. tearDown closes every activity and the server after each test.
 */
package com.galdanex.campus;

import static com.galdanex.campus.TestSupport.click;
import static com.galdanex.campus.TestSupport.member;
import static com.galdanex.campus.TestSupport.pick;
import static com.galdanex.campus.TestSupport.pickAvatar;
import static com.galdanex.campus.TestSupport.text;
import static com.galdanex.campus.TestSupport.toast;
import static com.galdanex.campus.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.activity.UserLoginActivity_;
import com.galdanex.campus.activity.UserSetActivity_;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The member's JSON fields without braces, so the same text can go into the server seed (with
	 * a password and token added) and into the stored login. The first test expects gender 2 to
	 * show as 女, grade "2014" as "2014级" and edu_level 2 as 本科.
	 */
	static final String MEMBER = "\"id\":1,\"mobile\":\"13800000001\",\"nickname\":\"小张\",\"realname\":\"张老师\",\"gender\":2,"
			+ "\"school\":1,\"school_name\":\"北京大学\",\"department\":\"数学系\",\"major\":\"数学\",\"grade\":\"2014\",\"edu_level\":2";

	@Before
	public void setUp() {
		// The seeded access_token has to be the same tok1 that storeLogin saves, because
		// ApiServer.auth checks each request's sign against the member's stored access_token.
		TestSupport.startServer("{\"members\":[{" + MEMBER + ",\"password\":\"pw1\",\"access_token\":\"tok1\"}]}");
		TestSupport.storeLogin("1", "tok1", "{" + MEMBER + "}");
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	@Test
	public void settingsFromMyTabSaveFieldsAndAvatarAndTheTabShowsTheNewName() throws Exception {
		MainActivity_ main = TestSupport.open(MainActivity_.class);
		((RadioButton) main.findViewById(R.id.tab2)).setChecked(true);
		assertEquals("张老师", text(main, R.id.userName));
		click(main, R.id.row_setting);
		// The intent is kept so that receiveResult below can deliver the settings screen's result
		// as the answer to this exact request.
		Intent ask = shadowOf(main).getNextStartedActivity();
		UserSetActivity_ set = TestSupport.open(ask);
		assertEquals("张老师/小张/女/北京大学/2014级/数学系/数学/本科", text(set, R.id.nameView) + "/" + text(set, R.id.nickView) + "/"
				+ text(set, R.id.genderView) + "/" + text(set, R.id.schoolView) + "/" + text(set, R.id.gradeView) + "/"
				+ text(set, R.id.departmentView) + "/" + text(set, R.id.majorView) + "/" + text(set, R.id.educationView));

		type(set, R.id.nameView, "李老师");
		// Picks item 0 of the grade list; the record check below expects that choice to store
		// grade 2016.
		pick(set, R.id.gradeRow, 0);
		String url = pickAvatar(set);
		// The right action-bar button saves. The toast helper then waits until 保存成功 appears, so
		// the update has reached the server before member() reads it.
		click(set, R.id.actionbar_btnright);
		toast("保存成功");
		ApiServer.Member m = member();
		// Only realname, grade and avatar should change; gender 2, school 1 and edu_level 2 must
		// survive the save unchanged.
		assertEquals("李老师/小张/2/1/2016/2/" + url, m.realname + "/" + m.nickname + "/" + m.gender + "/" + m.school + "/"
				+ m.grade + "/" + m.edu_level + "/" + m.avatar);

		// Passes the settings screen's result code and intent back to the main screen. waitFor
		// then runs the main looper until userName shows the new name.
		shadowOf(main).receiveResult(ask, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		TestSupport.waitFor(() -> text(main, R.id.userName).equals("李老师"));
		// Checks that the saved record was also written to the stored current info, not only shown
		// on screen.
		assertEquals("李老师", ConfigUtils.getCurrentInfo(main).getRealname());
	}

	@Test
	public void logOutClearsTheLoginAndOpensLogin() {
		// No row click is needed here, because setUp already stored a login that the screen can
		// read.
		UserSetActivity_ set = TestSupport.open(UserSetActivity_.class);
		click(set, R.id.btnExit);
		assertEquals(UserLoginActivity_.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// After logout, both preferences read back as the empty string.
		assertEquals("", ConfigUtils.getString(set, "member_uid"));
		assertEquals("", ConfigUtils.getString(set, "member"));
	}
}
