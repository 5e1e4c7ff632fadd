package com.mivato.controller.mine;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.device.view.dialog.MessageDialog;
import com.mivato.controller.mine.view.dialog.DialogDatePicker;
import com.mivato.controller.mine.view.fragment.AccountSecurityFragment;
import com.mivato.controller.mine.view.fragment.MessageListFragment;
import com.mivato.controller.mine.view.fragment.UserInfoFragment;
import com.mivato.controller.mine.view.widget.wheelview.DatePickerView;
import com.mivato.controller.mine.view.fragment.ReSetPasswordFragment;
import com.mivato.controller.mine.view.widget.EditView;
import com.mivato.controller.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        loginAs(CAROL);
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
    }

    @Test
    public void job2_editProfileWithBirthdayPicker() {
        loginAs(ALICE);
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
    public void job5_messagesOfOneTypeMarkedReadPagedAndCleared() {
        loginAs(ALICE);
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

    /** Logged in as the account, with a token the stand-in issued, as a login would leave it. */
    private void loginAs(String account) {
        State.User u = mState.findUser(account);
        mState.issueLogin(u, "test-session");
        JsonObject o = new Gson().toJsonTree(u).getAsJsonObject();
        o.addProperty("userName", u.userName);
        o.addProperty("userPhone", u.phone);
        o.addProperty("userEmail", u.email);
        UserManager.SINGLETON.login(new Gson().fromJson(o, UserBean.class));
    }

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

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
