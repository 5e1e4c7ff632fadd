package com.mivato.jmessagemodule;

import static com.mivato.controller.AppTestSupport.imPeer;
import static com.mivato.controller.AppTestSupport.logIn;
import static com.mivato.controller.AppTestSupport.startServer;
import static com.mivato.controller.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.bean.FriendBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.listener.IOnConnectListener;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.util.XmlParser;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.State;

/**
 * The IM jobs through JMClient and its managers, as the chat screens call them, against the IM
 * part of the stand-in server. The other user is a second client made with the XMPP library.
 */
@RunWith(RobolectricTestRunner.class)
public class JMClientTest {
    private StandInServer mServer;
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private final List<XMPPTCPConnection> mPeers = new ArrayList<>();
    private final IOnConnectListener mConnectListener = new IOnConnectListener() {
        public void onConnected() { mEvents.add("connected"); }
        public void onAuthenticated() { mEvents.add("authenticated"); }
        public void onDisconnected() { mEvents.add("disconnected"); }
        public void onConnectFailure(Exception ex) { mEvents.add("failure:" + ex.getClass().getSimpleName()); }
    };

    @Before
    public void setUp() {
        mServer = startServer();
        JMClient.SINGLETON.addOnConnectListener(mConnectListener);
    }

    @After
    public void tearDown() {
        JMClient.SINGLETON.logout();
        mPeers.forEach(XMPPTCPConnection::disconnect);
        mServer.stop();
    }

    /** HTTP login through the app's login model, then the IM login the chat tab makes with it. */
    private void login(String account, String password) {
        logIn(account, password);
        JMClient.SINGLETON.systemAccountAndTokenLogin(UserManager.SINGLETON.getUserSystemAccount(), UserManager.SINGLETON.getUserToken());
        waitFor(() -> mEvents.contains("authenticated") || mEvents.stream().anyMatch(e -> e.startsWith("failure")));
    }

    /** The other user's client, logged in with the token the server issued to it. */
    private XMPPTCPConnection peer(String account, String resource) throws Exception {
        XMPPTCPConnection connection = imPeer(mServer, account, resource);
        mPeers.add(connection);
        return connection;
    }

    private static List<Message> received(XMPPTCPConnection connection) {
        List<Message> messages = new CopyOnWriteArrayList<>();
        connection.addAsyncStanzaListener(s -> messages.add((Message) s), s -> s instanceof Message && ((Message) s).getBody() != null);
        return messages;
    }

    @Test
    public void loginConnectsThenAuthenticatesAndOpensTheDatabase() {
        login("13800000001", "alice1234");
        assertEquals(Arrays.asList("connected", "authenticated"), mEvents);
        assertEquals("mv10001", JMClient.SINGLETON.getUserDetailBean().getLoginName());
        assertNotNull(DatabaseManager.getInstance().getDaoByClass(MessageBean.class));
    }

    @Test
    public void friendListSyncsAndARequestIsAccepted() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        JMClient.SINGLETON.addOnFriendStatusListener(new FriendListener(requests));
        login("13800000001", "alice1234");
        // the friend is known in memory before its row is written
        waitFor(() -> JMClient.SINGLETON.getFriendManager().isFriend("mv10002")
                && DatabaseManager.getInstance().getDaoByClass(FriendBean.class).existsById("mv10002"));

