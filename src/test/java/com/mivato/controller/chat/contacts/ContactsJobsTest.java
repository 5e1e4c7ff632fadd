package com.mivato.controller.chat.contacts;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.fragment.FriendFragment;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.model.LoginModel;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.networkmodule.callback.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** The contacts jobs driven as a user would: Alice in the app, the other side on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = startServer();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        JMClient.SINGLETON.logout();
        mServer.stop();
    }

    @Test
    public void job1_contactsListGroupChatsPeopleDevicesAndApps() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.iv_left).performClick();
        Activity friends = launch(nextStarted(main));
        assertTrue(containerFragment(friends) instanceof FriendFragment);
        View root = friends.findViewById(android.R.id.content);
        ViewPager pager = friends.findViewById(R.id.vp_friend);
        waitFor(() -> visibleTexts(root).contains("Bob"));
        pager.setCurrentItem(2);
        waitFor(() -> visibleTexts(root).contains("Living Room Frame") && visibleTexts(root).contains("Kitchen Speaker"));
        // Apps sit under their device; a tap on the device opens its group.
        pager.setCurrentItem(3);
        waitFor(() -> friends.findViewById(R.id.ll_group_name) != null);
        friends.findViewById(R.id.ll_group_name).performClick();
        waitFor(() -> visibleTexts(root).contains("Photo Album"));
    }

    private MainActivity loginToMain() {
        AtomicBoolean done = new AtomicBoolean();
        new LoginModel().loginModePwd("13800000001", "alice1234", new Callback<UserBean>() {
            public void onSuccess(UserBean data) { done.set(true); }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        waitFor(done::get);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Messages".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
        return main;
    }
}
