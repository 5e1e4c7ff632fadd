package com.mivato.controller.deviceset;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.DeviceSettingItemBean;
import com.mivato.controller.MainActivity;
import com.mivato.controller.deviceset.view.fragment.AboutDeviceFragment;
import com.mivato.controller.deviceset.view.fragment.BrightnessAdjustFragment;
import com.mivato.controller.deviceset.view.fragment.DateAndTimeFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceMsgSettingFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceResetFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningBatteryFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningCpuFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningMemoryFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningStuationFragment;
import com.mivato.controller.deviceset.view.fragment.DeviceRunningWlanFragment;
import com.mivato.controller.deviceset.view.fragment.FirmwareUpdateFragment;
import com.mivato.controller.deviceset.view.fragment.NetworkConfigFragment;
import com.mivato.controller.deviceset.view.fragment.RegionAndLanguageFragment;
import com.mivato.controller.deviceset.view.fragment.ShutdownAndRebootFragment;
import com.mivato.controller.deviceset.view.fragment.VolumeAdjustFragment;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import standin.State;

/**
 * The device settings jobs, each opened as the settings menu opens it, for Alice's device
 * MV2000001 in the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetJobsTest {
    private static final String DEVICE = "MV2000001";
    private StandInServer mServer;
    private State.Device mDevice;

    @Before
    public void setUp() {
        mServer = startServer();
        mDevice = mServer.getState().device(DEVICE);
        logIn("13800000001", "alice1234");
        AtomicReference<DeviceBean> device = new AtomicReference<>();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getMachineInfo(DEVICE, UserManager.SINGLETON.getUserCode())
                .transform(new MivatoResultValueTransformer<>()).enqueue(callback(device));
        waitFor(() -> device.get() != null);
        UserManager.SINGLETON.setCurrentSelectDevice(device.get());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void job1_wifi() throws InterruptedException {
        Fragment f = open(NetworkConfigFragment.class, itemBundle("an", "an_2"));
        waitFor(() -> find(f.getView(), "Office") != null && find(f.getView(), "Join another network") != null);
        tap(find(f.getView(), "Office"));
        tap(dialog(f, "NormalDialog").findViewById(R.id.btn_positive));
        waitFor(() -> "Office".equals(connectedWifi()) && find(f.getView(), "Switching network…") == null
                && find(f.getView(), "Office") != null);

        Fragment other = joinOther(f, "Neighbour", "n3ighb0ur");
        waitFor(() -> "Neighbour".equals(connectedWifi()) && other.getActivity().isFinishing());

        waitFor(() -> find(f.getView(), "Neighbour") != null && find(f.getView(), "Home") != null);
        View homeRow = listRow(find(f.getView(), "Home"));
        tap(homeRow.findViewById(R.id.tv_wifi_info));
        Fragment operate = next(f.getActivity());
        tap(operate.getView().findViewById(R.id.tv_delete_wifi));
        tap(dialog(operate, "MessageDialog").findViewById(R.id.btn_positive));
        waitFor(() -> !savedWifi().contains("Home") && find(f.getView(), "Home") == null);

        // Leaving the page within the second before its answer is shown.
        tap(listRow(find(f.getView(), "Office")).findViewById(R.id.tv_wifi_info));
        Fragment leaving = next(f.getActivity());
        tap(leaving.getView().findViewById(R.id.tv_delete_wifi));
        tap(dialog(leaving, "MessageDialog").findViewById(R.id.btn_positive));
        waitFor(() -> !savedWifi().contains("Office"));
        leaving.getParentFragmentManager().beginTransaction().remove(leaving).commitNow();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // A wrong password: the device stays on its network, and the page waits on for the one asked.
        joinOther(f, "Home", "home0000");
        for (int poll = 0; poll < 3; poll++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            Thread.sleep(300);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Neighbour", connectedWifi());
        assertTrue(((com.mivato.controller.base.JCFragment) f).getLoadingView().isShown());
    }

    @Test
    public void job3_volume() {
        Fragment f = open(VolumeAdjustFragment.class, itemBundle("an", "an_4"));
        waitFor(() -> f.getView().findViewById(R.id.cl_volume_adjust).isShown()
                && ((android.widget.SeekBar) f.getView().findViewById(R.id.sb_volume_level)).getProgress() == 60);
        settle();
        seek(f.getView().findViewById(R.id.sb_volume_level), 30);
        waitFor(() -> "30".equals(setting("volume")));
        tap(f.getView().findViewById(R.id.sb_close_voice));
        waitFor(() -> "true".equals(setting("mute")) && !f.getView().findViewById(R.id.cl_volume_adjust).isShown());
        tap(f.getView().findViewById(R.id.sb_close_voice));
        waitFor(() -> "false".equals(setting("mute")) && f.getView().findViewById(R.id.ll_night_mode).isShown());

        tap(f.getView().findViewById(R.id.sb_night_mode));
        waitFor(() -> "22:00-07:00".equals(text(f, R.id.tv_do_not_disturb_time_range)));
        tap(f.getView().findViewById(R.id.tv_do_not_disturb_time_range));
        View range = dialog(f, "TimeRangeDialog");
        wheel(range, R.id.wv_start_hour, 23);
        tap(range.findViewById(R.id.tv_dialog_title_positive));
        waitFor(() -> "23:00-07:00".equals(text(f, R.id.tv_do_not_disturb_time_range)));
        tap(f.getView().findViewById(R.id.sb_night_mode));
        waitFor(() -> mDevice.settings.getAsJsonObject("nightVolume").get("startId").getAsInt() == 0);
    }

    @Test
    public void job4_brightness() {
        Fragment f = open(BrightnessAdjustFragment.class, itemBundle("an", "an_5"));
        waitFor(() -> f.getView().findViewById(R.id.ll_brightness_setting).isShown()
                && ((android.widget.SeekBar) f.getView().findViewById(R.id.sb_brightness_level)).getProgress() == 80);
        settle();
        seek(f.getView().findViewById(R.id.sb_brightness_level), 40);
        waitFor(() -> "40".equals(setting("brightness")));
        tap(f.getView().findViewById(R.id.sb_close_indicator_light));
        waitFor(() -> "false".equals(setting("led")));
        tap(f.getView().findViewById(R.id.sb_night_mode));
        waitFor(() -> mDevice.settings.getAsJsonObject("nightBrightness").get("startId").getAsInt() != 0);
        tap(f.getView().findViewById(R.id.sb_close_screen));
        waitFor(() -> "false".equals(setting("screenOn")) && !f.getView().findViewById(R.id.ll_hide_when_close_screen).isShown());
    }

    @Test
    public void job11_runningStatus() {
        Fragment cpu = open(DeviceRunningCpuFragment.class, null);
        waitFor(() -> text(cpu, R.id.tv_cpu_availability).endsWith("%") && cpu.getView().findViewById(R.id.lcv_cpu_chart).isShown());
        assertEquals("1.8GHz", text(cpu, R.id.tv_cpu_speed));
        tap(cpu.getView().findViewById(R.id.btn_cpu_rank));
        Fragment rank = next(cpu.getActivity());
        waitFor(() -> find(rank.getView(), "Photo Album") != null && text(rank, R.id.tv_running_rank_head).startsWith("Current usage("));
        tap(rank.getView().findViewById(R.id.iv_h5_title_device)); // the title bar's info icon: the device's popup
        View info = dialog(rank, "DeviceInfoDialog");
        // the popup spans the screen, so the name between the picture and the battery has a width; the battery icon is the server's picture
        waitFor(() -> find(info, "Living Room Frame") != null && find(info, "Living Room Frame").getWidth() > 0 && find(info, "Online") != null
                && ((android.widget.ImageView) info.findViewById(R.id.iv_battery_level)).getDrawable() != null);
        for (Class<? extends Fragment> chart : java.util.Arrays.asList(DeviceRunningMemoryFragment.class, DeviceRunningWlanFragment.class)) {
            Fragment f = open(chart, null);
            waitFor(() -> find(f.getView(), "10min") != null && text(f, chart == DeviceRunningWlanFragment.class
                    ? R.id.tv_wlan_send : R.id.tv_memory_usable).length() > 0);
        }
        Fragment battery = open(DeviceRunningBatteryFragment.class, null);
        waitFor(() -> battery.getView().findViewById(R.id.lcv_battery_chart).isShown() && text(battery, R.id.tv_battery_used).contains("min"));
        tap(battery.getView().findViewById(R.id.btn_battery_rank));
        Fragment batteryRank = next(battery.getActivity());
        waitFor(() -> find(batteryRank.getView(), "Screen") != null);

        Fragment situation = open(DeviceRunningStuationFragment.class, null);
        waitFor(() -> find(situation.getView(), "Photo Album") != null);
        listRow(find(situation.getView(), "Photo Album")).performLongClick();
        View popup = org.robolectric.Shadows.shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.fl_play_manage_close_app));
        tap(dialog(situation, "MessageDialog").findViewById(R.id.btn_positive));
        waitFor(() -> mDevice.app("com.mivato.album").running == 0 && find(situation.getView(), "Photo Album") == null);
    }

    @Test
    public void job2_messageSettings() {
        Fragment f = open(DeviceMsgSettingFragment.class, null);
        waitFor(() -> "Receive without notifying".equals(text(f, R.id.tv_notification_msg_receive_mode)));
        settle();
        waitFor(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(f, "mMineMessageSetTypeBeanList")).isEmpty()); // the picker's modes: their own answer
        tap(f.getView().findViewById(R.id.ll_warning_msg));
        View picker = dialog(f, "SinglePickerDialog");
        wheel(picker, R.id.wv_single, 2);
        tap(picker.findViewById(R.id.tv_dialog_title_positive));
        waitFor(() -> "3".equals(mDevice.settings.getAsJsonObject("messageWays").get("1").getAsString())
                && "Do not receive".equals(text(f, R.id.tv_warning_msg_receive_mode)));

        tap(f.getView().findViewById(R.id.sb_do_not_disturb));
        waitFor(() -> mDevice.settings.getAsJsonObject("messageDisturb").get("notDisturb").getAsInt() == 1);

        tap(f.getView().findViewById(R.id.ll_app));
        Fragment apps = next(f.getActivity());
        waitFor(() -> find(apps.getView(), "Photo Album") != null);
        View row = listRow(find(apps.getView(), "Photo Album"));
        assertTrue(row.findViewById(R.id.sb_control).getWidth() > 0); // the names leave the switch room
        tap(row.findViewById(R.id.sb_control));
        waitFor(() -> mDevice.settings.getAsJsonObject("appMessagesOff").has("com.mivato.album"));
    }

    @Test
    public void job5_dateTimeAndZone() {
        Fragment f = open(DateAndTimeFragment.class, itemBundle("an_7", "an_7_3"));
        waitFor(() -> "Beijing".equals(text(f, R.id.tv_time_zone)) && text(f, R.id.tv_current_time).matches("\\d\\d:\\d\\d"));
        settle();
        tap(f.getView().findViewById(R.id.sb_auto_setting));
        waitFor(() -> "false".equals(setting("autoTime")));
        tap(f.getView().findViewById(R.id.ll_current_time));
        View tense = dialog(f, "TimeTenseDialog");
        wheel(tense, R.id.wv_hour, 8);
        wheel(tense, R.id.wv_min, 30);
        tap(tense.findViewById(R.id.tv_dialog_title_positive));
        waitFor(() -> "08:30".equals(text(f, R.id.tv_current_time)));

        tap(f.getView().findViewById(R.id.ll_timezone));
        Fragment zones = next(f.getActivity());
        waitFor(() -> find(zones.getView(), "Tokyo") != null);
        tap(find(zones.getView(), "Tokyo"));
        tap(zones.getView().findViewById(R.id.tc_select_done));
        waitFor(() -> "Asia/Tokyo".equals(setting("timeZone")) && "Tokyo".equals(text(f, R.id.tv_time_zone)));

        tap(f.getView().findViewById(R.id.sb_24_hours));
        waitFor(() -> "false".equals(setting("time24")));

        // Open as the screen is made again (a rotation), the time dialog closes with it.
        org.robolectric.android.controller.ActivityController<ContainerActivity> screen =
                org.robolectric.Robolectric.buildActivity(ContainerActivity.class, f.getActivity().getIntent()).setup();
        Fragment again = containerFragment(screen.get());
        waitFor(() -> "Tokyo".equals(text(again, R.id.tv_time_zone)));
        settle();
        tap(again.getView().findViewById(R.id.ll_current_time));
        dialog(again, "TimeTenseDialog");
        screen.recreate();
        settle();
        assertNull(containerFragment(screen.get()).getChildFragmentManager().findFragmentByTag("TimeTenseDialog"));
    }

    @Test
    public void job6_regionAndLanguage() {
        Fragment f = open(RegionAndLanguageFragment.class, null);
        waitFor(() -> "China".equals(text(f, R.id.tv_device_region_and_language_region))
                && "English".equals(text(f, R.id.tv_device_region_and_language_language)));
        tap(f.getView().findViewById(R.id.ll_device_region_and_language_region));
        Fragment regions = next(f.getActivity());
        waitFor(() -> find(regions.getView(), "Japan") != null);
        tap(find(regions.getView(), "Japan"));
        tap(regions.getView().findViewById(R.id.tv_select_done));
        waitFor(() -> "JP".equals(setting("region")) && "Japan".equals(text(f, R.id.tv_device_region_and_language_region)));

        tap(f.getView().findViewById(R.id.ll_device_region_and_language_language));
        Fragment languages = next(f.getActivity());
        waitFor(() -> find(languages.getView(), "日本語") != null);
        tap(find(languages.getView(), "日本語"));
        tap(languages.getView().findViewById(R.id.tv_select_done));
        waitFor(() -> "ja-JP".equals(setting("language")) && "日本語".equals(text(f, R.id.tv_device_region_and_language_language)));
    }

    @Test
    public void job7_aboutDevice() {
        Fragment f = open(AboutDeviceFragment.class, null);
        waitFor(() -> "Mivato Frame 10".equals(text(f, R.id.tv_machine_model)));
        assertEquals(DEVICE, text(f, R.id.tv_machine_id));
        assertEquals("1.0.0", text(f, R.id.tv_system_version));
    }


    @Test
    public void job8_resetKinds() {
        mDevice.settings.addProperty("volume", 10);
        Fragment f = open(DeviceResetFragment.class, itemBundle("an_7", "an_7_6"));
        waitFor(() -> f.getView().findViewById(R.id.ll_reset_network).isShown());
        tap(f.getView().findViewById(R.id.ll_reset_setting));
        tap(dialog(f, "NormalDialog").findViewById(R.id.btn_positive));
        View done = dialog(f, "DeviceResetSuccessDialog");
        assertEquals("50", setting("volume"));
        assertNotNull(find(done, "The settings have been reset."));
        assertEquals("mv10001", mServer.getState().userByAccount(DEVICE).owner);
        assertFalse(mDevice.files.isEmpty());

        tap(done.findViewById(R.id.tv_back));
        tap(f.getView().findViewById(R.id.ll_reset_all));
        tap(dialog(f, "NormalDialog").findViewById(R.id.btn_positive));
        tap(find(dialog(f, "DeviceResetSuccessDialog"), "Back to home"));
        assertNull(mServer.getState().userByAccount(DEVICE).owner);
        assertTrue(mDevice.files.isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(f.getActivity()).getComponent().getClassName());
    }

    @Test
    public void job9_firmwareUpdate() {
        Fragment f = open(FirmwareUpdateFragment.class, null);
        waitFor(() -> f.getView().findViewById(R.id.tv_update_new_version).isShown());
        waitFor(() -> "Firmware version: 1.0.0".equals(text(f, R.id.tv_firmware_version))); // its own request
        tap(f.getView().findViewById(R.id.tv_read_update_info));
        View notes = dialog(f, "DialogFirmwareUpdate");
        assertNotNull(find(notes, "Faster start; night mode for brightness"));
        tap(find(notes, "OK"));

        tap(f.getView().findViewById(R.id.tv_update_new_version));
        View confirm = dialog(f, "ConfirmUpdateDialog");
        assertNotNull(find(confirm, "Update to version 1.1.0?"));
        android.os.Parcel saved = android.os.Parcel.obtain(); // what leaving the app with the dialog open saves
        saved.writeBundle(f.getChildFragmentManager().findFragmentByTag("ConfirmUpdateDialog").requireArguments());
        saved.recycle();
        tap(confirm.findViewById(R.id.btn_positive));
        waitFor(() -> f.getView().findViewById(R.id.ll_updating).isShown());
        // Each pull reads the status again; the device installs the update step by step.
        for (int i = 0; i < 10 && !"1.1.0".equals(mDevice.firmware); i++) {
            pull(f.getView().findViewById(R.id.refresh_layout));
        }
        assertEquals("1.1.0", mDevice.firmware);
    }

    @Test
    public void job10_lockRebootShutDown() {
        Fragment f = open(ShutdownAndRebootFragment.class, itemBundle("an", "an_6"));
        waitFor(() -> "Living Room Frame".equals(text(f, R.id.tv_name)) && f.getView().findViewById(R.id.ll_sleep).isShown());
        settle();
        tap(f.getView().findViewById(R.id.iv_sreen_lock));
        waitFor(() -> "Screen off".equals(text(f, R.id.tv_status)) && "false".equals(setting("screenOn")));
        tap(f.getView().findViewById(R.id.iv_sreen_lock));
        waitFor(() -> "Lock screen".equals(text(f, R.id.tv_screen_lock)) && "true".equals(setting("screenOn")));

        mDevice.apps.get(4).running = 1;
        tap(f.getView().findViewById(R.id.iv_reboot));
        waitFor(() -> "Rebooting…".equals(text(f, R.id.tv_reboot)));
        assertEquals(0, mDevice.apps.get(4).running);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        waitFor(() -> "Reboot".equals(text(f, R.id.tv_reboot)));

        tap(f.getView().findViewById(R.id.iv_shutdown));
        waitFor(() -> "Offline".equals(text(f, R.id.tv_status)));
        assertEquals(0, mDevice.online);
        assertFalse(f.getView().findViewById(R.id.iv_reboot).isEnabled());
    }

    /** The screens' branches: newest firmware, and an offline device's page. */
    @Test
    public void firmwareNewestAndOfflineDevice() {
        mDevice.firmware = "1.1.0";
        Fragment f = open(FirmwareUpdateFragment.class, null);
        waitFor(() -> f.getView().findViewById(R.id.tv_already_newest).isShown());
        assertFalse(f.getView().findViewById(R.id.tv_update_new_version).isShown());

        mDevice.online = 0;
        Fragment about = open(AboutDeviceFragment.class, null);
        String offline = App.getInstance().getString(R.string.common_device_offline);
        waitFor(() -> find(about.getView(), offline) != null);
    }

    /** Rules the screens keep: no app list while app messages are not received; system processes cannot be stopped. */
    @Test
    public void appListHiddenAndSystemProcessKept() {
        mDevice.settings.add("messageWays", com.google.gson.JsonParser.parseString("{'1': '1', '2': '1', '3': '1', '4': '3'}"));
        Fragment f = open(DeviceMsgSettingFragment.class, null);
        waitFor(() -> "Do not receive".equals(text(f, R.id.tv_app_msg_receive_mode)));
        assertFalse(f.getView().findViewById(R.id.ll_app).isShown());

        Fragment situation = open(DeviceRunningStuationFragment.class, null);
        waitFor(() -> find(situation.getView(), "System") != null);
        listRow(find(situation.getView(), "System")).performLongClick();
        assertNull(org.robolectric.Shadows.shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow());
    }

    // ------------------------------------------------------------------ steps

    /** Opens the screen as the settings menu does (ContainerActivity with the menu's bundle). */
    private Fragment open(Class<? extends Fragment> screen, Bundle bundle) {
        return containerFragment(launch(bundle == null ? ContainerActivity.getJumpIntent(App.getInstance(), screen)
                : ContainerActivity.getJumpIntent(App.getInstance(), screen, bundle)));
    }

    /** Joins a network in range through "Join another network" and its password page. */
    private static Fragment joinOther(Fragment f, String ssid, String pwd) {
        tap(find(f.getView(), "Join another network"));
        Fragment other = next(f.getActivity());
        waitFor(() -> find(other.getView(), ssid) != null);
        tap(find(other.getView(), ssid));
        android.content.Intent ask = org.robolectric.Shadows.shadowOf(other.getActivity()).getNextStartedActivityForResult().intent;
        android.app.Activity password = launch(ask);
        waitFor(() -> find(password.getWindow().getDecorView(), ssid) != null);
        ((com.mivato.controller.device.view.widget.DeleteEditText) password.findViewById(R.id.det_device_name)).setText(pwd);
        tap(password.findViewById(R.id.btn_confirm));
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(password);
        org.robolectric.Shadows.shadowOf(other.getActivity()).receiveResult(ask, shadow.getResultCode(), shadow.getResultIntent());
        return other;
    }

    /** The menu item with this code, as the settings menu lists it for the device. */
    private DeviceSettingItemBean item(String parent, String code) {
        AtomicReference<List<DeviceSettingGroupBean>> groups = new AtomicReference<>();
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class).getDeviceSetList(parent, DEVICE)
                .transform(new MivatoResultListTransformer<DeviceSettingGroupBean>()).enqueue(callback(groups));
        waitFor(() -> groups.get() != null);
        for (DeviceSettingGroupBean g : groups.get()) {
            for (DeviceSettingItemBean i : g.getDeviceSettingItemBeanList()) {
                if (code.equals(i.getCode())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no menu item " + code);
    }

    /** The bundle the menu passes to screens opened with their item. */
    private Bundle itemBundle(String parent, String code) {
        Bundle b = new Bundle();
        b.putSerializable("deviceSettingItemBean", item(parent, code));
        return b;
    }


    private String setting(String key) {
        synchronized (mServer.getState()) {
            JsonObject s = mDevice.settings;
            return s.has(key) ? s.get(key).getAsString() : null;
        }
    }

    private static <T> Callback<T> callback(AtomicReference<T> into) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                into.set(data);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** The view of the dialog the screen shows under this tag (its class name unless given). */
    private static View dialog(Fragment f, String tag) {
        AtomicReference<Fragment> d = new AtomicReference<>();
        waitFor(() -> {
            d.set(f.getChildFragmentManager().findFragmentByTag(tag));
            if (d.get() == null) {
                d.set(f.getParentFragmentManager().findFragmentByTag(tag));
            }
            return d.get() != null && d.get().getView() != null && d.get().isResumed();
        });
        return d.get().getView();
    }

    /** The list row this view sits in. */
    private static View listRow(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Lets the screen's first requests come back (about a second), so taps do not race them. */
    private static void settle() {
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Pulls the list down as a finger would (a pull-to-refresh), then lets the app run. */
    private static void pull(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        long[] until = {System.currentTimeMillis() + 400};
        waitFor(() -> System.currentTimeMillis() > until[0]);
    }

    /** Drags the seek bar to this value as a finger would. */
    private static void seek(android.widget.SeekBar bar, int value) {
        android.widget.SeekBar.OnSeekBarChangeListener l = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onProgressChanged(bar, value, true);
        l.onStopTrackingTouch(bar);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Turns the wheel to this row as a finger would. */
    private static void wheel(View root, int id, int position) {
        ((com.mivato.controller.mine.view.widget.wheelview.WheelView<?>) root.findViewById(id)).setSelectedItemPosition(position);
    }

    /** The device's saved networks, the connected one first. */
    private List<String> savedWifi() {
        List<String> saved = new java.util.ArrayList<>();
        synchronized (mServer.getState()) {
            for (com.google.gson.JsonElement e : mDevice.settings.getAsJsonArray("wifi")) {
                saved.add(e.getAsJsonObject().get("connected").getAsBoolean() ? 0 : saved.size(), e.getAsJsonObject().get("ssid").getAsString());
            }
        }
        return saved;
    }

    private String connectedWifi() {
        return savedWifi().get(0);
    }

    /** Taps the view (or the row it sits in) as a finger would. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v, 0);
    }
}
