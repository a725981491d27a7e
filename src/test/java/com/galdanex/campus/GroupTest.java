/*
 * Exercises the group screens against an ApiServer stub seeded from SEED, logged in as member 1:
 * creating a group, the group menu, settings, each invite route and member management. Each test
 * starts at the main list and moves from screen to screen through next and openNext. What was
 * stored is checked by reading the server's state objects directly. The main list always begins
 * with two guide rows, so group rows start at index 2 and every row count is the number of groups
 * plus two.
 */
package com.galdanex.campus;

import static com.galdanex.campus.TestSupport.answerPicture;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galdanex.campus.activity.MainActivity_;
import com.galdanex.campus.activity._WebViewActivity_;
import com.galdanex.campus.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	/**
	 * ME is also the stored login profile. SEED reuses it by cutting off its closing brace and
	 * appending the access token, which keeps both copies of member 1 identical.
	 */
	static final String ME = "{'id':1,'mobile':'13800000001','realname':'张老师','school_name':'北京大学','department':'化学系'}"
			.replace('\'', '"');
	/** Me (1) master of 一班 (with 2, 3) and 三班 (with 4), member of 二班; 3 has no mobile; 5 is in no group. */
	static final String SEED = ("{'members':[" + ME.substring(0, ME.length() - 1) + ",'access_token':'tok1'},"
			+ "{'id':2,'mobile':'13800000002','realname':'李同学','major':'化学','grade':'2014','edu_level':2},"
			+ "{'id':3,'realname':'王同学'},{'id':4,'mobile':'13800000004'},{'id':5,'mobile':'13800000005'}],"
			+ "'groups':[{'id':1,'uid':1,'name':'一班','position':'班主任','contact':'123'},{'id':2,'uid':2,'name':'二班'},{'id':3,'uid':1,'name':'三班'}],"
			+ "'group_members':[{'group_id':1,'member_id':1},{'group_id':1,'member_id':2},{'group_id':1,'member_id':3},"
			+ "{'group_id':2,'member_id':2},{'group_id':2,'member_id':1},{'group_id':3,'member_id':1},"
			+ "{'group_id':3,'member_id':4}]}").replace('\'', '"');

	ApiServer server;
	MainActivity_ main;

	@Before
	public void setUp() {
		server = TestSupport.startServer(SEED);
		TestSupport.storeLogin("1", "tok1", ME);
		main = openMain();
	}

	@After
	public void tearDown() {
		TestSupport.tearDown();
	}

	static <T extends Activity> T openNext(Activity a) {
		return TestSupport.open(next(a));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads while holding the server object's monitor, the lock the tests take around server
	 * state, so the check doesn't interleave with work done under that lock.
	 */
	boolean inGroup(long g, long m) {
		synchronized (server) {
			return server.state.group_members.stream().anyMatch(x -> x.group_id == g && x.member_id == m);
		}
	}

	/**
	 * Builds one digit per id in the given order: 1 when the view is VISIBLE, 0 for INVISIBLE or
	 * GONE. So "111110" means every view but the last is shown.
	 */
	static String shown(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
		return sb.toString();
	}

	@Test
	public void createNeedsNamePositionContactAndIsListedAtOnce() {
		click(main, R.id.btnAddGroup);
		Intent req = next(main);
		Activity create = TestSupport.open(req);
		required(create, R.id.btnNext, "群名称,职务,联系方式", R.id.nameView, R.id.positionView, R.id.contactView);
		TestSupport.waitFor(create::isFinishing);
		assertEquals("成功创建群组", toast());
		// Robolectric doesn't return a child's result to its caller on its own, so the create
		// screen's result code is handed to main by hand before the refreshed list is expected.
		shadowOf(main).receiveResult(req, shadowOf(create).getResultCode(), null);
		// Member 1 is in three seeded groups, which gives five rows. The created group makes six
		// and is listed last, at index 5.
		waitRows(main, 6);
		assertEquals("值0|群主|0人", text(row(main, 5), R.id.item_name, R.id.item_role, R.id.item_desc));
	}

	@Test
	public void menuShowsMasterRowsAndAMemberExitsAfterConfirming() {
		int[] ids = { R.id.row_send, R.id.row_notice, R.id.row_contact, R.id.row_invite, R.id.row_setting, R.id.btnDelete };
		// Row 2 is the first group, where member 1 is master. Row 3 is the second group, where
		// member 1 is only a member, so send, invite and settings are hidden and the delete (exit)
		// button shows. Exiting it leaves four rows.
		clickRow(main, 2);
		assertEquals("111110", shown(openNext(main), ids));
		clickRow(main, 3);
		Activity menu = openNext(main);
		assertEquals("011001", shown(menu, ids));
		click(menu, R.id.btnDelete);
		confirm();
		TestSupport.waitFor(menu::isFinishing);
		assertFalse(inGroup(2, 1));
		waitRows(main, 4);
	}

	@Test
	public void settingsShowServerCopySaveFieldsAndPictureThenDelete() throws Exception {
		clickRow(main, 2);
		Activity menu = openNext(main);
		// The description is changed after the menu has opened, so the settings screen showing it
		// means the screen loads the group from the server, not from the passed data.
		server.state.groups.get(0).description = "新简介";
		click(menu, R.id.row_setting);
		Activity set = openNext(menu);
		TestSupport.waitFor(() -> text(set.getWindow().getDecorView(), R.id.descriptionView).equals("新简介"));
		((EditText) set.findViewById(R.id.nameView)).setText("一班新"); // kept through the upload
		click(set, R.id.row_avator);
		answerPicture(set);
		click(set, R.id.actionbar_btnright);
		TestSupport.waitFor(set::isFinishing);
		ApiServer.Group g = server.state.groups.get(0);
		// The avatar is stored as the stub's URL for the first uploaded file. The name typed
		// before the picture was chosen survived the upload.
		assertEquals("一班新|" + server.url() + "/files/" + server.state.files.get(0).name, g.name + "|" + g.avatar);
		TestSupport.waitFor(() -> text(row(main, 2), R.id.item_name).equals("一班新"));

		click(menu, R.id.row_setting);
		Intent req = next(menu);
		Activity set2 = TestSupport.open(req);
		click(set2, R.id.btnDelete);
		confirm();
		TestSupport.waitFor(set2::isFinishing);
		// The settings result reaches the menu by hand as well. The menu then finishes, the server
		// is down to two groups, and main shows two guide rows plus two groups.
		shadowOf(menu).receiveResult(req, shadowOf(set2).getResultCode(), null);
		assertTrue(menu.isFinishing());
		assertEquals(2, server.state.groups.size());
		waitRows(main, 4);
	}

	@Test
	public void inviteUrlIsFetchedOnceAndEachWayInvites() {
		clickRow(main, 2);
		Activity menu = openNext(main);
		click(menu, R.id.row_invite);
		Activity inv = TestSupport.open(TestSupport.waitStarted(menu));
		// The second tap is checked without waiting for a fetch, in line with the URL being
		// fetched only once.
		click(menu, R.id.row_invite);
		assertNotNull(next(menu));
		String url = server.url() + "/invite/1", desc = "发通知专用群组，请务必加入，以便及时接收最新通知！";
		// Both share rows send the same text: the description, a space, then the URL. The SMS row
		// instead prefixes a welcome naming the group and puts no space before the URL.
		for (int id : new int[] { R.id.row_wechat, R.id.row_qq }) {
			click(inv, id);
			assertEquals(desc + " " + url, next(inv).getStringExtra(Intent.EXTRA_TEXT));
		}
		click(inv, R.id.row_sm);
		assertEquals("欢迎加入一班," + desc + url, next(inv).getStringExtra("sms_body"));
		click(inv, R.id.row_qr);
		Intent qr = next(inv);
		assertEquals(_WebViewActivity_.class.getName() + "|一班|" + url,
				qr.getComponent().getClassName() + "|" + qr.getStringExtra("title") + "|" + qr.getStringExtra("url"));

		// Registers the fake provider under the contacts authority, so the phone-invite screen
		// reads its two people from Contacts.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		click(inv, R.id.row_phone);
		Activity phone = openNext(inv);
		waitRows(phone, 2);
		assertEquals("王五|13800000005", text(row(phone, 0), R.id.item_name, R.id.item_desc));
		click(phone, R.id.btnDel);
		assertEquals("请选中要邀请的通讯录好友", toast());
		clickRow(phone, 0);
		clickRow(phone, 1);
		// Both contacts are selected, but only one person is invited: member 5, whose number
		// matches, ends up in group 1.
		click(phone, R.id.btnDel);
		TestSupport.waitFor(() -> "成功邀请1人".equals(toast()));
		assertTrue(inGroup(1, 5));

		// This route lists only the third group, the other group member 1 masters. Its only other
		// member, 4, is then added to group 1.
		click(inv, R.id.row_group);
		Activity mine = openNext(inv);
		waitRows(mine, 1);
		assertEquals("三班", text(row(mine, 0), R.id.item_name));
		clickRow(mine, 0);
		Activity pickFrom = openNext(mine);
		waitRows(pickFrom, 1);
		click(pickFrom, R.id.btnDel);
		assertEquals("请选中要添加的成员", toast());
		clickRow(pickFrom, 0);
		click(pickFrom, R.id.btnDel);
		TestSupport.waitFor(() -> "添加成功".equals(toast()));
		assertTrue(inGroup(1, 4));
	}

	@Test
	public void failedInviteFetchOffersRetry() {
		clickRow(main, 2);
		Activity menu = openNext(main);
		// Removing the first seeded link, member 1 in group 1, makes the invite fetch fail with
		// the server's error dialog. Putting the link back before confirming lets the retry
		// succeed.
		ApiServer.GroupMember me = server.state.group_members.remove(0);
		click(menu, R.id.row_invite);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "群组不存在或您不在该群组中".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		server.state.group_members.add(me);
		confirm();
		assertEquals(server.url() + "/invite/1", TestSupport.waitStarted(menu).getStringExtra("url"));
	}

	@Test
	public void masterDeletesMembersAndATappedMemberShowsTheirInfo() {
		clickRow(main, 2);
		Activity menu = openNext(main);
		click(menu, R.id.row_contact);
		Activity members = openNext(menu);
		// Group 1 has members 2 and 3 besides the master, so the list has two rows. As master,
		// member 1 also gets the manage button in the action bar.
		waitRows(members, 2);
		assertEquals("李同学(2014)|管理", text(row(members, 0), R.id.item_name) + "|"
				+ text(members.getWindow().getDecorView(), R.id.actionbar_btnright));
		clickRow(members, 0);
		Activity info = openNext(members);
		assertEquals("13800000002|化学|2014级|本科", text(info.getWindow().getDecorView(), R.id.mobileView,
				R.id.majorView, R.id.gradeView, R.id.educationView));
		click(info, R.id.call);
		Intent dial = next(info);
		click(info, R.id.message);
		Intent sms = next(info);
		assertEquals(Intent.ACTION_DIAL + " tel:13800000002|" + Intent.ACTION_SENDTO + " smsto:13800000002",
				dial.getAction() + " " + dial.getData() + "|" + sms.getAction() + " " + sms.getData());

		// The action-bar button puts the list into selection, so the next row tap selects member 2
		// for deletion instead of opening their info.
		click(members, R.id.actionbar_btnright);
		clickRow(members, 0);
		click(members, R.id.btnDel);
		TestSupport.waitFor(() -> "删除成功".equals(toast()));
		waitRows(members, 1);
		assertFalse(inGroup(1, 2));
		TestSupport.waitFor(() -> text(row(main, 2), R.id.item_desc).equals("1人"));

		// The remaining row is member 3, seeded without a mobile number, so calling shows a toast
		// and starts nothing.
		clickRow(members, 0);
		Activity noMobile = openNext(members);
		click(noMobile, R.id.call);
		assertEquals("没有填写电话号码", toast());
		assertNull(next(noMobile));
	}

	/** The phone's contacts: 王五 (registered as member 5) and 赵六 (not registered). */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers two kinds of query by path. Paths starting with /contacts get both people with
		 * their ids. Any other path is a phone lookup: a where clause ending in 1 picks contact
		 * 1's number, anything else picks contact 2's.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
			boolean people = uri.getPath().startsWith("/contacts");
			MatrixCursor c = new MatrixCursor(people ? new String[] { "_id", "display_name", "has_phone_number" }
					: new String[] { "data1" });
			if (people) {
				c.addRow(new Object[] { 1, "赵六", 1 });
				c.addRow(new Object[] { 2, "王五", 1 });
			} else {
				c.addRow(new Object[] { where.endsWith("1") ? "139-0000-0009" : "13800000005" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}
}
