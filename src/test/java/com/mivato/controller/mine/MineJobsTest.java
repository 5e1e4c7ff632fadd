package com.mivato.controller.mine;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.mine.view.dialog.DialogDatePicker;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.mine.view.dialog.ChangeBindContactDialog;
import com.mivato.controller.mine.view.dialog.DialogApkUpdate;
import com.mivato.controller.mine.view.dialog.ForgetPasswordDialog;
import com.mivato.controller.mine.view.dialog.SinglePickerDialog;
import com.mivato.controller.mine.view.dialog.TimeRangeDialog;
import com.mivato.controller.mine.view.fragment.AboutUsFragment;
import com.mivato.controller.mine.view.fragment.AccountSecurityFragment;
import com.mivato.controller.mine.view.fragment.ChangeOrSetPhoneFragment;
import com.mivato.controller.mine.view.fragment.FeedbackFragment;
import com.mivato.controller.mine.view.fragment.HelpFeedbackFragment;
import com.mivato.controller.mine.view.fragment.MsgSettingFragment;
import com.mivato.controller.mine.view.fragment.SystemSettingFragment;
import com.mivato.controller.mine.view.widget.wheelview.WheelView;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.controller.mine.view.fragment.MessageListFragment;
import com.mivato.controller.mine.view.fragment.MineFragment;
import com.mivato.controller.mine.view.fragment.UserInfoFragment;
import com.mivato.controller.mine.view.widget.wheelview.DatePickerView;
import com.mivato.controller.mine.view.fragment.ReSetPasswordFragment;
import com.mivato.controller.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** The mine area's jobs, driven as a user would against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private static final String ALICE = "13800000001", CAROL = "13800000003";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() {
        mServer = startServer();
        mState = mServer.getState();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void job7_8_securityOverviewThenSetAndChangePassword() {
        loginAs(mState, CAROL);
        Fragment security = open(AccountSecurityFragment.class);
        waitFor(() -> "Not set".equals(text(security, R.id.password_status)));
        assertEquals("ca***@mail.test", text(security, R.id.tv_secure_email_not_bind));
        assertEquals("138****0003", text(security, R.id.tv_secure_phone_not_bind));
        click(security, R.id.ll_username_and_password);
        Fragment set = next(security.getActivity());
        assertEquals(View.GONE, set.getView().findViewById(R.id.edit_old_password).getVisibility());
        savePassword(set, null, "carol1234");
        waitFor(() -> mState.checkPassword(mState.findUser(CAROL), "carol1234"));
        waitFor(() -> set.getActivity().isFinishing());

        Fragment change = open(ReSetPasswordFragment.class, "hadSetPassword", true);
        savePassword(change, "wrongpass1", "carol5678");
        waitFor(() -> "The old password is wrong, please enter it again".equals(errorOf(change, R.id.edit_old_password)));
        savePassword(change, "carol1234", "carol5678");
        waitFor(() -> mState.checkPassword(mState.findUser(CAROL), "carol5678"));
        savePassword(change, "carol5678", "carol#pass"); // letters and a symbol, no digit
        waitFor(() -> mState.checkPassword(mState.findUser(CAROL), "carol#pass"));
    }

    @Test
    public void job1_4_mineTabBadgeClearsAfterMarkAllRead() {
        loginAs(mState, ALICE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2), 0);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        assertEquals("Alice\nAccount: mv10001\n", visibleTexts(view(mine, R.id.cl_user_info)));
        waitFor(() -> view(mine, R.id.rcv_unread).getVisibility() == View.VISIBLE);

        click(mine, R.id.ll_msg_center);
        Fragment center = next(main);
        RecyclerView types = (RecyclerView) view(center, R.id.rv_message_type_list);
        waitFor(() -> types.getAdapter().getItemCount() == 2);
        assertTrue(visibleTexts(center.getView()).contains("Message center\nMark all as read\nSystem notices\n1\nAccount\n1\n"));
        click(center, R.id.ll_all_mark_read);
        waitFor(() -> view(center, R.id.ll_all_mark_read).getVisibility() == View.GONE);
        assertTrue(mState.messages(10001, "", 3).stream().allMatch(m -> m.isRead == 1));

        controller.pause().stop().start().resume();
        waitFor(() -> view(mine, R.id.rcv_unread).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void job2_editProfileWithBirthdayPicker() {
        loginAs(mState, ALICE);
        Fragment f = open(UserInfoFragment.class);
        assertEquals("1990-05-01", text(f, R.id.tv_birthday));
        ((com.mivato.controller.device.view.widget.DeleteEditText) view(f, R.id.det_nick_name)).getEtContent().setText("Alicia");
        click(f, R.id.rb_male);
        click(f, R.id.ll_select_birth);
        DialogDatePicker picker = dialog(f.getParentFragmentManager(), DialogDatePicker.class);
        DatePickerView date = picker.getDialog().findViewById(R.id.date_picker_view);
        date.setSelectedYear(1991);
        date.setSelectedMonth(2);
        date.setSelectedDay(28);
        click(picker.getDialog().findViewById(R.id.tv_dialog_title_positive), 0);
        assertEquals("1991-02-28", text(f, R.id.tv_birthday));
        click(f, R.id.title_bar);
        State.User alice = mState.findUser(ALICE);
        waitFor(() -> f.getActivity().isFinishing());
        assertEquals("Alicia " + "1991-02-28 2", alice.userName + " " + alice.birthday + " " + alice.gender);
        assertEquals("Alicia", UserManager.SINGLETON.getUsername());
    }

    @Test
    public void job3_changeAvatarUploadsTheCroppedPicture() throws Exception {
        loginAs(mState, ALICE);
        Shadows.shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment f = open(UserInfoFragment.class);
        click(f, R.id.ll_head_img);
        Intent pick = waitStarted(f.getActivity());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = new java.io.File(App.getInstance().getCacheDir(), "picked.jpg");
        java.nio.file.Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(f.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent crop = waitStarted(f.getActivity());
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        byte[] cropped = jpeg.toByteArray();
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), cropped); // the crop app writes its output
        Shadows.shadowOf(f.getActivity()).receiveResult(crop, Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(f, R.id.title_bar);
        State.User alice = mState.findUser(ALICE);
        waitFor(() -> alice.imgUrl.startsWith("https://oss-files.example/image/U10001-"));
        assertArrayEquals(cropped, mState.getFile(alice.imgUrl.substring("https://".length())));
        waitFor(() -> alice.imgUrl.equals(UserManager.SINGLETON.getUserHeadImg()));
        ImageView head = (ImageView) view(open(MineFragment.class), R.id.iv_head_img); // the mine tab shows it, as Glide got it from the stand-in
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == BitmapFactory.decodeByteArray(cropped, 0, cropped.length).getPixel(0, 0));
    }

    @Test
    public void job5_messagesOfOneTypeMarkedReadPagedAndCleared() {
        loginAs(mState, ALICE);
        for (int i = 0; i < 21; i++) {
            State.Message m = new State.Message();
            m.userId = 10001;
            m.msgType = "1";
            m.notifiType = "101";
            m.msgTitle = "Notice " + i;
            m.msgDetail = "Detail " + i;
            mState.addMessage(m);
        }
        Activity from = org.robolectric.Robolectric.setupActivity(Activity.class);
        MessageListFragment.start(from, "", "1", "101", 3, "System notices");
        Fragment f = next(from);
        RecyclerView list = (RecyclerView) view(f, R.id.rcv_message_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        waitFor(() -> mState.messages(10001, "", 3).stream().filter(m -> "101".equals(m.notifiType)).allMatch(m -> m.isRead == 1));
        pullUp(f, list);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        click(f, R.id.title_bar);
        MessageDialog confirm = dialog(f.getChildFragmentManager(), MessageDialog.class);
        click(confirm.getDialog().findViewById(R.id.btn_positive), 0);
        waitFor(() -> mState.messages(10001, "", 3).stream().noneMatch(m -> "1".equals(m.msgType)));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(1, mState.messages(10001, "", 3).size());
    }

    @Test
    public void job6_receiveWayAndDoNotDisturb() {
        loginAs(mState, ALICE);
        Fragment f = open(MsgSettingFragment.class);
        waitFor(() -> "Receive and notify".equals(text(f, R.id.tv_receive_mode)));
        click(f, R.id.ll_receive_mode);
        SinglePickerDialog<?> picker = dialog(f.getChildFragmentManager(), SinglePickerDialog.class);
        ((WheelView<?>) picker.getDialog().findViewById(R.id.wv_single)).setSelectedItemPosition(2);
        click(picker.getDialog().findViewById(R.id.tv_dialog_title_positive), 0);
        State.MessageSetting setting = mState.messageSetting(10001);
        waitFor(() -> "3".equals(setting.ways.get("3")));
        assertEquals("Do not receive", text(f, R.id.tv_receive_mode));

        click(f, R.id.sb_do_not_disturb);
        waitFor(() -> setting.notDisturb == 1);
        waitFor(() -> view(f, R.id.ll_do_not_disturb_time_range).getVisibility() == View.VISIBLE);
        click(f, R.id.ll_do_not_disturb_time_range);
        TimeRangeDialog range = dialog(f.getChildFragmentManager(), TimeRangeDialog.class);
        ((WheelView<?>) range.getDialog().findViewById(R.id.wv_start_hour)).setSelectedItemPosition(23);
        ((WheelView<?>) range.getDialog().findViewById(R.id.wv_end_hour)).setSelectedItemPosition(6);
        click(range.getDialog().findViewById(R.id.tv_dialog_title_positive), 0);
        waitFor(() -> "23:00-06:00".equals(setting.startTime + "-" + setting.endTime));
        assertEquals("23:00 - 06:00", text(f, R.id.tv_do_not_disturb_time_range));
    }

    @Test
    public void job9_forgotPasswordWhileLoggedIn() {
        loginAs(mState, ALICE);
        Fragment change = open(ReSetPasswordFragment.class, "hadSetPassword", true);
        click(change, R.id.tv_forget_password);
        ForgetPasswordDialog forget = dialog(change.getChildFragmentManager(), ForgetPasswordDialog.class);
        assertEquals("A code will be sent to 138****0001", text(forget.getDialog().findViewById(R.id.send_msg), 0));
        click(forget.getDialog().findViewById(R.id.tv_send_msg), 0);
        Fragment auth = next(change.getActivity());
        assertEquals("An SMS code was sent to 138****0001", text(auth, R.id.tv_description));
        type(auth, R.id.edit_auth_code, code(ALICE, null));
        click(auth, R.id.tv_next);
        Fragment set = next(auth.getActivity());
        savePassword(set, null, "alice5678");
        waitFor(() -> mState.checkPassword(mState.findUser(ALICE), "alice5678"));
    }

    @Test
    public void job10_11_bindEmailThenChangePhone() {
        loginAs(mState, ALICE);
        Fragment security = open(AccountSecurityFragment.class);
        waitFor(() -> "Not bound".equals(text(security, R.id.tv_secure_email_not_bind)));
        click(security, R.id.ll_secure_email);
        Fragment email = next(security.getActivity());
        type(email, R.id.edit_email, "bob@mail.test");
        click(email, R.id.tv_send_email);
        waitFor(() -> "This e-mail is already used by an account".equals(errorOf(email, R.id.edit_email)));
        type(email, R.id.edit_email, "alice@mail.test");
        click(email, R.id.tv_send_email);
        bindWithCode(next(email.getActivity()), "alice@mail.test");
        waitFor(() -> "alice@mail.test".equals(mState.findUser(ALICE).email));
        waitFor(() -> email.getActivity().isFinishing());
        waitFor(() -> "alice@mail.test".equals(UserManager.SINGLETON.getUserEmail()));

        click(security, R.id.ll_secure_phone_number);
        ChangeBindContactDialog choice = dialog(security.getChildFragmentManager(), ChangeBindContactDialog.class);
        click(choice.getDialog().findViewById(R.id.tv_change), 0);
        Fragment phone = next(security.getActivity());
        assertEquals("Current phone: 138****0001", text(phone, R.id.current_phone));
        type(phone, R.id.edit_phone, "13900000077");
        click(phone, R.id.tv_send_msg);
        bindWithCode(next(phone.getActivity()), "13900000077");
        waitFor(() -> "13900000077".equals(mState.findUser("alice@mail.test").phone));
        waitFor(() -> "13900000077".equals(UserManager.SINGLETON.getUserPhoneNumber()));
    }

    @Test
    public void job12_13_clearCacheThenLogOut() throws Exception {
        logIn(ALICE, "alice1234");
        JMClient.SINGLETON.systemAccountAndTokenLogin(UserManager.SINGLETON.getUserSystemAccount(), UserManager.SINGLETON.getUserToken());
        waitFor(() -> JMClient.SINGLETON.getXMPPTCPConnection() != null && JMClient.SINGLETON.getXMPPTCPConnection().isAuthenticated());
        java.io.File cached = new java.io.File(App.getInstance().getCacheDir(), "picture.jpg");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        Fragment f = open(SystemSettingFragment.class);
        assertEquals("4.0KB", text(f, R.id.tv_cache_size));
        click(f, R.id.ll_clear_cache);
        click(dialog(f.getChildFragmentManager(), NormalDialog.class).getDialog().findViewById(R.id.btn_positive), 0);
        waitFor(() -> "Cache cleared".equals(lastToast()));
        assertFalse(cached.exists());

        click(f, R.id.btn_logout);
        click(dialog(f.getChildFragmentManager(), MessageDialog.class).getDialog().findViewById(R.id.btn_positive), 0);
        assertTrue(next(f.getActivity()) instanceof LoginFragment);
        assertFalse(UserManager.SINGLETON.isLogin());
        assertNull(JMClient.SINGLETON.getXMPPTCPConnection());

        // The page is left while the cache is cleared.
        Fragment leaving = open(SystemSettingFragment.class);
        click(leaving, R.id.ll_clear_cache);
        dialog(leaving.getChildFragmentManager(), NormalDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        leaving.getParentFragmentManager().beginTransaction().remove(leaving).commitNow();
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsCloseWhenTheScreenIsMadeAgain() {
        loginAs(mState, ALICE);
        mState.messageSetting(10001).notDisturb = 1;
        Object[][] cases = {{UserInfoFragment.class, R.id.ll_select_birth, DialogDatePicker.class},
                {MsgSettingFragment.class, R.id.ll_receive_mode, SinglePickerDialog.class},
                {MsgSettingFragment.class, R.id.ll_do_not_disturb_time_range, TimeRangeDialog.class},
                {SystemSettingFragment.class, R.id.ll_clear_cache, NormalDialog.class},
                {SystemSettingFragment.class, R.id.btn_logout, MessageDialog.class}};
        for (Object[] c : cases) {
            ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class,
                    ContainerActivity.getJumpIntent(App.getInstance(), (Class<? extends Fragment>) c[0], new android.os.Bundle())).setup();
            Fragment f = containerFragment(screen.get());
            waitFor(() -> view(f, (int) c[1]).isShown());
            click(f, (int) c[1]);
            waitFor(() -> shown(screen.get(), (Class<?>) c[2]));
            screen.recreate();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(c[2].toString(), shown(screen.get(), (Class<?>) c[2]));
        }
    }

    @Test
    public void job14_aboutShowsTheUpdate() {
        mState.setRelease(new State.Release(2, "1.1.0", 0, java.util.List.of("Faster")));
        Fragment f = open(AboutUsFragment.class);
        waitFor(() -> view(f, R.id.iv_update_tip).getVisibility() == View.VISIBLE);
        click(f, R.id.ll_about_us_check_update);
        click(dialog(f.getParentFragmentManager(), DialogApkUpdate.class).getView(), R.id.dialog_apk_tv_no_upgrade);
        click(f, R.id.ll_about_us_check_update); // "Not now", then "Update now" on the same page downloads
        click(dialog(f.getParentFragmentManager(), DialogApkUpdate.class).getView(), R.id.dialog_apk_tv_imm_upgrade);
        waitFor(() -> com.mivato.controller.mine.util.DownloadHelper.getInstance().getFile(f.getContext(), "update").length() > 0);

        mState.setRelease(new State.Release(1, "1.0.0", 0, java.util.List.of("Current")));
        Fragment latest = open(AboutUsFragment.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(latest, R.id.ll_about_us_check_update);
        waitFor(() -> "This is the latest version".equals(lastToast()));
        assertNotEquals(View.VISIBLE, view(latest, R.id.iv_update_tip).getVisibility());
    }

    @Test
    public void job15_16_hotlineAndFeedback() {
        loginAs(mState, ALICE);
        Fragment help = open(HelpFeedbackFragment.class);
        click(help, R.id.ll_hot_line);
        Intent dial = waitStarted(help.getActivity());
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
        click(help, R.id.tv_suggest_feedback);
        Fragment feedback = next(help.getActivity());
        click(feedback, R.id.rb_problem_feedback);
        type(feedback, R.id.edt_content, "The device list is empty after login");
        type(feedback, R.id.edt_phone_number, ALICE);
        click(feedback, R.id.btn_feedback_submit);
        waitFor(() -> !mState.feedback().isEmpty());
        State.Feedback sent = mState.feedback().get(0);
        assertEquals("2 The device list is empty after login 13800000001", sent.type + " " + sent.detail + " " + sent.telPhone);
        waitFor(() -> feedback.getActivity().isFinishing());
    }

    @Test
    public void inputRulesStopBeforeTheServer() {
        loginAs(mState, ALICE);
        Fragment pwd = open(ReSetPasswordFragment.class, "hadSetPassword", true);
        savePassword(pwd, "alice1234", "short");
        assertEquals("Use 8 to 16 characters mixing letters, digits or symbols", errorOf(pwd, R.id.edit_new_password));
        type(pwd, R.id.edit_confirm_password, "other1234");
        type(pwd, R.id.edit_new_password, "alice5678");
        click(pwd, R.id.tv_finish);
        assertEquals("The two passwords differ", errorOf(pwd, R.id.edit_confirm_password));

        Fragment phone = open(ChangeOrSetPhoneFragment.class);
        type(phone, R.id.edit_phone, "12345");
        click(phone, R.id.tv_send_msg);
        assertEquals("Enter a valid 11-digit phone number", errorOf(phone, R.id.edit_phone));

        Fragment feedback = open(FeedbackFragment.class);
        click(feedback, R.id.btn_feedback_submit);
        assertEquals("Choose the kind of feedback", lastToast());
        click(feedback, R.id.rb_product_suggestions);
        type(feedback, R.id.edt_content, "Too short");
        click(feedback, R.id.btn_feedback_submit);
        assertEquals("Please write at least 10 characters", lastToast());
        type(feedback, R.id.edt_content, "Add a dark theme please");
        type(feedback, R.id.edt_phone_number, "555");
        click(feedback, R.id.btn_feedback_submit);
        assertEquals("Enter a valid phone number", lastToast());
        assertTrue(mState.checkPassword(mState.findUser(ALICE), "alice1234"));
        assertTrue(mState.feedback().isEmpty() && mState.lastCode(ALICE) == null);
    }

    // ---------------------------------------------------------------- steps a user takes

    private void savePassword(Fragment f, String old, String password) {
        if (old != null) {
            type(f, R.id.edit_old_password, old);
        }
        type(f, R.id.edit_new_password, password);
        type(f, R.id.edit_confirm_password, password);
        click(f, R.id.tv_finish);
    }

    // ---------------------------------------------------------------- helpers

    private Fragment open(Class<? extends Fragment> type, Object... args) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (int i = 0; i < args.length; i += 2) {
            if (args[i + 1] instanceof Boolean) {
                bundle.putBoolean((String) args[i], (Boolean) args[i + 1]);
            } else {
                bundle.putString((String) args[i], (String) args[i + 1]);
            }
        }
        return containerFragment(launch(ContainerActivity.getJumpIntent(App.getInstance(), type, bundle)));
    }

    /** Whether a dialog of this type shows on the screen or its page. */
    private static boolean shown(ContainerActivity screen, Class<?> type) {
        for (FragmentManager manager : new FragmentManager[]{screen.getSupportFragmentManager(), containerFragment(screen).getChildFragmentManager()}) {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog of this type shown on the fragment manager, once it shows. */
    private static <D extends DialogFragment> D dialog(FragmentManager manager, Class<D> type) {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = manager.findFragmentByTag(type.getSimpleName())) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return type.cast(found[0]);
    }

    private String code(String account, String old) {
        waitFor(() -> mState.lastCode(account) != null && !mState.lastCode(account).equals(old));
        return mState.lastCode(account);
    }

    private static String errorOf(Object parent, int editViewId) {
        return text(view(parent, editViewId), R.id.tv_error_text);
    }

    /** Scrolls the list to its end and pulls up, as a user loads the next page. */
    private static void pullUp(Fragment f, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View layout = view(f, R.id.refresh_layout);
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Types the code the stand-in sent to the contact and confirms it. */
    private void bindWithCode(Fragment auth, String contact) {
        type(auth, R.id.edit_auth_code, code(contact, null));
        click(auth, R.id.tv_next);
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
