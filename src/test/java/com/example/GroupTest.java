/*
 * Exercises the group screens: the group list, a group's page (SharedGroupMainActivity), and the
 * rename, notice, my-name, QR and add/remove-member activities the page leads to. Each test logs
 * in, opens screens with start and acts on their views. Results are checked through toasts, result
 * codes, the local store via query and, through soapAs, the backend's own view of the group. In
 * these tests ME owns group 1002 and LI owns 1001, so owner-only actions succeed in 1002 and are
 * refused in 1001. groupPage returns only after the member count has synced.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.group.GroupListActivity;
import com.example.group.SharedGroupMainActivity;
import com.example.group.groupInfo.AddSharePersionActivity;
import com.example.group.groupInfo.GroupQRActivity;
import com.example.group.groupInfo.MyNameInShareGroupActivity;
import com.example.group.groupInfo.UpdateGroupNameActivity;
import com.example.group.groupInfo.UpdateNoticeActivity;
import com.example.util.MyApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group list, a group's page and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends AppTest {

	/**
	 * Opens a group's page as if from the list and returns once the member count text equals
	 * members, e.g. "3" for 1001, so callers act on a page whose members are loaded.
	 */
	static SharedGroupMainActivity groupPage(String number, String members) {
		SharedGroupMainActivity page = start(SharedGroupMainActivity.class, "groupnum", number, "from", "list");
		waitFor("members", () -> members.equals(((TextView) page.findViewById(R.id.countuser)).getText().toString()));
		return page;
	}

	/**
	 * Text of the TextView with the given id, as a String.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void groupListOpensAChatAndReloadsWhenAGroupIsRemoved() throws Exception {
		launchAndLogin();
		// After login the list holds two groups, and clicking the first opens ChatActivity as a
		// "GroupChat".
		GroupListActivity groups = start(GroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(groups).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("GroupChat", chat.getStringExtra("porttner_type"));
		// Once LI dissolves 1001 on the backend, the list reloads to one row with no user action.
		assertEquals("true", soapAs(LI, "DissolutionGroup", "group_number", "1001"));
		waitFor("gxq reload", () -> list.getCount() == 1);
	}

	@Test
	public void memberPageSyncsMembersRefusesOwnerActionsAndExits() throws Exception {
		launchAndLogin();
		// ME's group nickname in 1001 is shown; a member with an empty group nickname is listed
		// under the plain nickname, found by scanning each grid item's map for "uname".
		SharedGroupMainActivity page = groupPage("1001", "3");
		assertEquals("小张", text(page, R.id.mygroupname));
		GridView grid = (GridView) page.findViewById(R.id.shareGridView);
		boolean fallback = false;
		for (int i = 0; i < grid.getCount(); i++) {
			fallback |= "王五".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("uname"));
		}
		assertTrue("an empty group nickname falls back to the nickname", fallback);
		// Renaming and the grid's last cell are owner-only, so each is refused with a toast.
		page.findViewById(R.id.sharegroupnamerela).performClick();
		assertEquals("您不是群主，无法修改群名", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, grid.getCount() - 1, 0);
		assertEquals("您不是群主，无法进行此操作", ShadowToast.getTextOfLatestToast());

		// For a non-owner the notice editor is disabled, and it is blank because 1001's notice is
		// empty.
		UpdateNoticeActivity notice = start(UpdateNoticeActivity.class, "group_number", "1001");
		assertFalse(notice.findViewById(R.id.noticeedit).isEnabled());
		assertEquals("", text(notice, R.id.noticeedit));

		// Leaving the group finishes the page and removes the group from the local store.
		page.findViewById(R.id.delgruopbtn).performClick();
		waitFor("exit", page::isFinishing);
		assertNull(query(m -> m.selGroupNameByGroupNum("1001")));
	}

	@Test
	public void ownerRenamesEditsTheNoticeSetsMyNameAndDrawsTheQrCode() throws Exception {
		launchAndLogin();
		SharedGroupMainActivity page = groupPage("1002", "2");
		page.findViewById(R.id.sharegroupnamerela).performClick();
		// Robolectric only records started activities, so the rename screen is started directly
		// with the same group number.
		Intent rename = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(UpdateGroupNameActivity.class.getName(), rename.getComponent().getClassName());
		UpdateGroupNameActivity name = start(UpdateGroupNameActivity.class, "group_number", "1002");
		((EditText) name.findViewById(R.id.groupnameedit)).setText("");
		// An empty name is refused with a toast and the screen stays open.
		name.findViewById(R.id.sharenamebtn).performClick();
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		((EditText) name.findViewById(R.id.groupnameedit)).setText("家长会");
		name.findViewById(R.id.sharenamebtn).performClick();
		// A valid name finishes with result code 1. Both the store and the backend, read as ZHAO,
		// hold the new name, and passing the result back to the page updates its title.
		waitFor("renamed", name::isFinishing);
		assertEquals(1, shadowOf(name).getResultCode());
		assertEquals("家长会", query(m -> m.selGroupNameByGroupNum("1002")).getGroupName());
		assertTrue(soapAs(ZHAO, "GetGroup", "groupNum", "1002").contains("家长会"));
		shadowOf(page).receiveResult(rename, 1, shadowOf(name).getResultIntent());
		assertEquals("家长会", text(page, R.id.sharegrouptextview));

		UpdateNoticeActivity notice = start(UpdateNoticeActivity.class, "group_number", "1002");
		((EditText) notice.findViewById(R.id.noticeedit)).setText("下周开会");
		// Saving the notice finishes the screen and stores the new text for 1002.
		notice.findViewById(R.id.sharenoticesuc).performClick();
		waitFor("notice", notice::isFinishing);
		assertEquals("下周开会", query(m -> m.selGroupNameByGroupNum("1002")).getGroup_notice());

		page.findViewById(R.id.mynameinsharegrouprela).performClick();
		Intent myName = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(MyNameInShareGroupActivity.class.getName(), myName.getComponent().getClassName());
		MyNameInShareGroupActivity mine = start(MyNameInShareGroupActivity.class, "group_number", "1002");
		// The my-name screen opens prefilled with "老师". Saving "班主任" stores it for ME in 1002, and
		// result code 3 makes the page show it.
		assertEquals("老师", text(mine, R.id.mynameedit));
		((EditText) mine.findViewById(R.id.mynameedit)).setText("班主任");
		mine.findViewById(R.id.mynameinsharegroupbtn).performClick();
		waitFor("my name", mine::isFinishing);
		assertEquals("班主任", query(m -> m.selMyNameInGroup("1002", ME)));
		shadowOf(page).receiveResult(myName, 3, shadowOf(mine).getResultIntent());
		assertEquals("班主任", text(page, R.id.mygroupname));

		// The group's QR code is drawn as a bitmap 500 pixels wide.
		GroupQRActivity qr = start(GroupQRActivity.class, "group_number", "1002");
		BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.thisgroupqr)).getDrawable();
		assertEquals(500, code.getBitmap().getWidth());

		// The send-message button opens a group chat on 1002.
		page.findViewById(R.id.sendgroupmessage).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals("1002", chat.getStringExtra("param"));
		assertEquals("GroupChat", chat.getStringExtra("porttner_type"));
	}

	/**
	 * Whether the checkbox in the child view at the given index is ticked; the index counts child
	 * views, not adapter positions.
	 */
	static boolean ticked(ListView list, int position) {
		return ((CheckBox) list.getChildAt(position).findViewById(R.id.chekbox)).isChecked();
	}

	@Test
	public void ownerAddsAndRemovesMembersWithTheSearchFilterThenDissolves() throws Exception {
		launchAndLogin();
		// The page is opened and closed once its member count reads 2, before any members are
		// edited.
		groupPage("1002", "2").finish();
		AddSharePersionActivity none = start(AddSharePersionActivity.class, "groupnum", "1002", "method", "jia");
		// Saving with nobody ticked still finishes with result code 4 and leaves no dialog
		// showing.
		none.findViewById(R.id.gxsbsavebtn).performClick();
		waitFor("nobody added", none::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, shadowOf(none).getResultCode());
		AddSharePersionActivity add = start(AddSharePersionActivity.class, "groupnum", "1002", "method", "jia");
		ListView list = (ListView) add.findViewById(R.id.list);
		// Two contacts can be added. Typing "王" filters the count to one, after which the list has
		// three child views.
		assertEquals("2位联系人", text(add, R.id.tv_total));
		((EditText) add.findViewById(R.id.query)).setText("王");
		assertEquals("1位联系人", text(add, R.id.tv_total));
		waitFor("王五's row", () -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// clearing the search hands 王五's ticked row to 李四: each row shows its own contact's tick
		add.findViewById(R.id.search_clear).performClick();
		waitFor("both rows", () -> list.getChildCount() == 4);
		assertFalse(ticked(list, 1));
		assertTrue(ticked(list, 2));
		// Ticking 李四 as well selects both contacts. The save then ends with code 4 and both are
		// members of 1002.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(ticked(list, 1));
		add.findViewById(R.id.gxsbsavebtn).performClick();
		waitFor("added", add::isFinishing);
		assertEquals(4, shadowOf(add).getResultCode());
		assertNotNull(query(m -> m.selGroupPeopleByName("1002", WANG)));
		assertNotNull(query(m -> m.selGroupPeopleByName("1002", LI)));

		// In "jian" mode the list holds all 3 members; clicking the row built for position 1 marks
		// it, and after saving 2 members besides the owner remain.
		AddSharePersionActivity remove = start(AddSharePersionActivity.class, "groupnum", "1002", "method", "jian");
		ListView members = (ListView) remove.findViewById(R.id.list);
		assertEquals("3位联系人", text(remove, R.id.tv_total));
		members.performItemClick(members.getAdapter().getView(1, null, members), 1, 0);
		remove.findViewById(R.id.gxsbsavebtn).performClick();
		waitFor("removed", remove::isFinishing);
		assertEquals(2, query(m -> m.selPeopleinGroupNnotTheManGroup("1002", ME)).size());

		// its member sync reports the removed member as -100, and 赵六 again, who has no head picture
		SharedGroupMainActivity page = groupPage("1002", "3");
		// For the owner, the exit button dissolves the group: it is gone from the store and the
		// backend's GetGroup answers "false".
		page.findViewById(R.id.delgruopbtn).performClick();
		waitFor("dissolved", page::isFinishing);
		assertNull(query(m -> m.selGroupNameByGroupNum("1002")));
		assertTrue(soapAs(ZHAO, "GetGroup", "groupNum", "1002").equals("false"));
	}

	@Test
	public void refusedExitKeepsTheGroup() throws Exception {
		launchAndLogin();
		SharedGroupMainActivity page = groupPage("1001", "3");
		// With the socket stopped, LI removes ME from 1001 on the backend. The later exit is
		// refused with "删除群失败", the page stays open and the group stays stored.
		MyApplication.getInstance().stopSocket();
		assertEquals("true", soapAs(LI, "DelGroupBuddy", "group_number", "1001", "DelUserName", ME, "groupMainUserName", LI));
		page.findViewById(R.id.delgruopbtn).performClick();
		waitFor("refusal", () -> "删除群失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertNotNull(query(m -> m.selGroupNameByGroupNum("1001")));
	}
}
