/*
 * Drives the notice screens against an ApiServer stub restarted from SEED at each login. It covers
 * sending a notice from the group menu, a member reading it, the master's detail with its counts
 * and refresh, the per-status member lists, and approving a leave. Screens are opened with intents
 * carrying the group, notice id or list type, and each next screen is checked by class before it
 * is opened. Server answers arrive asynchronously, so every check of loaded content waits. Reads
 * and edits of server state hold the server's monitor.
 */
package com.galdanex.campus;

import static com.galdanex.campus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galdanex.campus.activity.GroupMenuActivity_;
import com.galdanex.campus.activity.MemberCategoryActivity_;
import com.galdanex.campus.activity.MemberListActivity_;
import com.galdanex.campus.activity.NoticeCreateActivity_;
import com.galdanex.campus.activity.NoticeDetailActivity_;
import com.galdanex.campus.activity.NoticeLeaveActivity_;
import com.galdanex.campus.activity.NoticeListActivity_;
import com.galdanex.campus.activity.NoticeResultActivity_;
import com.galdanex.campus.activity.UserInfoActivity_;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.campus.protocol.NoticeInfo;
import com.galdanex.lib.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	// group 1 of master 1; notice 1 sent, notice 2 (newer) still sending; members 2..6 answer notice 1
	static final String SEED = "{\"members\":[{\"id\":1,\"access_token\":\"t1\",\"realname\":\"张老师\"},"
			+ "{\"id\":2,\"realname\":\"李一\"},{\"id\":3,\"realname\":\"王二\"},{\"id\":4,\"realname\":\"赵三\"},"
			+ "{\"id\":5,\"access_token\":\"t5\",\"realname\":\"钱四\"},{\"id\":6,\"realname\":\"孙五\"}],"
			+ "\"groups\":[{\"id\":1,\"uid\":1,\"name\":\"一班\"}],\"group_members\":[{\"group_id\":1,\"member_id\":1},"
			+ "{\"group_id\":1,\"member_id\":2},{\"group_id\":1,\"member_id\":3},{\"group_id\":1,\"member_id\":4},"
			+ "{\"group_id\":1,\"member_id\":5},{\"group_id\":1,\"member_id\":6}],"
			+ "\"notices\":[{\"id\":1,\"group_id\":1,\"uid\":1,\"title\":\"开会\",\"author\":\"张老师\",\"content\":\"三点开会\","
			+ "\"meeting_time\":1900000000,\"create_time\":100,\"index_time\":100,\"need_confirm\":1,\"allow_leave\":1},"
			+ "{\"id\":2,\"group_id\":1,\"uid\":1,\"title\":\"考试\",\"author\":\"张老师\",\"content\":\"带笔\",\"create_time\":200}],"
			+ "\"feedback_rows\":[{\"id\":1,\"notice_id\":1,\"member_id\":2,\"confirm_status\":1,\"confirm_time\":1800000000,\"read\":true},"
			+ "{\"id\":2,\"notice_id\":1,\"member_id\":3,\"confirm_status\":2,\"confirm_time\":1800000600,\"read\":true},"
			+ "{\"id\":3,\"notice_id\":1,\"member_id\":4,\"read\":true},{\"id\":4,\"notice_id\":1,\"member_id\":5},"
			+ "{\"id\":5,\"notice_id\":1,\"member_id\":6,\"confirm_status\":3,\"read\":true}],"
			+ "\"leaves\":[{\"notice_id\":1,\"iid\":2,\"type\":2,\"reason\":\"发烧\"},{\"notice_id\":1,\"iid\":5,\"type\":1,\"reason\":\"回家\"}]}";

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	/** Logs in as member uid (1 is the master) and the server starts from SEED. */
	private static void login(int uid) {
		TestSupport.startServer(SEED);
		// Only members 1 and 5 carry a token in SEED, so only these uids log in. The stored name
		// is chosen to match them.
		TestSupport.storeLogin("" + uid, "t" + uid, "{\"id\":\"" + uid + "\",\"realname\":\"" + (uid == 1 ? "张老师" : "钱四") + "\"}");
	}

	/**
	 * Builds the group from JSON and sets the master flag separately, so the same group can be
	 * opened as master or as member.
	 */
	private static Intent withGroup(Class<?> c, boolean master) {
		GroupInfo g = new Gson().fromJson("{\"id\":\"1\",\"uid\":\"1\",\"name\":\"一班\"}", GroupInfo.class);
		g.setMaster(master);
		return new Intent(TestSupport.context(), c).putExtra("data", g);
	}

	/**
	 * Asserts the target class of the started intent before opening it, so a wrong screen fails
	 * here rather than at a later lookup.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = TestSupport.waitStarted(from);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return TestSupport.open(i);
	}

	/**
	 * Reads through the server's JSON dump, so list names and indexes are those of SEED's arrays
	 * plus anything appended since.
	 */
	private static JsonObject stored(String list, int index) {
		synchronized (TestSupport.server) {
			return TestSupport.server.dump().getAsJsonArray(list).get(index).getAsJsonObject();
		}
	}

	/** The master's detail of a notice, loaded. */
	private static NoticeDetailActivity_ detail(String id) {
		NoticeDetailActivity_ d = TestSupport.open(new Intent(TestSupport.context(), NoticeDetailActivity_.class)
				.putExtra("noticeId", id).putExtra("groupId", "1"));
		TestSupport.waitFor(() -> text(d, R.id.titleView).length() > 0);
		return d;
	}

	/**
	 * With no tag, the list is looked up in the whole window. With a tag, it is looked up only
	 * inside the pager page carrying that tag, since each tab has its own list with the same id.
	 */
	private static ListView list(Activity a, String tag) {
		View v = tag == null ? a.getWindow().getDecorView() : a.findViewById(R.id.pager).findViewWithTag(tag);
		return ((PullToRefreshListView) v.findViewById(R.id.pullListView)).getRefreshableView();
	}

	/** The text of view id in row i of the list. */
	private static String cell(ListView lv, int i, int id) {
		// Adds one to the row index because adapter position 0 is the pull list's header. Counts
		// likewise run two above the data rows, so 2 notices give a count of 4.
		return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
	}

	private static void pullDown(View pull) {
		// A press at y 10, moves to 40, 50 and 900, and a release at 900, all at x 50: a drag long
		// enough to start the pull's refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
	}

	@Test
	public void sendNoticeFromGroupMenuOpensResultThenDetail() {
		login(1);
		GroupMenuActivity_ menu = TestSupport.open(withGroup(GroupMenuActivity_.class, true));
		menu.findViewById(R.id.row_send).performClick();
		NoticeCreateActivity_ create = next(menu, NoticeCreateActivity_.class);
		assertEquals("张老师", text(create, R.id.authorView));

		// content is still empty: the form says so and sends nothing
		((TextView) create.findViewById(R.id.titleView)).setText("班会");
		create.findViewById(R.id.actionbar_btnright).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.timeView).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 shows as the third month in the time field.
		picker.updateDate(2030, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> text(create, R.id.timeView).equals("2030-03-05"));
		((TextView) create.findViewById(R.id.contentView)).setText("周五班会");
		((CheckBox) create.findViewById(R.id.needConfirm)).setChecked(true);
		create.findViewById(R.id.actionbar_btnright).performClick();

		NoticeResultActivity_ result = next(create, NoticeResultActivity_.class);
		// SEED holds two notices, so the notice just sent is the third, at index 2.
		JsonObject sent = stored("notices", 2);
		assertEquals("班会", sent.get("title").getAsString());
		assertEquals("张老师", sent.get("author").getAsString());
		assertEquals("周五班会", sent.get("content").getAsString());
		// The meeting time is stored in seconds: the picked day's milliseconds divided by 1000.
		assertEquals(DateUtil.getTimeInMilli(2030, 2, 5) / 1000, sent.get("meeting_time").getAsLong());
		assertEquals(1, sent.get("need_confirm").getAsInt());
		// allow_leave was left unchecked, so it is stored as 0.
		assertEquals(0, sent.get("allow_leave").getAsInt());

		result.findViewById(R.id.btnNext).performClick();
		NoticeDetailActivity_ detail = next(result, NoticeDetailActivity_.class);
		TestSupport.waitFor(() -> text(detail, R.id.titleView).equals("班会"));
		assertEquals("2030-03-05", text(detail, R.id.timeView));
	}

	@Test
	public void memberOpensNoticeFromListAndMasterRefreshesDetail() {
		login(5);
		NoticeListActivity_ noticeList = TestSupport.open(withGroup(NoticeListActivity_.class, false));
		ListView lv = list(noticeList, null);
		// Two notices plus two give a count of 4. Position 1 is the newer notice, listed first,
		// and position 2 opens the older one.
		TestSupport.waitFor(() -> lv.getCount() == 4);
		assertEquals("考试", ((NoticeInfo) lv.getItemAtPosition(1)).getTitle());
		lv.performItemClick(null, 2, 0);
		NoticeDetailActivity_ detail = next(noticeList, NoticeDetailActivity_.class);
		TestSupport.waitFor(() -> text(detail, R.id.titleView).equals("开会"));
		assertEquals("张老师", text(detail, R.id.authorView));
		assertEquals(DateUtil.getDate(1900000000, "yyyy-MM-dd"), text(detail, R.id.timeView));
		assertEquals("三点开会", text(detail, R.id.contentView));
		assertEquals(View.GONE, detail.findViewById(R.id.masterContainer).getVisibility());
		// Opening the notice marked member 5's answer row, index 3, as read.
		assertTrue(stored("feedback_rows", 3).get("read").getAsBoolean());
		// Tears down midway so the master's login below starts a fresh server from SEED.
		TestSupport.tearDown();

		login(1);
		NoticeDetailActivity_ master = detail("1");
		// From SEED: member 2 confirmed with status 1. Members 3 and 6, with status 2 and 3, count
		// as leave. Members 4 and 5, with no status, count as unconfirmed.
		assertEquals("1人", text(master, R.id.confirmCount));
		assertEquals("2人", text(master, R.id.leaveCount));
		assertEquals("2人", text(master, R.id.unconfirmCount));
		synchronized (TestSupport.server) {
			// Confirming member 4 on the server and then pulling down moves the confirmed count to
			// 2.
			TestSupport.server.state.feedback_rows.get(2).confirm_status = 1;
		}
		PullToRefreshScrollView pull = master.findViewById(R.id.refreshView);
		pullDown(pull);
		TestSupport.waitFor(() -> text(master, R.id.confirmCount).equals("2人"));

		// a notice still sending: the count buttons only tell so
		NoticeDetailActivity_ sending = detail("2");
		sending.findViewById(R.id.btn_type3).performClick();
		assertEquals("正在群发中，请稍后查看", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sending).getNextStartedActivity());

		// a refused refresh still ends the pull
		synchronized (TestSupport.server) {
			// Removing the master's membership of group 1 makes the server refuse the refresh,
			// which shows as a toast.
			TestSupport.server.state.group_members.remove(0);
		}
		pullDown(pull);
		TestSupport.toast("群组不存在或您不在该群组中");
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void unconfirmedTabsListReadAndUnreadMembersWhoseTapOpensTheirInfo() {
		login(1);
		NoticeDetailActivity_ d = detail("1");
		// btn_type2 opens the unconfirmed members in two tabs. Tab 0 lists member 4, who read the
		// notice, and tab 1 lists member 5, who did not. Each tab holds one row, so its count is
		// 3.
		d.findViewById(R.id.btn_type2).performClick();
		MemberCategoryActivity_ cat;
		synchronized (TestSupport.server) { // the second tab is shown before the first tab's members arrive
			cat = next(d, MemberCategoryActivity_.class);
			((ViewPager) cat.findViewById(R.id.pager)).setCurrentItem(1);
		}
		String[] names = { "赵三", "钱四" };
		for (int t = 0; t < 2; t++) {
			((ViewPager) cat.findViewById(R.id.pager)).setCurrentItem(t);
			ListView lv = list(cat, "item-" + t);
			TestSupport.waitFor(() -> lv.getCount() == 3);
			// Position 1 is the first data row. Tapping it starts the user info screen with the
			// member as the data extra.
			lv.performItemClick(null, 1, 0);
			Intent info = TestSupport.waitStarted(cat);
			assertEquals(UserInfoActivity_.class.getName(), info.getComponent().getClassName());
			assertEquals(names[t], ((MemberInfo) info.getSerializableExtra("data")).getRealname());
		}
	}

	@Test
	public void confirmedAndLeaveListsShowNamesTimesAndApproval() {
		login(1);
		NoticeDetailActivity_ d = detail("1");
		// btn_type3 opens the confirmed list, which holds only member 2, with the confirm time
		// formatted as month, day and time.
		d.findViewById(R.id.btn_type3).performClick();
		ListView confirmed = list(next(d, MemberListActivity_.class), null);
		TestSupport.waitFor(() -> confirmed.getCount() == 3);
		assertEquals("李一(0)", cell(confirmed, 0, R.id.item_name));
		assertEquals(DateUtil.getDate(1800000000, "MM-dd HH:mm"), cell(confirmed, 0, R.id.item_role));

		// btn_type1 opens the leave list: first member 3, still pending with status 2, then member
		// 6, approved with status 3.
		d.findViewById(R.id.btn_type1).performClick();
		ListView leave = list(next(d, MemberListActivity_.class), null);
		TestSupport.waitFor(() -> leave.getCount() == 4);
		assertEquals("王二(0)", cell(leave, 0, R.id.item_name));
		assertEquals(DateUtil.getDate(1800000600, "MM-dd HH:mm"), cell(leave, 0, R.id.item_time));
		assertEquals("未批准", cell(leave, 0, R.id.item_status));
		assertEquals("已批准", cell(leave, 1, R.id.item_status));
	}

	@Test
	public void approvingALeaveTellsTheServerAndTheListShowsItApproved() {
		login(1);
		// Opens the leave list directly by its type extra, without going through the detail
		// screen.
		MemberListActivity_ memberList = TestSupport.open(new Intent(TestSupport.context(), MemberListActivity_.class)
				.putExtra("noticeId", "1").putExtra("groupId", "1").putExtra("type", "leave"));
		ListView lv = list(memberList, null);
		TestSupport.waitFor(() -> lv.getCount() == 4);
		// Position 1 is member 3's pending request, feedback row index 1. Approving it sets its
		// status to 3, the value SEED gives the approved member 6.
		lv.performItemClick(null, 1, 0);
		NoticeLeaveActivity_ leave = next(memberList, NoticeLeaveActivity_.class);
		TestSupport.waitFor(() -> text(leave, R.id.contentView).equals("发烧"));
		assertEquals("王二", text(leave, R.id.memberView));
		assertEquals("病假", text(leave, R.id.typeView));
		leave.findViewById(R.id.actionbar_btnright).performClick();
		TestSupport.waitFor(leave::isFinishing);
		assertEquals(3, stored("feedback_rows", 1).get("confirm_status").getAsInt());
		assertEquals(Activity.RESULT_OK, shadowOf(leave).getResultCode());
		// Robolectric doesn't pass the result back on its own, so the OK result is handed to the
		// list by hand. The list then shows the row as approved.
		shadowOf(memberList).receiveResult(shadowOf(memberList).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> cell(lv, 0, R.id.item_status).equals("已批准"));

		// an approved request has no approve button
		lv.performItemClick(null, 2, 0);
		NoticeLeaveActivity_ approved = next(memberList, NoticeLeaveActivity_.class);
		assertEquals(View.GONE, approved.findViewById(R.id.actionbar_btnright).getVisibility());
	}
}
