package com.mivato.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.ContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared steps of the app tests: the stand-in server, the setting pointing at it, and the host's
 * part that Robolectric does not do by itself (running the main looper, starting the activity an
 * intent names).
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StandInServer startServer() {
        // Calls an earlier test left in flight end first, and their callbacks run while its login and device still stand.
        try {
            java.lang.reflect.Field client = com.mivato.networkmodule.OkHttpHelper.class.getDeclaredField("mClient");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(com.mivato.networkmodule.OkHttpHelper.SINGLETON)).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Screens an earlier test left open must not hear this test's IM traffic, nor its login linger.
        com.mivato.jmessagemodule.JMClient im = com.mivato.jmessagemodule.JMClient.SINGLETON;
        im.getOnConnectListenerSet().clear();
        im.getOnMessageListenerSet().clear();
        im.getOnFriendStatusListenerSet().clear();
        im.getOnGroupChatStatusListenerSet().clear();
        com.mivato.controller.util.UserManager.SINGLETON.logout();
        // nor its events: a fresh default bus drops their subscriptions
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandInServer server;
        try {
            server = StandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("mivato.server", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grantStartPermissions() {
        Shadows.shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next activity the app asked to start (from the activity or the application), or null. */
    public static Intent nextStarted(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment a ContainerActivity shows. */
    public static Fragment containerFragment(Activity activity) {
        if (!(activity instanceof ContainerActivity)) {
            return null;
        }
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.primary);
    }

    /** Visible texts of a view tree, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // ---------------------------------------------------------------- steps on screens (login and mine tests)

    /** The fragment of the next ContainerActivity the app starts. */
    public static Fragment next(Activity from) {
        return containerFragment(launch(waitStarted(from)));
    }

    public static Intent waitStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(from)) != null);
        return started[0];
    }

    /** The view of this id in a fragment or view (id 0: the root itself). */
    public static View view(Object parent, int id) {
        View root = parent instanceof Fragment ? ((Fragment) parent).getView() : (View) parent;
        return id == 0 ? root : root.findViewById(id);
    }

    /** Types into the field; an EditView's field is its inner EditText. */
    public static void type(Object parent, int id, String text) {
        View v = view(parent, id);
        ((android.widget.EditText) (v instanceof com.mivato.controller.mine.view.widget.EditView
                ? v.findViewById(R.id.edt_content) : v)).setText(text);
    }

    public static String text(Object parent, int id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    /**
     * Clicks the view; an EditView's click is its "get code" text, a TitleBar's its right text.
     * Passes the app's repeat-click guard, as taps a user makes are further apart.
     */
    public static void click(Object parent, int id) {
        View v = view(parent, id);
        if (v instanceof com.mivato.controller.mine.view.widget.EditView) {
            v = v.findViewById(R.id.tv_get_code);
        } else if (v instanceof com.mivato.controller.device.view.widget.TitleBar) {
            v = ((com.mivato.controller.device.view.widget.TitleBar) v).getTvRight();
        }
        // a user's taps are further apart than the app's repeat-click guard: let this one through
        try {
            java.lang.reflect.Field last = com.mivato.commonmodule.listener.PreventRepeatOnClickListener.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Alice logs in over HTTP and the main screen opens on the conversations tab (connected to IM). */
    public static com.mivato.controller.MainActivity loginAliceToMain() {
        logIn("13800000001", "alice1234");
        com.mivato.controller.MainActivity main = Robolectric.buildActivity(com.mivato.controller.MainActivity.class).setup().get();
        waitFor(() -> "Messages".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString())
                && com.mivato.jmessagemodule.JMClient.SINGLETON.getConversationManager() != null);
        return main;
    }

    /** Another user's IM client (XMPP library), logged in with the token the server issues to it. */
    public static org.jivesoftware.smack.tcp.XMPPTCPConnection imPeer(StandInServer server, String account) throws Exception {
        return imPeer(server, account, "pc");
    }

    /** As above, on this resource ("android" is the app's own: its session then ends with a conflict). */
    public static org.jivesoftware.smack.tcp.XMPPTCPConnection imPeer(StandInServer server, String account, String resource) throws Exception {
        standin.State.User user = server.getState().findUser(account);
        server.getState().issueLogin(user, "peer");
        org.jivesoftware.smack.tcp.XMPPTCPConnection connection = new org.jivesoftware.smack.tcp.XMPPTCPConnection(
                new org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.Builder("im-server.example", "xmpp.example").build());
        connection.connect();
        org.jivesoftware.smack.bean.LoginParameter parameter = new org.jivesoftware.smack.bean.LoginParameter();
        parameter.setUsername(user.systemAccount);
        parameter.setPassword(user.token);
        parameter.setAuthType(org.jivesoftware.smack.bean.AuthType.SYSTEM_ACCOUNT_AND_TOKEN);
        parameter.setResourcepart(org.jxmpp.jid.parts.Resourcepart.from(resource));
        connection.login(parameter);
        return connection;
    }

    // ---------------------------------------------------------------- shared set-up

    /** Logs in through the login screen's model, as the login screen does. */
    public static void logIn(String account, String password) {
        new com.mivato.controller.login.model.LoginModel().loginModePwd(account, password,
                new com.mivato.networkmodule.callback.Callback<com.mivato.controller.login.bean.UserBean>() {
                    public void onSuccess(com.mivato.controller.login.bean.UserBean data) { }
                    public void onFailure(Exception e) { throw new AssertionError(e); }
                });
        waitFor(com.mivato.controller.util.UserManager.SINGLETON::isLogin);
    }

    /** Logged in as the account, with a token the stand-in issued, as a login would leave it (no request made). */
    public static void loginAs(standin.State state, String account) {
        standin.State.User u = state.findUser(account);
        state.issueLogin(u, null);
        com.google.gson.JsonObject o = new com.google.gson.Gson().toJsonTree(u).getAsJsonObject();
        o.addProperty("userPhone", u.phone);
        o.addProperty("userEmail", u.email);
        com.mivato.controller.util.UserManager.SINGLETON.login(new com.google.gson.Gson().fromJson(o, com.mivato.controller.login.bean.UserBean.class));
    }

    /** The visible text view showing exactly this text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The chat messages (their JSON bodies) that reach this IM client from now on. */
    public static java.util.List<com.mivato.jmessagemodule.bean.MessageBean> received(org.jivesoftware.smack.tcp.XMPPTCPConnection connection) {
        java.util.List<com.mivato.jmessagemodule.bean.MessageBean> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
        connection.addAsyncStanzaListener(s -> messages.add(new com.google.gson.Gson().fromJson(
                        ((org.jivesoftware.smack.packet.Message) s).getBody(), com.mivato.jmessagemodule.bean.MessageBean.class)),
                s -> s instanceof org.jivesoftware.smack.packet.Message && ((org.jivesoftware.smack.packet.Message) s).getBody() != null);
        return messages;
    }
}
