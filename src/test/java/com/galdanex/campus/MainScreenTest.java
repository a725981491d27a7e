/*
 * Covers the main screen and its neighbours against the GroupTest seed, logged in as member 1. It
 * checks the guide rows and the paged group list, the guide web pages, removing the newbie guide,
 * the personal tab's rows and the feedback form. It also checks how the JSON list helper treats an
 * answer that has no list. Screens are reached by clicking and reading the started intent, and an
 * intent is opened only where the opened screen's content is checked.
 */
package com.galdanex.campus;

import static com.galdanex.campus.TestSupport.click;
import static com.galdanex.campus.TestSupport.clickRow;
import static com.galdanex.campus.TestSupport.confirm;
import static com.galdanex.campus.TestSupport.next;
import static com.galdanex.campus.TestSupport.openMain;
import static com.galdanex.campus.TestSupport.required;
import static com.galdanex.campus.TestSupport.row;
import static com.galdanex.campus.TestSupport.text;
import static com.galdanex.campus.TestSupport.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galdanex.campus.activity.FeedbackActivity_;
import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.activity.UserSetActivity_;
import com.galdanex.campus.activity._WebViewActivity_;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.GuideEnum;
import com.galdanex.campus.stub.ApiServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.lib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		TestSupport.startServer(GroupTest.SEED);
		TestSupport.storeLogin("1", "tok1", GroupTest.ME);
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/**
	 * Joins the component class, the title extra and the url extra with bars, the three things a
	 * web-page intent carries here.
	 */
	static String web(Intent in) {
		return in.getComponent().getClassName() + "|" + in.getStringExtra("title") + "|" + in.getStringExtra("url");
	}

	@Test
	public void listShowsGuidesThenGroupsAndPullUpLoadsTheNextPage() {
		// Adds groups 4 to 23, twenty more groups, each with member 1 in it and member 2 as
		// master, for 23 groups of member 1's in all.
		for (int i = 4; i <= 23; i++) {
			ApiServer.Group g = new ApiServer.Group();
			g.id = i;
			g.uid = 2;
			g.name = "群" + i;
			TestSupport.server.state.groups.add(g);
			ApiServer.GroupMember gm = new ApiServer.GroupMember();
			gm.group_id = i;
			gm.member_id = 1;
			TestSupport.server.state.group_members.add(gm);
		}
		MainActivity_ main = openMain();
		// The first page shows 22 rows: two guide rows plus 20 groups. Pulling up loads the last
		// three groups, giving 25 rows with group 23 at index 24.
		waitRows(main, 22);
		assertEquals("新手指南|邀请成员", text(row(main, 0), R.id.item_name) + "|" + text(row(main, 1), R.id.item_name));
		// The first group is mastered by member 1 and shows the master role. The second is
		// mastered by member 2 and shows no role.
		assertEquals("一班|群主|2人", text(row(main, 2), R.id.item_name, R.id.item_role, R.id.item_desc));
		assertEquals("二班||2人", text(row(main, 3), R.id.item_name, R.id.item_role, R.id.item_desc));
		PullToRefreshListView pull = main.findViewById(R.id.pullListView);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		main.onPullUpToRefresh(pull);
		waitRows(main, 25);
		assertEquals("群23", text(row(main, 24), R.id.item_name));
	}

	@Test
	public void guideEntriesOpenTheirPagesAndTheNewbieGuideCanBeRemoved() {
		MainActivity_ main = openMain();
		clickRow(main, 1);
		Intent in = next(main);
		assertEquals(_WebViewActivity_.class.getName() + "|邀请成员|" + GuideEnum.INVITE.getUrl(), web(in));
		// The invite guide's intent carries no key extra.
		assertNull(in.getStringExtra("key"));

		clickRow(main, 0);
		in = next(main);
		assertEquals(_WebViewActivity_.class.getName() + "|新手指南|" + GuideEnum.NEWBIE.getUrl(), web(in));
		// Robolectric's WebView records the address and fetches nothing
		_WebViewActivity_ page = TestSupport.open(in);
		assertEquals(GuideEnum.NEWBIE.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("新手指南|移除", text(page.getWindow().getDecorView(), R.id.actionbar_title, R.id.actionbar_btnright));
		// Confirming removal stores the guide_newbie flag. After a pull-down refresh, main drops
		// that row, leaving the invite guide first and four rows in all.
		click(page, R.id.actionbar_btnright);
		confirm();
		assertTrue(ConfigUtils.getBoolean(page, "guide_newbie"));
		main.onPullDownToRefresh((PullToRefreshListView) main.findViewById(R.id.pullListView));
		waitRows(main, 4);
		assertEquals("邀请成员", text(row(main, 0), R.id.item_name));

		click(main, R.id.tab2);
		click(main, R.id.row_help);
		assertEquals(_WebViewActivity_.class.getName() + "|使用帮助|http://m.app.example/help", web(next(main)));
	}

	@Test
	public void myTabShowsTheMemberAndItsRows() {
		MainActivity_ main = openMain();
		click(main, R.id.tab2);
		View my = main.getWindow().getDecorView();
		assertEquals("张老师|北京大学/化学系", text(my, R.id.userName, R.id.userDesc));
		// Settings is expected to be started for a result.
		click(main, R.id.row_setting);
		assertEquals(UserSetActivity_.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		click(main, R.id.row_feedback);
		assertEquals(FeedbackActivity_.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.row_share);
		// Item 0 of the share dialog sends the app description and URL, joined by a space, as
		// plain send text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = next(main);
		assertEquals(Intent.ACTION_SEND + "|" + main.getString(R.string.share_app_desc) + " "
				+ main.getString(R.string.share_app_url), send.getAction() + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackNeedsEachFieldThenThanksClosesAndIsKept() {
		FeedbackActivity_ fb = TestSupport.open(FeedbackActivity_.class);
		required(fb, R.id.btnSave, "姓名,QQ或电话,反馈内容", R.id.nameView, R.id.contactView, R.id.descriptionView);
		TestSupport.waitFor(fb::isFinishing);
		assertEquals("谢谢您反馈！", ShadowToast.getTextOfLatestToast());
		ApiServer.Feedback kept = TestSupport.server.state.feedbacks.get(0);
		// The uid stored with the feedback is member 1, the logged-in member. The three text
		// fields hold the values that required left in them.
		assertEquals("值0|值1|值2|1", kept.name + "|" + kept.qq + "|" + kept.content + "|" + kept.uid);
	}

	@Test
	public void anAnswerWithoutItsListGivesNoItems() throws Exception {
		// An answer whose status is success but which has no data key must give an empty list
		// rather than null, so callers can iterate it without a check.
		assertTrue(JsonUtil.<GroupInfo>getList("data", new JSONObject("{\"status\":\"success\"}"),
				new TypeToken<List<GroupInfo>>() {
				}.getType()).isEmpty());
	}
}
