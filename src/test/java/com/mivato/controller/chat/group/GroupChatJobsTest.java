package com.mivato.controller.chat.group;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.activity.ChooseContactActivity;
import com.mivato.controller.chat.view.activity.CreateGroupChatActivity;
import com.mivato.controller.chat.view.activity.GroupChatActivity;
import com.mivato.controller.chat.view.fragment.GroupChatMemberFragment;
import com.mivato.controller.chat.view.fragment.GroupChatSettingFragment;
import com.mivato.controller.chat.view.fragment.ManageMyDeviceFragment;
import com.mivato.controller.chat.view.fragment.UpdateNameFragment;
import com.mivato.controller.chat.widget.AtEditText;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.packet.TransferGroupChatOwnerIQ;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The group chat jobs: Alice in the app, Bob and Carol as other IM clients on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {
    private static final String ALICE = "mv10001", BOB = "mv10002", CAROL = "mv10003", FRAME = "mv2000001";
    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = startServer();
        grantStartPermissions();
        mServer.getState().befriend(ALICE, CAROL, 0);
    }

    @After
    public void tearDown() {
        JMClient.SINGLETON.logout();
        mServer.stop();
    }

    @Test
    public void job1_createAGroupChatWithTwoFriends() {
        MainActivity main = loginAliceToMain();
        press(main.findViewById(R.id.iv_right));
        DialogFragment more = waitDialog(main);
        press(more.getDialog().findViewById(R.id.ll_create_group_chat));
        CreateGroupChatActivity create = launch(nextStarted(main));
        press(create.findViewById(R.id.rl_add_member));
        Intent[] asked = new Intent[1];
        waitFor(() -> (asked[0] = Shadows.shadowOf(create).getNextStartedActivity()) != null);
        ChooseContactActivity choose = launch(asked[0]);
        View root = choose.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("Carol"));
        tap(root, "Bob");
        press(choose.findViewById(R.id.ll_search));
        ((TextView) choose.findViewById(R.id.et_input)).setText("car");
        View results = choose.findViewById(R.id.rcv_search);
        waitFor(() -> visibleTexts(results).contains("Carol") && !visibleTexts(results).contains("Bob"));
        tap(results, "Carol");
        press(choose.findViewById(R.id.btn_finish));
        assertTrue(choose.isFinishing());
        Shadows.shadowOf(create).receiveResult(asked[0], Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
        waitFor(() -> visibleTexts(create.getWindow().getDecorView()).contains("Carol"));
        ((TextView) create.findViewById(R.id.edt_group_name)).setText("hikers");
        press(create.findViewById(R.id.btn_confirm));
        waitFor(() -> !mServer.getState().groupsOf(ALICE).isEmpty());
        State.Group group = mServer.getState().groupsOf(ALICE).get(0);
        assertEquals("hikers", group.name);
        waitFor(() -> group.members.size() == 3); // the server adds them after it lists the group
        Intent open = waitStarted(create);
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group.id, open.getStringExtra("groupChatId"));
    }

    @Test
    public void job2_groupMessagesAndMentions() throws Exception {
        String gid = group("hikers", BOB, CAROL);
        MainActivity main = loginAliceToMain();
        XMPPTCPConnection bob = imPeer(mServer, "bob@mail.test");
        List<MessageBean> bobGot = received(bob);
        send(bob, BOB, gid, MessageBean.createTextAtMessage(gid, MessageType.GROUP_CHAT, "@Alice lunch?", new ArrayList<>(List.of(ALICE))));
        RecyclerView conversations = main.findViewById(R.id.rcv_conversation);
        waitFor(() -> visibleTexts(conversations).contains("[Mentioned]"));

        tap(conversations, "hikers");
        GroupChatActivity chat = launch(nextStarted(main));
        waitFor(() -> visibleTexts(chat.findViewById(R.id.rcv_message)).contains("@Alice lunch?"));
        AtEditText input = chat.findViewById(R.id.et_content);
        input.append("@");
        Activity atPicker = launch(nextStarted(chat));
        waitFor(() -> visibleTexts(atPicker.getWindow().getDecorView()).contains("Carol"));
        tap(atPicker.getWindow().getDecorView(), "Bob");
        assertTrue(atPicker.isFinishing());
        input.append("see you at noon");
        assertEquals("@Bob see you at noon", input.getText().toString());
        press(chat.findViewById(R.id.btn_send));
        waitFor(() -> !bobGot.isEmpty());
        assertEquals("@Bob see you at noon", bobGot.get(0).getContent());
        assertEquals(MessageContentType.TEXT_AT.getValue(), bobGot.get(0).getContentType());
        assertTrue(bobGot.get(0).getExtend().contains(BOB));
        assertFalse(visibleTexts(conversations).contains("[Mentioned]"));
    }

    @Test
    public void job3_groupSettings() throws Exception {
        String gid = group("hikers", BOB, CAROL);
        loginAliceToMain();
        send(imPeer(mServer, "bob@mail.test"), BOB, gid, MessageBean.createTextMessage(gid, MessageType.GROUP_CHAT, "trail is muddy"));
        waitFor(() -> !messages(gid).isEmpty());
        GroupChatActivity chat = launch(new Intent(App.getInstance(), GroupChatActivity.class).putExtra("groupChatId", gid));
        waitFor(() -> chat.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
        press(chat.findViewById(R.id.iv_right));
        Activity settings = launch(nextStarted(chat));
        waitFor(() -> visibleTexts(settings.getWindow().getDecorView()).contains("hikers"));

        rename(settings, R.id.ll_group_chat_name, "trail crew");
        waitFor(() -> "trail crew".equals(mServer.getState().group(gid).name));
        waitFor(() -> visibleTexts(settings.getWindow().getDecorView()).contains("trail crew"));
        rename(settings, R.id.ll_nickname, "Ali");
        waitFor(() -> "Ali".equals(mServer.getState().group(gid).members.get(ALICE).occupantName));
        press(settings.findViewById(R.id.swt_disturb));
        waitFor(() -> mServer.getState().group(gid).members.get(ALICE).doNotDisturb == 1);
        press(settings.findViewById(R.id.swt_show_nickname));
        waitFor(() -> mServer.getState().group(gid).members.get(ALICE).displayOccupantName == 0);

        press(settings.findViewById(R.id.ll_clear_chat_history));
        press(waitDialog(settings).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> messages(gid).isEmpty());
        press(settings.findViewById(R.id.tv_exit));
        press(waitDialog(settings).getDialog().findViewById(R.id.btn_positive));
        assertEquals(MainActivity.class.getName(), waitStarted(settings).getComponent().getClassName());
        assertFalse(mServer.getState().group(gid).members.containsKey(ALICE));
    }

    @Test
    public void job4_membersInviteRemoveAndTransferTheOwner() throws Exception {
        String gid = group("hikers", BOB);
        loginAliceToMain();
        GroupChatActivity chat = launch(new Intent(App.getInstance(), GroupChatActivity.class).putExtra("groupChatId", gid));
        GroupChatSettingFragment.start(chat, gid);
        Activity settings = launch(nextStarted(chat));
        View grid = settings.findViewById(R.id.rcv_member);
        waitFor(() -> visibleTexts(grid).contains("Bob"));

        pick(settings, grid, R.string.group_chat_setting_invite, "Carol");
        waitFor(() -> mServer.getState().group(gid).members.containsKey(CAROL));
        waitFor(() -> visibleTexts(grid).contains("Carol"));
        // a second row of tiles (the device makes six) is laid out too
        pick(settings, grid, R.string.group_chat_setting_invite, "Living Room Frame");
        waitFor(() -> visibleTexts(grid).contains(App.getInstance().getString(R.string.group_chat_setting_remove)));

        GroupChatMemberFragment.start(settings, gid);
        Activity all = launch(nextStarted(settings));
        waitFor(() -> visibleTexts(all.getWindow().getDecorView()).contains("Carol"));
        ((android.widget.EditText) all.findViewById(R.id.et_input)).setText("Car");
        waitFor(() -> visibleTexts(all.findViewById(R.id.rcv_member_search)).contains("Carol"));

        pick(settings, grid, R.string.group_chat_setting_remove, "Bob");
        waitFor(() -> !mServer.getState().group(gid).members.containsKey(BOB));

        press(settings.findViewById(R.id.ll_manage));
        Activity manager = launch(nextStarted(settings));
        press(manager.findViewById(R.id.rl_transfer_owner));
        Activity owner = launch(nextStarted(manager));
        waitFor(() -> visibleTexts(owner.getWindow().getDecorView()).contains("Carol"));
        tap(owner.getWindow().getDecorView(), "Carol");
        press(owner.findViewById(R.id.btn_confirm));
        press(waitDialog(owner).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> CAROL.equals(mServer.getState().group(gid).owner));
        waitFor(() -> manager.isFinishing());

        // Carol hands the group back: Alice, in the group chat, is told that she owns it now.
        imPeer(mServer, "13800000003").sendStanza(new TransferGroupChatOwnerIQ(JidCreate.entityBareFrom(gid + "@conference.xmpp.example"), ALICE + "@xmpp.example/android"));
        waitFor(() -> ALICE.equals(mServer.getState().group(gid).owner));
        String told = App.getInstance().getString(R.string.group_chat_transfer_owner_text);
        waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void job5_theGroupsDevices() throws Exception {
        String gid = group("hikers", BOB);
        loginAliceToMain();
        Activity settings = launch(ContainerActivity.getJumpIntent(App.getInstance(), GroupChatSettingFragment.class, groupArgs(gid)));
        View grid = settings.findViewById(R.id.rcv_member);
        waitFor(() -> visibleTexts(grid).contains("Bob"));
        // the device invited to the group joins it, and the group shows it
        pick(settings, grid, R.string.group_chat_setting_invite, "Living Room Frame");
        waitFor(() -> mServer.getState().group(gid).members.containsKey(FRAME));
        waitFor(() -> visibleTexts(settings.findViewById(R.id.rcv_device)).contains("Living Room Frame"));
        ManageMyDeviceFragment.start(settings, gid);
        Activity devices = launch(nextStarted(settings));
        waitFor(() -> visibleTexts(devices.getWindow().getDecorView()).contains("Living Room Frame"));
        tap(devices.getWindow().getDecorView(), "Living Room Frame");
        Activity device = launch(nextStarted(devices));

        rename(device, R.id.ll_nickname, "Hall frame");
        waitFor(() -> "Hall frame".equals(mServer.getState().group(gid).members.get(FRAME).occupantName));
        press(device.findViewById(R.id.ll_img));
        press(waitDialog(device).getDialog().findViewById(R.id.tv_3));
        waitFor(() -> mServer.getState().group(gid).members.get(FRAME).imgDisturb == 2);
        press(device.findViewById(R.id.swt_disturb));
        waitFor(() -> mServer.getState().group(gid).members.get(FRAME).doNotDisturb == 1);

        press(device.findViewById(R.id.ll_clear_history));
        press(waitDialog(device).getDialog().findViewById(R.id.btn_positive));
        List<String> toFrame = new ArrayList<>();
        waitFor(() -> toFrame.addAll(mServer.getState().takeOffline(FRAME))
                && String.join("", toFrame).contains("clear chat history -type GROUP_CHAT -toUserId " + gid));

        press(device.findViewById(R.id.rl_delete));
        press(waitDialog(device).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> !mServer.getState().group(gid).members.containsKey(FRAME));
    }

    private static android.os.Bundle groupArgs(String gid) {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("groupChatId", gid);
        return args;
    }

    @Test
    public void aGroupNeedsTwoOthersAndARefusedRenameIsShown() throws Exception {
        MainActivity main = loginAliceToMain();
        CreateGroupChatActivity create = launch(new Intent(main, CreateGroupChatActivity.class));
        create.getPresenter().createGroupChat("pair", List.of(BOB));
        assertEquals(App.getInstance().getString(R.string.create_group_chat_toast_group_chat_member_must_greater_than_3_text),
                ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getState().groupsOf(ALICE).isEmpty());

        // Bob's group without Alice: the server refuses her rename, the screen says so and stays.
        State.Group bobs = mServer.getState().newGroup(BOB, "bobs");
        UpdateNameFragment.start(main, bobs.id, "bobs", 1);
        Activity update = launch(nextStarted(main));
        ((TextView) update.findViewById(R.id.et_input)).setText("mine now");
        press(update.findViewById(R.id.btn_finish));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("forbidden"));
        assertFalse(update.isFinishing());
        assertEquals("bobs", bobs.name);
    }

    /** Opens the member picker behind a tile of the settings' member grid, picks the one shown by this name and confirms. */
    private static void pick(Activity settings, View grid, int tile, String name) {
        tap(grid, App.getInstance().getString(tile));
        Activity picker = launch(nextStarted(settings));
        waitFor(() -> visibleTexts(picker.getWindow().getDecorView()).contains(name));
        tap(picker.getWindow().getDecorView(), name);
        press(picker.findViewById(R.id.btn_finish));
    }

    /** Opens the name screen from a settings row, types the new name and confirms it. */
    private static void rename(Activity from, int row, String name) {
        press(from.findViewById(row));
        Activity update = launch(nextStarted(from));
        ((TextView) update.findViewById(R.id.et_input)).setText(name);
        press(update.findViewById(R.id.btn_finish));
        waitFor(update::isFinishing);
    }

    private static List<MessageBean> messages(String gid) {
        return JMClient.SINGLETON.getMessageManager().getList(MessageType.GROUP_CHAT.getCode(), gid, 1, 20);
    }

    /** A group kept on the stand-in server, owned by Alice, with the given members. */
    private String group(String name, String... members) {
        State.Group g = mServer.getState().newGroup(ALICE, name);
        for (String member : members) {
            g.members.put(member, new State.Member());
        }
        return g.id;
    }

    private static void send(XMPPTCPConnection from, String fromName, String gid, MessageBean bean) throws Exception {
        bean.setFromLoginName(fromName);
        bean.setSendTimestamp(System.currentTimeMillis());
        Message stanza = new Message();
        stanza.setType(Message.Type.groupchat);
        stanza.setTo(JidCreate.bareFrom(gid + "@conference.xmpp.example"));
        stanza.setBody(new Gson().toJson(bean));
        from.sendStanza(stanza);
    }

    private static DialogFragment waitDialog(Activity activity) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> (found[0] = findDialog(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments())) != null);
        return found[0];
    }

    private static DialogFragment findDialog(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
            DialogFragment inner = findDialog(f.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the row (or button) that shows the text, as a user's finger would. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
    }

    /** Clicks as a person would: after the app's repeat guard (500 ms between any two guarded clicks) has passed. */
    private static void press(View view) {
        click(view, 0);
    }
}
