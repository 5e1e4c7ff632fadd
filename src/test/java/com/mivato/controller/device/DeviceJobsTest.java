package com.mivato.controller.device;

import static com.mivato.controller.AppTestSupport.containerFragment;
import static com.mivato.controller.AppTestSupport.launch;
import static com.mivato.controller.AppTestSupport.nextStarted;
import static com.mivato.controller.AppTestSupport.startServer;
import static com.mivato.controller.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivato.controller.App;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.fragment.UnbindSuccessFragment;
import com.mivato.controller.device.view.fragment.UnbindSendCheckCodeFragment;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandInServer;
import standin.State;

/** The device area's jobs, driven as a user would against the stand-in server's simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String ALICE = "13800000001", FRAME = "MV2000001";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() {
        mServer = startServer();
        mState = mServer.getState();
        State.User alice = mState.findUser(ALICE);
        mState.issueLogin(alice, null);
        JsonObject user = new JsonObject();
        user.addProperty("id", alice.id);
        user.addProperty("userCode", alice.userCode);
        user.addProperty("userName", alice.userName);
        user.addProperty("userPhone", alice.phone);
        user.addProperty("systemAccount", alice.systemAccount);
        user.addProperty("token", alice.token);
        user.addProperty("sessionId", alice.sessionId);
        user.addProperty("loginKey", alice.loginKey);
        UserManager.SINGLETON.login(new Gson().fromJson(user, UserBean.class));
    }

    @After
    public void tearDown() {
        UserManager.SINGLETON.logout();
        mServer.stop();
    }

    @Test
    public void job8_unbindWithCodeAndTypeLeavesTheList() {
        DeviceBean frame = new DeviceBean();
        frame.setMachineCode(FRAME);
        frame.setName("Living Room Frame");
        frame.setOnline(1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnbindSendCheckCodeFragment.start(main, frame);
        Fragment send = containerFragment(launch(nextStarted(main)));
        click(send, R.id.btn_send_check_code);
        Fragment input = containerFragment(launch(nextStarted(send.getActivity())));
        waitFor(() -> mState.lastCode(ALICE) != null);
        findEdit(input.getView().findViewById(R.id.et_check_code)).setText(mState.lastCode(ALICE));
        Intent next = waitStarted(input.getActivity());
        Fragment select = containerFragment(launch(next));
        click(select, R.id.ll_unbind_type_2);
        click(select, R.id.btn_submit);
        Intent success = waitStarted(select.getActivity());
        assertTrue(containerFragment(launch(success)) instanceof UnbindSuccessFragment);
        assertNull(mState.userByAccount(FRAME).owner);
        assertTrue(mState.device(FRAME).files.isEmpty());
        assertEquals(1, mState.devicesOf("mv10001").size());
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private static Intent waitStarted(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(from)) != null);
        return found[0];
    }

    private static void click(Fragment parent, int id) {
        com.mivato.controller.AppTestSupport.click(parent, id);
    }
}
