package com.mivato.controller.chat;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivato.controller.chat.bean.GroupChatMemberFunction;
import com.mivato.controller.chat.view.activity.ChatActivity;
import com.mivato.controller.chat.view.adapter.RcvGroupChatAdapter;
import com.mivato.controller.chat.view.adapter.RcvGroupChatSettingAdapter;
import com.mivato.controller.chat.view.adapter.RcvMessageAdapter;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.manager.ConversationManager;
import com.mivato.controller.chat.view.activity.PictureActivity;
import com.mivato.controller.chat.view.activity.VideoActivity;
import com.mivato.controller.chat.view.dialog.ConversationLongPressDialog;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.common.view.dialog.LoginConflictActivity;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.jmessagemodule.bean.ImgBean;
import com.mivato.jmessagemodule.bean.VideoBean;
import com.mivato.jmessagemodule.bean.VoiceBean;
import com.mivato.jmessagemodule.enums.MessageStatus;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.media.MediaPlayerHelper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The chat jobs driven as a user would: Alice in the app, Bob (or a simulated device) on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String ALICE = "13800000001", BOB = "bob@mail.test", DEVICE = "mv2000001";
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
        MainActivity main = loginAliceToMain();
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

    @Test
    public void job2_tapOpensChatLongPressMarksAndDeletes() throws Exception {
        MainActivity main = loginAliceToMain();
        send(peer(BOB), "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "hi alice"));
        RecyclerView list = main.findViewById(R.id.rcv_conversation);
        waitFor(() -> list.getChildCount() == 1);
        waitFor(() -> visibleTexts(main.findViewById(R.id.ll_main_tabs)).contains("Messages (1)"));
        click(list.getChildAt(0));
        Intent chat = nextStarted(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("mv10002", chat.getStringExtra(ChatActivity.TO_LOGIN_NAME));

        list.getChildAt(0).performLongClick();
        waitFor(() -> dialog(main, ConversationLongPressDialog.class) != null);
        TextView mark = dialog(main, ConversationLongPressDialog.class).getDialog().findViewById(R.id.tv_mark_unread);
        assertEquals("Mark as read", mark.getText().toString());
        click(mark);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.tv_unread_count).getVisibility() == View.GONE && JMClient.SINGLETON.getConversationManager().getTotalUnreadCount() == 0);

        list.getChildAt(0).performLongClick();
        waitFor(() -> dialog(main, ConversationLongPressDialog.class) != null);
        click(dialog(main, ConversationLongPressDialog.class).getDialog().findViewById(R.id.tv_delete));
        waitFor(() -> dialog(main, NormalDialog.class) != null);
        click(dialog(main, NormalDialog.class).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void job3_chatTextVoicePictureCopyDelete() throws Exception {
        loginAliceToMain();
        XMPPTCPConnection bob = peer(BOB);
        List<MessageBean> bobGot = received(bob);
        ChatActivity chat = launch(new Intent(App.getInstance(), ChatActivity.class).putExtra(ChatActivity.TO_LOGIN_NAME, "mv10002"));
        RecyclerView list = chat.findViewById(R.id.rcv_message);

        // text both ways
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello bob");
        click(chat.findViewById(R.id.btn_send));
        waitFor(() -> bobGot.size() == 1);
        assertEquals("hello bob", bobGot.get(0).getContent());
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "hello alice"));
        waitFor(() -> visibleTexts(list).contains("hello alice"));

        // voice: hold to talk, the recorder writes the file, release sends it
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat.findViewById(R.id.iv_voice));
        View talk = chat.findViewById(R.id.btn_press_to_speech);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File dir = new File(MivatoUtil.getVoicePathSend(chat, MessageType.CHAT, "mv10002"));
        waitFor(() -> dir.listFiles().length == 1);
        Files.write(dir.listFiles()[0].toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> bobGot.size() == 2);
        assertEquals(2003, bobGot.get(1).getContentType());
        assertTrue(new Gson().fromJson(bobGot.get(1).getExtend(), VoiceBean.class).getUrl().startsWith("http"));

        // picture from the phone: uploaded to the file storage and sent (Bob sends it back below)
        File picture = new File(chat.getCacheDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFromPhone(chat, picture, "image/png");
        waitFor(() -> bobGot.size() == 3);
        String url = new Gson().fromJson(bobGot.get(2).getExtend(), ImgBean.class).getFileThumbnailUrl();
        assertNotNull(url);
        waitFor(() -> mServer.getState() != null && download(url).length > 0);

        // copy and delete by long press on a text bubble
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View bubble = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PopupWindow pop = Shadows.shadowOf(App.getInstance()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.ll_copy));
        ClipboardManager clip = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello alice", clip.getPrimaryClip().getItemAt(0).getText().toString());
        int before = list.getAdapter().getItemCount();
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(Shadows.shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete));
        waitFor(() -> dialog(chat, NormalDialog.class) != null);
        click(dialog(chat, NormalDialog.class).getDialog().findViewById(R.id.btn_positive));
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
        assertFalse(visibleTexts(list).contains("hello alice"));

        // video from the phone: it and its first frame are uploaded, Bob gets a video message, the row plays it
        File movie = new File(chat.getCacheDir(), "party.mp4");
        Files.write(movie.toPath(), new byte[]{4, 5, 6, 7});
        ShadowMediaMetadataRetriever.addFrame(movie.getAbsolutePath(), 1, bitmap);
        pickFromPhone(chat, movie, "video/mp4");
        List<MessageBean> shown = ((RcvMessageAdapter) list.getAdapter()).getDataList();
        waitFor(() -> bobGot.size() == 4 && shown.get(shown.size() - 1).getStatus() == MessageStatus.SENDED.getValue());
        assertEquals(2006, bobGot.get(3).getContentType());
        VideoBean video = new Gson().fromJson(bobGot.get(3).getExtend(), VideoBean.class);
        assertArrayEquals(new byte[]{4, 5, 6, 7}, download(video.getUrl()));
        assertTrue(download(video.getThumbnailUrl()).length > 0);
        assertTrue(visibleTexts(lastRow(list)).contains(MivatoUtil.formatDuration(4000)));
        click(lastRow(list).findViewById(R.id.iv_play));
        assertEquals(movie.getAbsolutePath(), nextStarted(chat).getStringExtra("videoUrl"));

        // a received voice message plays when tapped: downloaded from the file storage, unread dot gone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MessageBean reply = MessageBean.createVoiceMessage("mv10001", "", 3000);
        reply.setExtend(bobGot.get(1).getExtend());
        send(bob, "mv10002", "mv10001", reply);
        waitFor(() -> lastRow(list).findViewById(R.id.iv_voice_from) != null);
        View voice = lastRow(list);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_voice_unread).getVisibility());
        click(voice.findViewById(R.id.ll_content));
        waitFor(() -> ((ImageView) voice.findViewById(R.id.iv_voice_from)).getDrawable() instanceof AnimationDrawable);
        assertEquals(View.GONE, voice.findViewById(R.id.iv_voice_unread).getVisibility());

        // Bob sends it back: Glide loads it from the stand-in (through the setting), a tap opens it full screen
        MessageBean back = MessageBean.createImgMessage("mv10001", "", "", "beach.png");
        back.setExtend(bobGot.get(2).getExtend());
        send(bob, "mv10002", "mv10001", back);
        waitFor(() -> lastRow(list).findViewById(R.id.iv_img) != null && ((ImageView) lastRow(list).findViewById(R.id.iv_img)).getDrawable() != null);
        click(lastRow(list).findViewById(R.id.iv_img));
        assertEquals(url, nextStarted(chat).getStringExtra("imgUrl"));
    }

    @Test
    public void job3_pictureAndVideoOpenFullScreen() {
        PictureActivity picture = launch(new Intent(App.getInstance(), PictureActivity.class).putExtra("imgUrl", mServer.getBaseUrl() + "/missing.png"));
        waitFor(() -> picture.findViewById(R.id.cl_invalid).getVisibility() == View.VISIBLE);

        Uri video = Uri.parse("http://media-bucket.example/v/birthday.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getInstance(), video), new ShadowMediaPlayer.MediaInfo(95000, 0));
        VideoActivity player = launch(new Intent(App.getInstance(), VideoActivity.class)
                .putExtra("videoUrl", video.toString()).putExtra("thumbUrl", "").putExtra("duration", 95000L));
        click(player.findViewById(R.id.iv_center_play));
        waitFor(() -> player.findViewById(R.id.iv_center_play).getVisibility() == View.GONE
                && MediaPlayerHelper.SINGLETON.getMediaPlayerStack().peek().isPlaying());
        assertEquals(MivatoUtil.formatDuration(95000), ((TextView) player.findViewById(R.id.tv_total_time)).getText().toString());
    }

    @Test
    public void job4_deviceAnswersCommandsAndCardsAct() throws Exception {
        MainActivity main = loginAliceToMain();
        ChatActivity chat = launch(new Intent(App.getInstance(), ChatActivity.class).putExtra(ChatActivity.TO_LOGIN_NAME, DEVICE));
        RecyclerView list = chat.findViewById(R.id.rcv_message);
        click(chat.findViewById(R.id.iv_command));
        ((EditText) chat.findViewById(R.id.et_content)).setText("app list running");
        click(chat.findViewById(R.id.btn_send));
        waitFor(() -> visibleTexts(list).contains("Running apps"));
        assertTrue(visibleTexts(list).contains("Photo Album"));
        waitFor(() -> visibleTexts(main.findViewById(R.id.rcv_conversation)).contains("[Command]")); // labelled, not the raw command
        waitFor(() -> "Living Room Frame".equals(((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString())); // looked up on its own thread

        ((EditText) chat.findViewById(R.id.et_content)).setText("app stop --id 105");
        click(chat.findViewById(R.id.btn_send));
        waitFor(() -> lastRow(list).findViewById(R.id.tv_app_confirm) != null);
        click(lastRow(list).findViewById(R.id.tv_app_confirm));
        waitFor(() -> mServer.getState().device("MV2000001").app("com.mivato.album").running == 0);
        waitFor(() -> list.getAdapter().getItemCount() == 5 && visibleTexts(lastRow(list)).contains("Running apps"));
        assertFalse(visibleTexts(lastRow(list)).contains("Photo Album"));
        // the confirmed card, bound again when the answer came, cannot send a second time
        assertFalse(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_app_confirm).isEnabled());

        // a command the device does not know gets a text answer
        ((EditText) chat.findViewById(R.id.et_content)).setText("dance");
        click(chat.findViewById(R.id.btn_send));
        waitFor(() -> visibleTexts(lastRow(list)).contains("unknown command: dance"));

        ((EditText) chat.findViewById(R.id.et_content)).setText("shutdown");
        click(chat.findViewById(R.id.btn_send));
        waitFor(() -> lastRow(list).findViewById(R.id.btn_confirm) != null);
        click(lastRow(list).findViewById(R.id.btn_confirm));
        waitFor(() -> mServer.getState().device("MV2000001").online == 0);
    }

    /** Rules the lists rest on: the first registered item view that matches wins; empty row; default match by type. */
    @Test
    public void rules_messageViewMatchingOrder() {
        UserDetailBean me = new UserDetailBean();
        me.setLoginName("mv10001");
        JMClient.SINGLETON.setUserDetailBean(me);
        RcvMessageAdapter adapter = new RcvMessageAdapter(null, App.getInstance(), new RecyclerView(App.getInstance()));
        adapter.setDataList(new ArrayList<>(List.of(
                message("mv10001", 2001, "hi"),                       // own text
                message("mv2000001", 2005, "app list result -r W10="), // device card
                message("mv2000001", 2010, "app list result -r W10="), // @-command: generic command view, not "not supported"
                message("mv2000001", 2005, "reboot confirm"),
                message("mv10001", 2004, "file"),                      // own, no view of its type
                message("mv2000001", 2000, "system"))));               // other, no view of its type
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) types[i] = adapter.getItemViewType(i);
        assertArrayEquals(new int[]{0, 11, 23, 16, 24, 25}, types);

        RcvGroupChatSettingAdapter mixed = new RcvGroupChatSettingAdapter(App.getInstance(), "g1");
        mixed.setDataList(new ArrayList<>(List.of(new UserDetailBean(), GroupChatMemberFunction.values()[0])));
        assertEquals(0, mixed.getItemViewType(0));
        assertEquals(1, mixed.getItemViewType(1));

        RcvGroupChatAdapter groups = new RcvGroupChatAdapter(App.getInstance());
        assertEquals(1, groups.getItemCount());
        assertEquals(0, groups.getItemViewType(0));
    }

    /** Unread counting: each message adds one, a conversation marked unread (-1) counts one and becomes 1 on the next message, opening the chat clears it. */
    @Test
    public void rules_unreadCounting() throws Exception {
        MainActivity main = loginAliceToMain();
        XMPPTCPConnection bob = peer(BOB);
        // one at a time: the IM client handles stanzas on several threads, and two messages handled
        // at once may count as one
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "one"));
        waitFor(() -> conversations().getTotalUnreadCount() == 1);
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "two"));
        waitFor(() -> conversations().getTotalUnreadCount() == 2);
        launch(new Intent(App.getInstance(), ChatActivity.class).putExtra(ChatActivity.TO_LOGIN_NAME, "mv10002"));
        waitFor(() -> conversations().getTotalUnreadCount() == 0);
        int id = conversations().getByTypeAndToLoginName(1001, "mv10002").getId();
        conversations().setUnreadCount(-1, id);
        assertEquals(1, conversations().getTotalUnreadCount());
        send(bob, "mv10002", "mv10001", MessageBean.createTextMessage("mv10001", "three"));
        waitFor(() -> conversations().getByTypeAndToLoginName(1001, "mv10002").getUnreadCount() == 1);
    }

    /** The tab's IM link: the no-network banner, a stale token renewed by a silent HTTP login and retried, and a second login of the account on this phone's resource ending this one. */
    @Test
    public void errors_networkBannerStaleTokenAndLoginConflict() throws Exception {
        MainActivity main = loginAliceToMain();
        View banner = main.findViewById(R.id.ll_network_unavailable);
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> banner.getVisibility() == View.GONE);

        // the server renews Alice's token while the link is down: the retry is refused, a silent login gets the new one
        standin.State.User alice = mServer.getState().findUser(ALICE);
        mServer.getState().newToken(alice);
        String stale = UserManager.SINGLETON.getUserToken();
        JMClient.SINGLETON.getXMPPTCPConnection().disconnect();
        TextView title = main.findViewById(R.id.tv_title);
        waitFor(() -> "Messages (not connected)".equals(title.getText().toString()));
        waitFor(() -> !stale.equals(UserManager.SINGLETON.getUserToken()) && "Messages".equals(title.getText().toString()));
        assertEquals(alice.token, UserManager.SINGLETON.getUserToken());

        mPeers.add(imPeer(mServer, ALICE, "android"));
        assertEquals(LoginConflictActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }

    private static MessageBean message(String from, int contentType, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("fromLoginName", from);
        json.addProperty("contentType", contentType);
        json.addProperty("type", 1001);
        json.addProperty("content", content);
        return new Gson().fromJson(json, MessageBean.class);
    }


    private static void click(View v) {
        com.mivato.controller.AppTestSupport.click(v, 0);
    }

    /** The user picks this file in the app's media picker. */
    private static void pickFromPhone(ChatActivity chat, File file, String mimeType) {
        click(chat.findViewById(R.id.ll_send_img));
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<MediaPickBean> picked = new ArrayList<>(List.of(new Gson().fromJson("{\"data\":\"" + file.getAbsolutePath()
                + "\",\"mimeType\":\"" + mimeType + "\",\"duration\":4000,\"displayName\":\"" + file.getName() + "\"}", MediaPickBean.class)));
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedList", picked));
    }

    /** The IM client's current conversation manager (a new IM login makes a new one). */
    private static ConversationManager conversations() {
        return JMClient.SINGLETON.getConversationManager();
    }

    private static View lastRow(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    private static <D extends DialogFragment> D dialog(FragmentActivity activity, Class<D> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static byte[] download(String url) {
        try (java.io.InputStream in = new java.net.URL(url.replaceFirst("^https?://[^/]+", System.getProperty("mivato.server") + "/" + java.net.URI.create(url).getHost())).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    /** Another user's client, logged in with the token the server issued to it. */
    private XMPPTCPConnection peer(String account) throws Exception {
        XMPPTCPConnection connection = imPeer(mServer, account);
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
