package com.mivato.controller.chat;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.model.LoginModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.networkmodule.callback.Callback;

import org.jivesoftware.smack.bean.AuthType;
import org.jivesoftware.smack.bean.LoginParameter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import standin.State;

/** The chat jobs driven as a user would: Alice in the app, Bob (or a simulated device) on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String ALICE = "13800000001", BOB = "bob@mail.test";
    private StandInServer mServer;
    private final List<XMPPTCPConnection> mPeers = new ArrayList<>();

    @Before
    public void setUp() {
        mServer = startServer();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        JMClient.SINGLETON.logout();
        mPeers.forEach(XMPPTCPConnection::disconnect);
        mServer.stop();
    }

    @Test
    public void job1_conversationTabListsMessagesWithBadgeAndNotification() throws Exception {
        MainActivity main = loginToMain();
        XMPPTCPConnection bob = peer(BOB);
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "hi alice"));
        RecyclerView list = main.findViewById(R.id.rcv_conversation);
        waitFor(() -> visibleTexts(list).contains("hi alice"));
        assertTrue(visibleTexts(list).contains("1"));
        waitFor(() -> visibleTexts(main.findViewById(R.id.ll_main_tabs)).contains("Messages (1)"));

        // In the background a new message raises a notification that opens the chat.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(App.getInstance().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "are you there"));
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> Shadows.shadowOf(nm).size() == 1);
        assertEquals("are you there", Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        waitFor(() -> visibleTexts(main.findViewById(R.id.ll_main_tabs)).contains("Messages (2)"));
    }

    private MainActivity loginToMain() {
        AtomicBoolean done = new AtomicBoolean();
        new LoginModel().loginModePwd(ALICE, "alice1234", new Callback<UserBean>() {
            public void onSuccess(UserBean data) { done.set(true); }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        waitFor(done::get);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Messages".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
        return main;
    }

    /** Another user's client, logged in with the token the server issued to it. */
    private XMPPTCPConnection peer(String account) throws Exception {
        State.User user = mServer.getState().findUser(account);
        mServer.getState().issueLogin(user, "peer");
        XMPPTCPConnection connection = new XMPPTCPConnection(new XMPPTCPConnectionConfiguration.Builder("im-server.example", "xmpp.example").build());
        connection.connect();
        LoginParameter parameter = new LoginParameter();
        parameter.setUsername(user.systemAccount);
        parameter.setPassword(user.token);
        parameter.setAuthType(AuthType.SYSTEM_ACCOUNT_AND_TOKEN);
        parameter.setResourcepart(Resourcepart.from("pc"));
        connection.login(parameter);
        mPeers.add(connection);
        return connection;
    }

    private static void send(XMPPTCPConnection from, String fromName, String to, MessageBean bean) throws Exception {
        bean.setFromLoginName(fromName);
        bean.setSendTimestamp(System.currentTimeMillis());
        Message stanza = new Message();
        stanza.setType(Message.Type.chat);
        stanza.setTo(JidCreate.bareFrom(to + "@xmpp.example"));
        stanza.setBody(new Gson().toJson(bean));
        from.sendStanza(stanza);
    }
}