        XMPPTCPConnection carol = peer("13800000003", "pc");
        Presence request = new Presence(JidCreate.bareFrom("mv10001@xmpp.example"), Presence.Type.subscribe);
        carol.sendStanza(request);
        waitFor(() -> requests.contains("mv10003"));
        Result<Object> agreed = new Result<>();
        JMClient.SINGLETON.getFriendManager().agreeAdd("mv10003", agreed);
        waitFor(agreed::done);
        assertNull(agreed.error);
        assertTrue(JMClient.SINGLETON.getFriendManager().isFriend("mv10003"));
        org.jxmpp.jid.BareJid alice = JidCreate.bareFrom("mv10001@xmpp.example");
        waitFor(() -> Roster.getInstanceFor(carol).getEntry(alice) != null);
    }

    @Test
    public void messagesAreAcknowledgedStoredAndDelivered() throws Exception {
        List<MessageBean> incoming = new CopyOnWriteArrayList<>();
        JMClient.SINGLETON.addOnMessageListener(incoming::add);
        login("13800000001", "alice1234");
        XMPPTCPConnection bob = peer("bob@mail.test", "pc");
        List<Message> bobGot = received(bob);

        Result<MessageBean> sent = new Result<>();
        JMClient.SINGLETON.getMessageManager().sendMessage(MessageBean.createTextMessage("mv10002", "hello bob"), sent);
        waitFor(sent::done);
        assertNull(sent.error);
        waitFor(() -> !bobGot.isEmpty());
        assertEquals("hello bob", new Gson().fromJson(bobGot.get(0).getBody(), MessageBean.class).getContent());
        assertNotNull(JMClient.SINGLETON.getConversationManager().getByTypeAndToUserId(1001, "mv10002"));

        MessageBean reply = MessageBean.createCommandMessage("mv10001", "app list result");
        reply.setFromLoginName("mv10002");
        reply.setSendTimestamp(System.currentTimeMillis());
        Message stanza = new Message();
        stanza.setType(Message.Type.chat);
        stanza.setTo(JidCreate.bareFrom("mv10001@xmpp.example"));
        stanza.setBody(new Gson().toJson(reply));
        bob.sendStanza(stanza);
        waitFor(() -> !incoming.isEmpty());
        assertEquals("app list result", incoming.get(0).getContent());

        // Bob goes offline; the message waits for his next login.
        bob.disconnect();
        Result<MessageBean> later = new Result<>();
        JMClient.SINGLETON.getMessageManager().sendMessage(MessageBean.createTextMessage("mv10002", "see you"), later);
        waitFor(later::done);
        List<Message> bobLater = received(peer("bob@mail.test", "pc"));
        waitFor(() -> !bobLater.isEmpty());
        assertEquals("see you", new Gson().fromJson(bobLater.get(0).getBody(), MessageBean.class).getContent());
    }

    @Test
    public void groupChatLifeCycle() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        JMClient.SINGLETON.addOnGroupChatStatusListener(new GroupListener(events));
        login("13800000001", "alice1234");
        XMPPTCPConnection bob = peer("bob@mail.test", "pc");
        List<Message> bobGot = received(bob);
        GroupChatManagerCalls group = new GroupChatManagerCalls();

        Result<NonFriendsBean> created = new Result<>();
        JMClient.SINGLETON.getGroupChatManager().createGroupChat("team", Arrays.asList("mv10002"), created);
        waitFor(created::done);
        String id = created.value.getLocalpart();
        assertEquals("team", group.nameOf(id));

        Result<Object> renamed = new Result<>();
        JMClient.SINGLETON.getGroupChatManager().updateGroupChatName(id, "team two", renamed);
        waitFor(renamed::done);
        assertEquals("team two", group.nameOf(id));

        Result<MessageBean> sent = new Result<>();
        JMClient.SINGLETON.getMessageManager().sendMessage(MessageBean.createTextMessage(id, com.mivato.jmessagemodule.enums.MessageType.GROUP_CHAT, "hi all"), sent);
        waitFor(sent::done);
        waitFor(() -> bobGot.stream().anyMatch(m -> m.getBody().contains("hi all")));

        assertTrue(JMClient.SINGLETON.getGroupChatManager().addMember(id, Arrays.asList("mv10003")));
        assertEquals(3, group.memberCount(id));
        assertTrue(JMClient.SINGLETON.getGroupChatManager().removeMember(id, Arrays.asList("mv10003")));
        assertEquals(2, group.memberCount(id));
        JMClient.SINGLETON.getGroupChatManager().transferOwner(id, "mv10002");
        waitFor(() -> "mv10002".equals(mServer.getState().group(id).owner));
        assertTrue(JMClient.SINGLETON.getGroupChatManager().exit(id));
        assertEquals(1, group.memberCount(id));
        waitFor(() -> events.contains("name:team two") && events.contains("owner:mv10002"));
    }

    @Test
    public void secondLoginEndsTheFirstAndAStaleTokenIsRefused() throws Exception {
        login("13800000001", "alice1234");
        peer("13800000001", "android");
        waitFor(() -> mEvents.contains("failure:LoginConflictException"));

        mEvents.clear();
        String staleToken = UserManager.SINGLETON.getUserToken();
        mServer.getState().issueLogin(mServer.getState().findUser("13800000001"), "elsewhere");
        JMClient.SINGLETON.systemAccountAndTokenLogin("mv10001", staleToken);
        waitFor(() -> mEvents.contains("failure:TokenException"));
        assertFalse(mEvents.contains("authenticated"));
    }

    @Test
    public void parsesTheServersReplies() throws Exception {
        UserDetailBean detail = XmlParser.parseUserDetail("<query xmlns='jm:getuserdetail'><item loginName='mv10002' nickname='Bob' isFriend='1'/></query>");
        assertEquals("mv10002", detail.getLoginName());
        assertEquals("Bob", detail.getNickname());
        assertEquals(1, detail.getIsFriend());
        List<UserDetailBean> friends = XmlParser.parseFriendList("<query xmlns='jm:getfriendlist'><item loginName='mv10002'/><item loginName='mv10003'/></query>");
        assertEquals(2, friends.size());
        assertEquals(1, friends.get(1).getIsFriend());
    }

    /** The group as the server keeps it. */
    private class GroupChatManagerCalls {
        String nameOf(String id) {
            return mServer.getState().group(id).name;
        }

        int memberCount(String id) {
            State.Group g = mServer.getState().group(id);
            return g == null ? 0 : g.members.size();
        }
    }

    private static class Result<T> implements JMCallback<T> {
        volatile boolean finished;
        volatile T value;
        volatile Exception error;

        public void onSuccess(T data) { value = data; finished = true; }
        public void onFailure(Exception e) { error = e; finished = true; }
        boolean done() { return finished; }
    }

    private static class FriendListener implements IOnFriendStatusListener {
        private final List<String> mRequests;

        FriendListener(List<String> requests) { mRequests = requests; }
        public void onSubscribe(String from, String requestContent, String createTime) { mRequests.add(from); }
        public void onUnsubscribe(String from) { }
        public void onOnline(String loginName) { }
        public void onOffline(String loginName) { }
        public void onSubscribed(String from) { }
        public void onUnsubscribed(String from) { }
        public void onError() { }
    }

    private static class GroupListener implements IOnGroupChatStatusListener {
        private final List<String> mEvents;

        GroupListener(List<String> events) { mEvents = events; }
        public void destroy(String groupChatJID) { }
        public void leave(String groupChatJID, String operator) { }
        public void groupChatCreated(String groupChatJID, String operator) { }
        public void kick(String groupChatJID, String data, String operator) { }
        public void ownerChanged(String group, String newOwner, String oldOwner) { mEvents.add("owner:" + newOwner); }
        public void nameChanged(String group, String name, String defaultName, String operator) { mEvents.add("name:" + name); }
        public void imageChanged(String groupChatJID, String image, String operator) { }
        public void occupantNameChanged(String groupChatJID, String operator, String name) { }
        public void join(String groupChatJID, String data, String operator, Presence.Occupant occupant) { }
    }
}
