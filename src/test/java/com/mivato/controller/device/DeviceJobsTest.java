package com.mivato.controller.device;

import static com.mivato.controller.AppTestSupport.click;
import static com.mivato.controller.AppTestSupport.containerFragment;
import static com.mivato.controller.AppTestSupport.find;
import static com.mivato.controller.AppTestSupport.launch;
import static com.mivato.controller.AppTestSupport.loginAs;
import static com.mivato.controller.AppTestSupport.nextStarted;
import static com.mivato.controller.AppTestSupport.startServer;
import static com.mivato.controller.AppTestSupport.text;
import static com.mivato.controller.AppTestSupport.view;
import static com.mivato.controller.AppTestSupport.waitStarted;
import static com.mivato.controller.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.AppTestSupport;
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.common.enums.AppConstant;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.activity.ChangeAppActivity;
import com.mivato.controller.device.view.activity.DeviceDetailActivity;
import com.mivato.controller.device.view.activity.DeviceSettingActivity;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.device.view.adapter.RcvAppAdapter;
import com.mivato.controller.device.view.fragment.ChangeAppChildFragment;
import com.mivato.controller.device.view.fragment.DeviceDetailAppListFragment;
import com.mivato.controller.device.view.fragment.DeviceFragment;
import com.mivato.controller.device.view.fragment.StorageManageFragment;
import com.mivato.controller.device.view.widget.TimeWheelView;
import com.mivato.controller.device.view.fragment.UnbindSuccessFragment;
import com.mivato.controller.device.view.fragment.UnbindSendCheckCodeFragment;
import com.mivato.controller.login.view.activity.SplashActivity;
import com.mivato.controller.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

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
        loginAs(mState, ALICE);
        SplashActivity.sSplash = true; // started from the launcher, as the app is
    }

    @After
    public void tearDown() {
        UserManager.SINGLETON.logout();
        SplashActivity.sSplash = false;
        mServer.stop();
    }

    @Test
    public void job1_devicesTabListsMyDevicesAndPullRefreshes() {
        Fragment tab = devicesTab();
        // both "more" icons open the menu: the header's while the bar is open, the toolbar's once it is collapsed
        click(tab, R.id.iv_more);
        ((androidx.fragment.app.DialogFragment) tab.getChildFragmentManager().findFragmentByTag("DeviceMoreDialog")).dismiss();
        ((com.google.android.material.appbar.AppBarLayout) view(tab, R.id.app_bar_layout)).setExpanded(false, false);
        waitFor(() -> view(tab, R.id.iv_more_sticky).getAlpha() == 1);
        click(tab, R.id.iv_more_sticky);
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag("DeviceMoreDialog"));
        RecyclerView list = (RecyclerView) view(tab, R.id.rcv_device);
        assertEquals("2 devices", text(tab, R.id.tv_device_count));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_shutdown).getVisibility());
        mState.device("MV2000002").online = 1;
        pull(view(tab, R.id.refresh_layout));
        waitFor(() -> row(list, 1).findViewById(R.id.iv_shutdown).getVisibility() == View.VISIBLE);
        mServer.stop();
        pause(1100);
        pull(view(tab, R.id.refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, view(tab, R.id.group_network).getVisibility());
    }

    @Test
    public void job2_longPressPinsADeviceToTheTop() {
        Fragment tab = devicesTab();
        RecyclerView list = (RecyclerView) view(tab, R.id.rcv_device);
        row(list, 1).performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(dialog(tab), R.id.ll_top);
        waitFor(() -> "Kitchen Speaker".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("MV2000002", mState.devicesOf("mv10001").get(0).machineCode);
        row(list, 0).performLongClick(); // rename, on the screen the manifest declares
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        click(dialog(tab), R.id.ll_rename);
        Intent rename = waitStarted(tab.getActivity());
        assertNotNull(tab.getActivity().getPackageManager().resolveActivity(rename, 0));
        Activity screen = launch(rename);
        ((com.mivato.controller.device.view.widget.DeleteEditText) screen.findViewById(R.id.det_device_name)).setText("Pantry Speaker");
        click(screen.findViewById(R.id.btn_confirm), 0);
        waitFor(() -> "Pantry Speaker".equals(mState.userByAccount("MV2000002").userName));
    }

    @Test
    public void job3_shutDownFromTheListTurnsTheDeviceOff() {
        Fragment tab = devicesTab();
        RecyclerView list = (RecyclerView) view(tab, R.id.rcv_device);
        click(row(list, 0), R.id.iv_shutdown);
        click(dialog(tab), R.id.iv_shutdown);
        waitFor(() -> row(list, 0).findViewById(R.id.iv_shutdown).getVisibility() == View.GONE);
        assertEquals(0, mState.device(FRAME).online);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi") // a phone's screen: the default 470 dp leave no room for the detail's four rows of apps
    public void job4_detailShowsTheDeviceAndOpensPinsAndPagesItsApps() {
        State.Message notice = new State.Message();
        notice.userId = mState.findUser(ALICE).id;
        notice.machineCode = FRAME;
        notice.businessTag = 2;
        mState.addMessage(notice);
        mState.device(FRAME).frontApp = "com.mivato.launcher";
        Fragment tab = devicesTab();
        click(row((RecyclerView) view(tab, R.id.rcv_device), 0), 0);
        FragmentActivity detail = launch(waitStarted(tab.getActivity()));
        View screen = detail.findViewById(android.R.id.content);
        waitFor(() -> "1".equals(text(screen, R.id.tv_device_msg_count)));
        waitFor(() -> "Living Room Frame".equals(text(screen, R.id.tv_title))); // the title comes with the device info, its own answer
        android.widget.ImageView brand = detail.findViewById(R.id.iv_brand_owner);
        waitFor(() -> brand.getDrawable() != null && brand.getHeight() > 0); // the brand's logo: something to tap
        click(screen, R.id.iv_brand_owner);
        Fragment about = containerFragment(launch(nextStarted(detail)));
        waitFor(() -> "Mivato Ltd.".equals(text(about, R.id.tv_brand_company)) && ((android.widget.ImageView) view(about, R.id.iv_logo)).getDrawable() != null);
        Fragment page = appPage(detail, 6);
        RecyclerView apps = (RecyclerView) view(page, R.id.app_rcv);
        assertTrue(row(apps, 0).getTop() >= 0); // the rows are spaced from the laid-out pager's height
        assertTrue(row(apps, 4).getTop() >= row(apps, 0).getBottom());
        click(row(apps, 1), 0); // Settings, a screen of this app
        Intent settings = nextStarted(detail);
        assertEquals(DeviceSettingActivity.class.getName(), detail.getPackageManager()
                .resolveActivity(settings, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        row(apps, 4).performLongClick(); // Photo Album: put it in front
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_switch);
        click(dialog(page.getChildFragmentManager()), R.id.tv_confirm);
        waitFor(() -> "com.mivato.album".equals(mState.device(FRAME).frontApp));
        // taps are ignored until the app has the device's answer and the row leaves "switching"
        waitFor(() -> ((RcvAppAdapter) apps.getAdapter()).getDataList().get(4).getStatus() != AppConstant.Type.SWITCH.getValue());
        click(row(apps, 4), 0);
        assertEquals(WebActivity.class.getName(), waitStarted(detail).getComponent().getClassName());
    }

    @Test
    public void job5_changeAppSetsFrontAppCarouselAndIntervalAndClosesAll() {
        UserManager.SINGLETON.setCurrentSelectDevice(frame());
        FragmentActivity tasks = Robolectric.buildActivity(ChangeAppActivity.class).setup().get();
        View screen = tasks.findViewById(android.R.id.content);
        waitFor(() -> find(screen, "Settings") != null);
        clickRow(find(screen, "Settings"));
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeAppChildFragment && !f.getChildFragmentManager().getFragments().isEmpty()) {
                click(dialog(f.getChildFragmentManager()), R.id.tv_confirm);
            }
        }
        waitFor(() -> "com.mivato.settings".equals(mState.device(FRAME).frontApp));
        click(screen, R.id.rl_switch);
        click(dialog(tasks.getSupportFragmentManager()), R.id.tv_confirm);
        waitFor(() -> !mState.device(FRAME).carousel);
        click(screen, R.id.rl_setting);
        Fragment interval = AppTestSupport.next(tasks);
        waitFor(() -> text(interval, R.id.tv_time).contains("5"));
        click(interval, R.id.tv_time);
        View picker = dialog(interval.getChildFragmentManager());
        ((TimeWheelView) picker.findViewById(R.id.twv_minute)).setCurrentValue(2);
        click(picker, R.id.tv_confirm);
        click(interval, R.id.tv_save);
        waitFor(() -> mState.device(FRAME).carouselTime == 120);
        click(screen, R.id.rl_close_all);
        click(dialog(tasks.getSupportFragmentManager()), R.id.tv_confirm);
        waitFor(() -> mState.device(FRAME).app("com.mivato.album").running == 0);
        waitFor(() -> "com.mivato.launcher".equals(mState.device(FRAME).frontApp)); // set after the apps stop
    }

    @Test
    public void job6_settingsMenuShowsTheGroupsAndOpensEachItem() {
        UserManager.SINGLETON.setCurrentSelectDevice(frame());
        Activity root = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        waitFor(() -> find(root.getWindow().getDecorView(), "More") != null);
        clickRow(find(root.getWindow().getDecorView(), "More"));
        Activity more = launch(waitStarted(root));
        waitFor(() -> find(more.getWindow().getDecorView(), "Storage") != null);
        clickRow(find(more.getWindow().getDecorView(), "Storage"));
        assertTrue(containerFragment(launch(waitStarted(more))) instanceof StorageManageFragment);
    }

    @Test
    public void job7_storageByFolderAndCategoryDeleteAndInstalledAppCache() {
        UserManager.SINGLETON.setCurrentSelectDevice(frame());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment overview = containerFragment(launch(ContainerActivity.getJumpIntent(main, StorageManageFragment.class)));
        waitFor(() -> "2".equals(text(overview, R.id.tv_img_count)));
        click(overview, R.id.ll_all_file);
        RecyclerView folders = (RecyclerView) view(AppTestSupport.next(overview.getActivity()), R.id.rcv_all_file);
        waitFor(() -> folders.getAdapter().getItemCount() == 5); // DCIM, Documents, Download, Movies, Music
        click(overview, R.id.ll_img);
        Fragment images = AppTestSupport.next(overview.getActivity());
        RecyclerView files = (RecyclerView) view(images, R.id.rcv_file);
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        row(files, 0).performLongClick();
        click(row(files, 0), 0);
        click(images, R.id.tv_delete);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        assertEquals(5, mState.device(FRAME).files.size());
        click(overview, R.id.ll_app);
        RecyclerView apps = (RecyclerView) view(AppTestSupport.next(overview.getActivity()), R.id.rcv_storage_manage_installed_app);
        waitFor(() -> apps.getAdapter().getItemCount() == 6);
        click(row(apps, 4), 0); // Photo Album
        Fragment app = AppTestSupport.next((Activity) apps.getContext());
        click(app, R.id.btn_clear_cache);
        waitFor(() -> mState.device(FRAME).app("com.mivato.album").cacheSize == 0);
        click(app, R.id.btn_clear_data);
        click(dialog(app.getChildFragmentManager()), R.id.btn_positive);
        waitFor(() -> "0B".equals(text(app, R.id.tv_data_size)));
        assertEquals(0, mState.device(FRAME).app("com.mivato.album").userDataSize);
        click(app, R.id.btn_uninstall_app);
        click(dialog(app.getChildFragmentManager()), R.id.btn_positive);
        waitFor(() -> app.getActivity().isFinishing()); // the app is gone, so its page closes
        assertNull(mState.device(FRAME).app("com.mivato.album"));
        click(overview, R.id.ll_app);
        RecyclerView left = (RecyclerView) view(AppTestSupport.next(overview.getActivity()), R.id.rcv_storage_manage_installed_app);
        waitFor(() -> left.getAdapter().getItemCount() == 5);
    }

    private static DeviceBean frame() {
        DeviceBean frame = new DeviceBean();
        frame.setMachineCode(FRAME);
        frame.setName("Living Room Frame");
        frame.setOnline(1);
        return frame;
    }

    /** Taps the list row holding this view. */
    private static void clickRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        click(v, 0);
    }

    /** Logged in, the main screen's devices tab once its list has come. */
    private Fragment devicesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName());
        RecyclerView list = (RecyclerView) view(tab, R.id.rcv_device);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        pause(1100); // the list drops reloads asked for within 1 s of the last one
        return tab;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The detail's first app page once it lists the given number of apps. */
    private static Fragment appPage(FragmentActivity detail, int count) {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof DeviceDetailAppListFragment && f.getView() != null ? f : page[0];
            }
            RecyclerView list = page[0] == null ? null : (RecyclerView) view(page[0], R.id.app_rcv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return page[0];
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The dialog fragment shown last in the activity of the fragment. */
    private static View dialog(Fragment tab) {
        return dialog(tab.getActivity().getSupportFragmentManager());
    }

    private static View dialog(FragmentManager manager) {
        List<Fragment> shown = manager.getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    /** Pulls the list down far enough to start a refresh. */
    private static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job8_unbindWithCodeAndTypeLeavesTheList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnbindSendCheckCodeFragment.start(main, frame());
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

    /** The seed's offline Kitchen Speaker: its detail says so, the change-app screen and the storage screen show the offline page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void errors_offlineDeviceScreens() {
        Fragment tab = devicesTab();
        click(row((RecyclerView) view(tab, R.id.rcv_device), 1), 0);
        // the local server answers before the detail's first layout
        ActivityController<DeviceDetailActivity> opening = Robolectric.buildActivity(DeviceDetailActivity.class, waitStarted(tab.getActivity())).create().start().resume();
        View detail = opening.get().findViewById(android.R.id.content);
        waitFor(() -> view(detail, R.id.tv_offline).getVisibility() == View.VISIBLE);
        pause(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        opening.visible();
        assertEquals("Offline", text(detail, R.id.tv_offline));
        RecyclerView apps = (RecyclerView) view(appPage(opening.get(), 2), R.id.app_rcv); // Home and Settings
        assertTrue(row(apps, 0).getTop() >= 0);
        DeviceBean kitchen = new DeviceBean();
        kitchen.setMachineCode("MV2000002");
        UserManager.SINGLETON.setCurrentSelectDevice(kitchen);
        FragmentActivity tasks = Robolectric.buildActivity(ChangeAppActivity.class).setup().get();
        View screen = tasks.findViewById(android.R.id.content);
        String offline = tasks.getString(R.string.common_device_offline);
        waitFor(() -> find(screen, offline) != null);
        click(screen, R.id.rl_setting); // the interval settings stay shut
        assertNotNull(tasks.getSupportFragmentManager().findFragmentByTag("DeviceOfflineDialog"));
        assertNull(nextStarted(tasks));
        Fragment storage = containerFragment(launch(ContainerActivity.getJumpIntent(tasks, StorageManageFragment.class)));
        waitFor(() -> find(storage.getView(), offline) != null);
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
}
