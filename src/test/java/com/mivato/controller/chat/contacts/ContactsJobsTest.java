package com.mivato.controller.chat.contacts;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.fragment.FriendFragment;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.packet.AddFriendIQ;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.State;

/** The contacts jobs driven as a user would: Alice in the app, the other side on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private StandInServer mServer;
    private final List<XMPPTCPConnection> mPeers = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    @Before
    public void setUp() {
        mServer = startServer();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        // The friend screen's tab pages are single instances for the whole process, so each
        // screen is closed as the user leaves it before the next test opens it again.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
        JMClient.SINGLETON.logout();
        mPeers.forEach(XMPPTCPConnection::disconnect);
        mServer.stop();
    }

    @Test
    public void job1_contactsListGroupChatsPeopleDevicesAndApps() {
        Activity friends = openContacts(loginAliceToMain());
        assertTrue(containerFragment(friends) instanceof FriendFragment);
        View root = friends.findViewById(android.R.id.content);
        ViewPager pager = friends.findViewById(R.id.vp_friend);
        waitFor(() -> visibleTexts(root).contains("Bob"));
        // A finger on the side index's first letter (below its top arrow) shows that letter.
        View side = ((View) friends.findViewById(R.id.rcv_friend_human).getParent()).findViewById(R.id.sideBar);
        long t = android.os.SystemClock.uptimeMillis();
        side.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 30 * side.getResources().getDisplayMetrics().scaledDensity, 0));
        assertEquals("B", ((android.widget.TextView) org.robolectric.Shadows.shadowOf(friends.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.tv_side_select)).getText().toString());
        pager.setCurrentItem(2);
        waitFor(() -> visibleTexts(root).contains("Living Room Frame") && visibleTexts(root).contains("Kitchen Speaker"));
        RecyclerView devices = friends.findViewById(R.id.rcv_friend_device);
        waitFor(() -> visibleTexts(devices.findContainingItemView(find(devices, "Living Room Frame"))).contains("Online"));
        // Apps sit under their device; a tap on the device opens its group.
        pager.setCurrentItem(3);
        waitFor(() -> friends.findViewById(R.id.ll_group_name) != null);
        tap(friends.findViewById(R.id.ll_group_name));
        waitFor(() -> visibleTexts(root).contains("Photo Album"));
    }

    @Test
    public void job2_searchFindsFriendsAndKeepsHistory() {
        MainActivity main = loginAliceToMain();
        tap(main.findViewById(R.id.ll_search));
        Activity search = open(waitStarted(main));
        EditText box = ((DeleteEditText) search.findViewById(R.id.det_keyword)).getEtContent();
        box.setText("Bo");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.rcv_search_result);
        waitFor(() -> visibleTexts(results).contains("Bob"));
        box.setText("Frame");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> visibleTexts(results).contains("Living Room Frame") && !visibleTexts(results).contains("Bob"));
        // An emptied box shows the history, newest first; a chip searches again.
        box.setText("");
        View history = search.findViewById(R.id.fl_search_history);
        assertEquals("Frame\nBo\n", visibleTexts(history));
        tap(((android.view.ViewGroup) history).getChildAt(1));
        waitFor(() -> visibleTexts(results).contains("Bob"));
    }

    @Test
    public void job3_addFriendBySearchSendsTheRequest() throws Exception {
        MainActivity main = loginAliceToMain();
        XMPPTCPConnection carol = peer("13800000003");
        List<Presence> requests = new CopyOnWriteArrayList<>();
        carol.addAsyncStanzaListener(s -> requests.add((Presence) s), s -> s instanceof Presence && ((Presence) s).getType() == Presence.Type.subscribe);
        tap(main.findViewById(R.id.iv_right));
        tap(dialogEntry(R.id.ll_add_friend));
        Activity add = open(waitStarted(main));
        ((DeleteEditText) add.findViewById(R.id.det_keyword)).setText("13800000003");
        tap(add.findViewById(R.id.btn_search));
        Activity profile = open(waitStarted(add));
        waitFor(() -> visibleTexts(profile.findViewById(android.R.id.content)).contains("Carol"));
        tap(profile.findViewById(R.id.btn_add_friend));
        Activity message = open(waitStarted(profile));
        ((DeleteEditText) message.findViewById(R.id.det_additional_msg)).setText("Hi Carol, Alice here");
        tap(message.findViewById(R.id.btn_send));
        waitFor(() -> !requests.isEmpty());
        assertEquals("Hi Carol, Alice here", requests.get(0).getStatus());
        assertEquals("mv10001", requests.get(0).getFrom().getLocalpartOrNull().toString());
    }

    @Test
    public void job4_acceptingARequestMakesBothFriends() throws Exception {
        MainActivity main = loginAliceToMain();
        XMPPTCPConnection carol = peer("13800000003");
        carol.sendIqRequestAndWaitForResponse(new AddFriendIQ("mv10001", "", "MOBILENUMBERSEARCH", "Carol from the club"));
        Activity friends = openContacts(main);
        waitFor(() -> friends.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        tap(friends.findViewById(R.id.iv_menu));
        tap(dialogEntry(R.id.ll_new_friend));
        Activity requests = open(waitStarted(friends));
        waitFor(() -> visibleTexts(requests.findViewById(android.R.id.content)).contains("Carol from the club"));
        tap(requests.findViewById(R.id.btn_view));
        Activity profile = open(waitStarted(requests));
        waitFor(() -> profile.findViewById(R.id.btn_accept_add).getVisibility() == View.VISIBLE
                && visibleTexts(profile.findViewById(android.R.id.content)).contains("Carol from the club"));
        tap(profile.findViewById(R.id.btn_accept_add));
        waitFor(() -> Roster.getInstanceFor(carol).getEntry(JidCreate.bareFromOrThrowUnchecked("mv10001@xmpp.example")) != null);
        waitFor(() -> visibleTexts(friends.findViewById(R.id.vp_friend)).contains("Carol"));
    }

    @Test
    public void job5_profileRemarkChatRenameDeviceAndDelete() {
        Activity friends = openContacts(loginAliceToMain());
        Activity bob = openRow(friends, R.id.rcv_friend_human);
        waitFor(() -> visibleTexts(bob.findViewById(android.R.id.content)).contains("Bob"));
        tap(bob.findViewById(R.id.btn_send_msg));
        Intent chat = waitStarted(bob);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("mv10002", chat.getStringExtra("toLoginName"));

        more(bob, R.id.ll_set_remark);
        Activity remark = open(waitStarted(bob));
        ((DeleteEditText) remark.findViewById(R.id.det_remark_name)).setText("Bobby");
        tap(remark.findViewById(R.id.btn_finish));
        State state = mServer.getState();
        waitFor(() -> "Bobby".equals(state.friend("mv10001", "mv10002").remark));
        waitFor(() -> visibleTexts(bob.findViewById(android.R.id.content)).contains("Bobby"));

        ((ViewPager) friends.findViewById(R.id.vp_friend)).setCurrentItem(2);
        Activity device = openRow(friends, R.id.rcv_friend_device);
        waitFor(() -> visibleTexts(device.findViewById(android.R.id.content)).contains("Kitchen Speaker"));
        more(device, R.id.ll_update_machine_name);
        Activity rename = open(waitStarted(device));
        ((DeleteEditText) rename.findViewById(R.id.det_device_name)).setText("Pantry Speaker");
        tap(rename.findViewById(R.id.btn_confirm));
        waitFor(() -> "Pantry Speaker".equals(state.userByAccount("MV2000002").userName));

        // the online frame's chat, opened from its profile, shows its reply card; one conversation for it
        RecyclerView devices = friends.findViewById(R.id.rcv_friend_device);
        tap(devices.findContainingItemView(find(devices, "Living Room Frame")));
        Activity frame = open(waitStarted(friends));
        waitFor(() -> visibleTexts(frame.findViewById(android.R.id.content)).contains("Living Room Frame"));
        tap(frame.findViewById(R.id.btn_send_msg));
        Activity talk = open(waitStarted(frame));
        tap(talk.findViewById(R.id.iv_command));
        ((EditText) talk.findViewById(R.id.et_content)).setText("app list renewable");
        tap(talk.findViewById(R.id.btn_send));
        waitFor(() -> visibleTexts(talk.findViewById(R.id.rcv_message)).contains("Apps with updates"));
        assertTrue(visibleTexts(talk.findViewById(R.id.rcv_message)).contains("Photo Album"));
        assertEquals(1, JMClient.SINGLETON.getConversationManager().getList().size());

        more(bob, R.id.ll_delete_friend);
        tap(dialogEntry(R.id.btn_positive));
        waitFor(() -> state.friend("mv10001", "mv10002") == null);
    }

    private Activity openContacts(MainActivity main) {
        tap(main.findViewById(R.id.iv_left));
        return open(waitStarted(main));
    }

    /** Taps the first row of a list once it has one, and opens the screen it starts. */
    private Activity openRow(Activity from, int listId) {
        waitFor(() -> from.findViewById(listId) != null && ((RecyclerView) from.findViewById(listId)).getChildCount() > 0);
        tap(((RecyclerView) from.findViewById(listId)).getChildAt(0));
        return open(waitStarted(from));
    }

    /** Picks an entry of a profile's more menu. */
    private static void more(Activity profile, int entry) {
        tap(profile.findViewById(R.id.iv_right));
        tap(dialogEntry(entry));
    }

    /** A tap, after the app's guard against repeated taps (500 ms between any two) has passed. */
    private static void tap(View view) {
        click(view, 0);
    }

    /** An entry of the dialog just shown, once it is there. */
    private static View dialogEntry(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Starts the screen the intent names, as the system would, and keeps it to close it at the end. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            mScreens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private XMPPTCPConnection peer(String account) throws Exception {
        XMPPTCPConnection connection = imPeer(mServer, account);
        mPeers.add(connection);
        return connection;
    }
}
