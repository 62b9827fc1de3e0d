package com.quararex.tt.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.member.GroupModule;
import com.quararex.tt.group.member.MemberModule;
import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupDetailResponse;
import com.quararex.tt.group.protocol.GroupMemberSnapshot;
import com.quararex.tt.group.protocol.GroupSeqInfo;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.group.ui.GroupManagerActivity;
import com.quararex.tt.group.ui.SettingNameActivity;
import com.quararex.tt.newmessage.account.AccountModule;
import com.quararex.tt.newmessage.account.ContactProfile;
import com.quararex.tt.newmessage.friendlist.MessageInterface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups: renaming through group.ui.SettingNameActivity, and the members that readers get. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static GroupData group(long id, String name) {
        GroupData g = new GroupData();
        g.setGroupId(id);
        g.setName(name);
        return g;
    }

    private static SettingNameActivity openRename(GroupData g) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingNameActivity.class);
        intent.putExtra("group_data", g);
        return Robolectric.buildActivity(SettingNameActivity.class, intent).setup().get();
    }

    private static Object waitForTrans(long transId) throws InterruptedException {
        Object data = null;
        for (int i = 0; i < 600 && data == null; i++) {
            Thread.sleep(100);
            data = TransactionManager.getTransData(transId);
        }
        return data;
    }

    /** The account that registration leaves: its id (imid) kept in the stored account info. */
    static void signIn(long imid) {
        ContactProfile me = new ContactProfile();
        me.updateTime = imid;
        AccountModule.getInstance().saveAccount(me);
    }

    @Test
    public void renameSendsNewNameAndStoresItOnSuccess() throws Exception {
        signIn(10001L);
        GroupDbInterface.insertGroup(group(5001L, "Old\nname"));
        SettingNameActivity activity = openRename(group(5001L, "Old\nname"));
        EditText name = (EditText) activity.findViewById(R.id.name_et);
        assertEquals("Old name", name.getText().toString());

        name.setText("  Hikers ");
        long transId = TransactionManager.nextTransId() + 1;
        activity.findViewById(R.id.btn_finish).performClick();
        GroupData sent = (GroupData) waitForTrans(transId);
        assertNotNull(sent);
        assertEquals(5001L, sent.getGroupId());
        assertEquals("Hikers", sent.getName());

        GroupMemberSnapshot rsp = new GroupMemberSnapshot();
        rsp.groupId = transId;
        rsp.flag = 1;
        rsp.timeA = MessageInterface.getSelfImid();
        GroupModule.getInstance().onSetGroupInfoRsp(rsp);
        ShadowLooper.idleMainLooper();

        String stored = null;
        for (GroupData g : GroupDbInterface.getGroupInfos()) {
            if (g.getGroupId() == 5001L) stored = g.getName();
        }
        assertEquals("Hikers", stored);
        assertEquals(activity.getString(R.string.group_set_gname_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Adding two members of whom the server takes one: only that one is stored. */
    @Test
    public void addingMembersStoresOnlyThoseTheServerTook() throws Exception {
        signIn(10001L);
        GroupDbInterface.insertGroup(group(5006L, "Walkers"));
        long transId = TransactionManager.nextTransId() + 1;
        GroupHandleInterface.getInstance().sendMemberOptRequest(1, 5006L,
                new HashSet<Long>(Arrays.asList(20002L, 30003L)), "");
        assertNotNull(waitForTrans(transId));

        GroupDetailResponse rsp = new GroupDetailResponse();
        rsp.groupId = transId;
        rsp.flagA = 1;
        rsp.timeA = MessageInterface.getSelfImid();
        rsp.flagB = 1;
        rsp.timeB = 5006L;
        rsp.itemCount = 2;
        rsp.items[0] = new GroupSeqInfo();
        rsp.items[0].timeStamp = 30003L;
        rsp.items[0].flags = 0;
        rsp.items[1] = new GroupSeqInfo();
        rsp.items[1].timeStamp = 20002L;
        rsp.items[1].flags = 1;
        MemberModule.getInstance().onMemberOptRsp(rsp);

        assertTrue(GroupDbInterface.isMember(5006L, 20002L));
        assertFalse(GroupDbInterface.isMember(5006L, 30003L));
        assertFalse(GroupDbInterface.isMember(5006L, 0L));
    }

    @Test
    public void blankNameSendsNothing() throws Exception {
        SettingNameActivity activity = openRename(group(5002L, "Team"));
        ((EditText) activity.findViewById(R.id.name_et)).setText("   ");
        long transId = TransactionManager.nextTransId() + 1;
        activity.findViewById(R.id.btn_finish).performClick();
        Thread.sleep(300);
        assertEquals(null, TransactionManager.getTransData(transId));
    }

    @Test
    public void managerShowsGroupAndOpensRenameForIt() throws Exception {
        signIn(10001L);
        GroupDbInterface.insertGroup(group(5003L, "Climbers"));
        GroupDataProvider.loadGroupData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity.class);
        intent.putExtra("group_id", 5003L);
        GroupManagerActivity activity = Robolectric.buildActivity(GroupManagerActivity.class, intent).setup().get();
        assertEquals("Climbers", ((TextView) activity.findViewById(R.id.group_name_tv)).getText().toString());

        activity.findViewById(R.id.layout_group_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5003L, ((GroupData) next.getSerializableExtra("group_data")).getGroupId());
    }

    /**
     * Each reader of a group's members (its info screen on the main thread, the search index on
     * its own thread) gets its own list, role 2 first: another reader's sort leaves it alone.
     */
    @Test
    public void eachReaderGetsItsOwnSortedMemberList() {
        signIn(10001L);
        GroupDbInterface.insertMembers(5005L, new long[] { 20002L }, 1);
        GroupDbInterface.insertMembers(5005L, new long[] { 10001L }, 2);
        GroupDataProvider.updateMemberCache(5005L, null);
        Iterator shown = GroupDataProvider.getMemberInfoList(5005L).iterator();
        assertEquals(10001L, ((MemberData) shown.next()).getMemberId());
        GroupDataProvider.getMemberInfoList(5005L);
        assertEquals(20002L, ((MemberData) shown.next()).getMemberId());
    }

    @Test
    public void renameStructSurvivesEncodeAndDecode() {
        GroupData renamed = group(5004L, "Cyclists");
        GroupBaseStruct out = GroupData.toBaseStruct(5004L, renamed);
        ByteBuffer buffer = ByteBuffer.allocate(out.getSize());
        out.write(buffer);
        assertEquals(out.getSize(), buffer.position());

        buffer.flip();
        GroupBaseStruct in = new GroupBaseStruct();
        in.read(buffer);
        GroupData decoded = GroupData.fromBaseStruct(in);
        assertEquals(5004L, decoded.getGroupId());
        assertEquals("Cyclists", decoded.getName());
    }
}
