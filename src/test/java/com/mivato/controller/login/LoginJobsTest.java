package com.mivato.controller.login;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.login.view.activity.SplashActivity;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.login.view.fragment.RegisterSuccessFragment;
import com.mivato.controller.login.view.fragment.RegisterUserExistFragment;
import com.mivato.controller.login.view.fragment.ResetPwdCheckVerifCodeFragment;
import com.mivato.controller.login.view.fragment.ResetPwdFragment;
import com.mivato.controller.mine.view.widget.EditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The login area's jobs, driven as a user would against the stand-in server, then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String ALICE = "13800000001", BOB = "bob@mail.test";
    private static final String WRONG_CODE = "Wrong or expired code, please enter it again";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() {
        mServer = startServer();
        mState = mServer.getState();
        mState.setRelease(new State.Release(1, "1.0.0", 0, List.of("nothing new")));
        ((App) App.getInstance()).getSharedPreferencesHelper().putBoolean("skipGuide", true);
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void job1_passwordLoginOpensMain() {
        login(ALICE, "alice1234");
        waitFor(() -> mState.statistics().contains("1:10001"));
    }

    @Test
    public void job2_codeLoginWithResendCountdown() {
        Fragment f = open(LoginFragment.class);
        click(f, R.id.tv_login_trigger_login_mode);
        type(f, R.id.et_login_username, ALICE);
        assertEquals("138 0000 0001", text(f, R.id.et_login_username));
        click(f, R.id.tv_login_fetch_verifcode);
        String code = code(ALICE, null);
        TextView fetch = f.getView().findViewById(R.id.tv_login_fetch_verifcode);
        assertTrue(fetch.getText().toString().matches("Resend 1[01][0-9]s") && !fetch.isEnabled());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("Resend ", fetch.getText().toString());
        assertTrue(fetch.isEnabled());
        type(f, R.id.et_login_verif, code);
        click(f, R.id.btn_login);
        assertMain(f.getActivity());
        waitFor(() -> mState.statistics().contains("2:10001"));
    }

    @Test
    public void job3_registerWithPhoneThenMain() {
        Fragment f = openRegister();
        type(f, R.id.ev_register_username, "13900000009");
        click(f, R.id.ev_register_verifcode);
        type(f, R.id.ev_register_verifcode, code("13900000009", null));
        click(f, R.id.btn_register);
        Fragment success = next(f.getActivity());
        assertTrue(success instanceof RegisterSuccessFragment);
        assertTrue(visibleTexts(success.getView()).contains("Create an account\nYour account is ready\n"));
        assertMain(success.getActivity()); // after the 5 s countdown
        assertNotNull(mState.findUser("13900000009"));
    }

    @Test
    public void job4_registerWithEmailThenSetPassword() {
        Fragment f = openRegister();
        click(f, R.id.tv_register_trigger_register_mode);
        type(f, R.id.ev_register_username, "dave@mail.test");
        click(f, R.id.ev_register_verifcode);
        type(f, R.id.ev_register_verifcode, code("dave@mail.test", null));
        click(f, R.id.btn_register);
        Fragment pwd = next(f.getActivity());
        assertTrue(pwd instanceof ResetPwdFragment);
        assertTrue(visibleTexts(pwd.getView()).startsWith("Create an account\nSet a password for da***@mail.test\n"));
        setPassword(pwd, "dave12345");
        Fragment success = next(pwd.getActivity());
        assertTrue(visibleTexts(success.getView()).contains("Your account is ready"));
        click(success, R.id.btn_login_success);
        assertMain(success.getActivity());
        assertTrue(mState.checkPassword(mState.findUser("dave@mail.test"), "dave12345"));
    }

    @Test
    public void job5_existingAccountLogsInByPasswordOrCode() {
        Fragment exist = registerExisting(ALICE);
        assertTrue(visibleTexts(exist.getView()).contains("Alice\n138****0001\n"));
        type(exist, R.id.et_register_exist_verif, "alice1234");
        click(exist, R.id.btn_login_register_exist);
        assertMain(exist.getActivity());

        exist = registerExisting(BOB);
        assertTrue(visibleTexts(exist.getView()).contains("Bob\nbo***@mail.test\n"));
        click(exist, R.id.title_register_exist_bar); // its right text switches to code login
        click(exist, R.id.tv_register_exist_fetch_verifcode);
        type(exist, R.id.et_register_exist_verif, code(BOB, null));
        click(exist, R.id.btn_login_register_exist);
        assertMain(exist.getActivity());
        waitFor(() -> mState.statistics().contains("2:10002"));
    }

    @Test
    public void job6_resetPasswordLogsInAndOnlyNewPasswordWorks() {
        Fragment check = sendResetCode(resetStart(), ALICE);
        assertTrue(visibleTexts(check.getView()).startsWith("An SMS code was sent to 138****0001\n"));
        type(check, R.id.ev_reset_pwd_fill_in_verifcode, code(ALICE, null));
        click(check, R.id.btn_reset_pwd_fill_in_next);
        Fragment pwd = next(check.getActivity());
        assertTrue(visibleTexts(pwd.getView()).startsWith("Reset password\nSet a new password\n"));
        setPassword(pwd, "newpass123");
        Fragment success = next(pwd.getActivity());
        assertTrue(visibleTexts(success.getView()).contains("Reset password\nYour password has been reset\n"));
        assertMain(success.getActivity());

        Fragment f = tryLogin(ALICE, "alice1234");
        waitFor(() -> "Wrong password, please enter it again".equals(text(f, R.id.tv_login_verif_invalid)));
        login(ALICE, "newpass123");
    }

    @Test
    public void job7_nextStartLogsInSilentlyUntilTheKeyIsRefused() {
        login(ALICE, "alice1234");
        assertMain(startApp());
        waitFor(() -> mState.statistics().contains("2:10001"));

        mState.issueLogin(mState.findUser(ALICE), "another-phone"); // a login elsewhere replaces the key
        Intent intent = waitStarted(startApp());
        assertTrue(containerFragment(launch(intent)) instanceof LoginFragment);
    }

    @Test
    public void loginScreenErrors() {
        Fragment f = open(LoginFragment.class);
        assertFalse(f.getView().findViewById(R.id.btn_login).isEnabled());
        click(f, R.id.btn_login);
        assertEquals("Enter your phone number or e-mail", text(f, R.id.tv_login_username_invalid));

        tryLogin(f, "13899999999", "whatever1");
        waitFor(() -> "No account uses this phone number or e-mail".equals(text(f, R.id.tv_login_username_invalid)));
        tryLogin(f, ALICE, "wrongpass1");
        waitFor(() -> "Wrong password, please enter it again".equals(text(f, R.id.tv_login_verif_invalid)));

        click(f, R.id.tv_login_trigger_login_mode);
        tryLogin(f, ALICE, "");
        assertEquals("Enter the code", text(f, R.id.tv_login_verif_invalid));
        tryLogin(f, ALICE, "123");
        assertEquals("The code has 6 digits", text(f, R.id.tv_login_verif_invalid));
        click(f, R.id.tv_login_fetch_verifcode);
        String code = code(ALICE, null);
        tryLogin(f, ALICE, wrong(code));
        waitFor(() -> WRONG_CODE.equals(text(f, R.id.tv_login_verif_invalid)));
        mState.ageCodes(State.CODE_TTL_MS + 1);
        tryLogin(f, ALICE, code);
        waitFor(() -> WRONG_CODE.equals(text(f, R.id.tv_login_verif_invalid)));
        assertTrue(mState.statistics().isEmpty());
    }

    @Test
    public void resetAndRegisterErrors() {
        View send = resetStart();
        type(send, R.id.et_reset_pwd_username, "123");
        click(send, R.id.btn_reset_pwd_send_verifcode);
        assertEquals("Enter a valid 11-digit phone number", text(send, R.id.tv_reset_pwd_username_invalid));
        type(send, R.id.et_reset_pwd_username, "13899999999");
        click(send, R.id.btn_reset_pwd_send_verifcode);
        waitFor(() -> "No account uses this phone number, please check it".equals(text(send, R.id.tv_reset_pwd_username_invalid)));

        Fragment check = sendResetCode(send, ALICE);
        String code = code(ALICE, null);
        type(check, R.id.ev_reset_pwd_fill_in_verifcode, wrong(code));
        click(check, R.id.btn_reset_pwd_fill_in_next);
        waitFor(() -> WRONG_CODE.equals(text(check, R.id.tv_error_text)));
        mState.ageCodes(State.CODE_TTL_MS + 1);
        type(check, R.id.ev_reset_pwd_fill_in_verifcode, code);
        click(check, R.id.btn_reset_pwd_fill_in_next);
        waitFor(() -> WRONG_CODE.equals(text(check, R.id.tv_error_text)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend countdown ends
        click(check, R.id.ev_reset_pwd_fill_in_verifcode);
        type(check, R.id.ev_reset_pwd_fill_in_verifcode, code(ALICE, code));
        click(check, R.id.btn_reset_pwd_fill_in_next);
        Fragment pwd = next(check.getActivity());
        setPassword(pwd, "short");
        assertEquals("Use 8 to 16 characters mixing letters, digits or symbols", text(pwd, R.id.tv_reset_pwd_new_pwd_invalid));
        type(pwd, R.id.et_reset_pwd_new_pwd, "newpass123");
        type(pwd, R.id.et_reset_pwd_confirm_pwd, "newpass124");
        click(pwd, R.id.btn_reset_pwd_finish);
        assertEquals("The two passwords differ", text(pwd, R.id.tv_reset_pwd_confirm_pwd_invalid));

        Fragment reg = openRegister();
        type(reg, R.id.ev_register_username, "13900000009");
        click(reg, R.id.ev_register_verifcode);
        type(reg, R.id.ev_register_verifcode, wrong(code("13900000009", null)));
        click(reg, R.id.btn_register);
        View codeField = view(reg, R.id.ev_register_verifcode);
        waitFor(() -> WRONG_CODE.equals(text(codeField, R.id.tv_error_text)));
        assertNull(mState.findUser("13900000009"));
    }

    // ---------------------------------------------------------------- steps a user takes

    private void login(String account, String password) {
        assertMain(tryLogin(account, password).getActivity());
    }

    private Fragment tryLogin(String account, String password) {
        return tryLogin(open(LoginFragment.class), account, password);
    }

    private Fragment tryLogin(Fragment f, String account, String verif) {
        type(f, R.id.et_login_username, account);
        type(f, R.id.et_login_verif, verif);
        click(f, R.id.btn_login);
        return f;
    }

    /** The login screen's "new account" link opens the sign-up page. */
    private Fragment openRegister() {
        Fragment login = open(LoginFragment.class);
        click(login, R.id.tv_login_new_account_register);
        return next(login.getActivity());
    }

    /** Sign-up with an account that exists leads to RegisterUserExistFragment. */
    private Fragment registerExisting(String account) {
        Fragment f = openRegister();
        if (account.contains("@")) {
            click(f, R.id.tv_register_trigger_register_mode);
        }
        type(f, R.id.ev_register_username, account);
        click(f, R.id.ev_register_verifcode);
        Fragment exist = next(f.getActivity());
        assertTrue(exist instanceof RegisterUserExistFragment);
        return exist;
    }

    /** The login screen's "forgot" link opens the page that sends the code. */
    private View resetStart() {
        Fragment login = open(LoginFragment.class);
        click(login, R.id.tv_login_reset_pwd);
        return launch(waitStarted(login.getActivity())).findViewById(android.R.id.content);
    }

    /** On to the code check page, the code sent. */
    private Fragment sendResetCode(View send, String account) {
        type(send, R.id.et_reset_pwd_username, account);
        click(send, R.id.btn_reset_pwd_send_verifcode);
        Fragment check = next((Activity) send.getContext());
        assertTrue(check instanceof ResetPwdCheckVerifCodeFragment);
        return check;
    }

    private void setPassword(Fragment f, String password) {
        type(f, R.id.et_reset_pwd_new_pwd, password);
        type(f, R.id.et_reset_pwd_confirm_pwd, password);
        click(f, R.id.btn_reset_pwd_finish);
    }

    private Activity startApp() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    // ---------------------------------------------------------------- helpers

    private Fragment open(Class<? extends Fragment> type) {
        return containerFragment(launch(ContainerActivity.getJumpIntent(App.getInstance(), type)));
    }

    /** MainActivity is started in a cleared task, so Back cannot lead to the login screens. */
    private static void assertMain(Activity from) {
        Intent intent = waitStarted(from);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The code the stand-in "sent" to the account, once it has (one other than old). */
    private String code(String account, String old) {
        waitFor(() -> mState.lastCode(account) != null && !mState.lastCode(account).equals(old));
        return mState.lastCode(account);
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }
}
