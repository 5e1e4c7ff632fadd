package com.mivato.controller.deviceset;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.mivato.controller.deviceset.view.fragment.DeviceResetFragment;
import com.mivato.controller.deviceset.view.fragment.FirmwareUpdateFragment;
import com.mivato.controller.deviceset.view.fragment.ShutdownAndRebootFragment;
import com.mivato.controller.deviceset.view.fragment.RegionAndLanguageFragment;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultListTransformer;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.model.LoginModel;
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
        UserManager.SINGLETON.logout();
        new LoginModel().loginModePwd("13800000001", "alice1234", new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(UserManager.SINGLETON::isLogin);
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
    public void job6_regionAndLanguage() {
        Fragment f = open(RegionAndLanguageFragment.class, null);
        waitFor(() -> "China".equals(text(f, R.id.tv_device_region_and_language_region))
                && "English".equals(text(f, R.id.tv_device_region_and_language_language)));
        click(f.getView().findViewById(R.id.ll_device_region_and_language_region));
        Fragment regions = next(f);
        waitFor(() -> find(regions.getView(), "Japan") != null);
        click(find(regions.getView(), "Japan"));
        click(regions.getView().findViewById(R.id.tv_select_done));
        waitFor(() -> "JP".equals(setting("region")) && "Japan".equals(text(f, R.id.tv_device_region_and_language_region)));

        click(f.getView().findViewById(R.id.ll_device_region_and_language_language));
        Fragment languages = next(f);
        waitFor(() -> find(languages.getView(), "日本語") != null);
        click(find(languages.getView(), "日本語"));
        click(languages.getView().findViewById(R.id.tv_select_done));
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
        click(f.getView().findViewById(R.id.ll_reset_setting));
        click(dialog(f, "NormalDialog").findViewById(R.id.btn_positive));
        View done = dialog(f, "DeviceResetSuccessDialog");
        assertEquals("50", setting("volume"));
        assertNotNull(find(done, "The settings have been reset."));
        assertEquals("mv10001", mServer.getState().userByAccount(DEVICE).owner);
        assertFalse(mDevice.files.isEmpty());

        click(done.findViewById(R.id.tv_back));
        click(f.getView().findViewById(R.id.ll_reset_all));
        click(dialog(f, "NormalDialog").findViewById(R.id.btn_positive));
        click(find(dialog(f, "DeviceResetSuccessDialog"), "Back to home"));
        assertNull(mServer.getState().userByAccount(DEVICE).owner);
        assertTrue(mDevice.files.isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(f.getActivity()).getComponent().getClassName());
    }

    @Test
    public void job9_firmwareUpdate() {
        Fragment f = open(FirmwareUpdateFragment.class, null);
        waitFor(() -> f.getView().findViewById(R.id.tv_update_new_version).isShown());
        assertEquals("Firmware version: 1.0.0", text(f, R.id.tv_firmware_version));
        click(f.getView().findViewById(R.id.tv_read_update_info));
        View notes = dialog(f, "DialogFirmwareUpdate");
        assertNotNull(find(notes, "Faster start; night mode for brightness"));
        click(find(notes, "OK"));

        click(f.getView().findViewById(R.id.tv_update_new_version));
        View confirm = dialog(f, "ConfirmUpdateDialog");
        assertNotNull(find(confirm, "Update to version 1.1.0?"));
        click(confirm.findViewById(R.id.btn_positive));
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
        click(f.getView().findViewById(R.id.iv_sreen_lock));
        waitFor(() -> "Screen off".equals(text(f, R.id.tv_status)) && "false".equals(setting("screenOn")));
        click(f.getView().findViewById(R.id.iv_sreen_lock));
        waitFor(() -> "Lock screen".equals(text(f, R.id.tv_screen_lock)) && "true".equals(setting("screenOn")));

        mDevice.apps.get(4).running = 1;
        click(f.getView().findViewById(R.id.iv_reboot));
        waitFor(() -> "Rebooting…".equals(text(f, R.id.tv_reboot)));
        assertEquals(0, mDevice.apps.get(4).running);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        waitFor(() -> "Reboot".equals(text(f, R.id.tv_reboot)));

        click(f.getView().findViewById(R.id.iv_shutdown));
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

    // ------------------------------------------------------------------ steps

    /** Opens the screen as the settings menu does (ContainerActivity with the menu's bundle). */
    private Fragment open(Class<? extends Fragment> screen, Bundle bundle) {
        return containerFragment(launch(bundle == null ? ContainerActivity.getJumpIntent(App.getInstance(), screen)
                : ContainerActivity.getJumpIntent(App.getInstance(), screen, bundle)));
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

    /** The screen the app opened next from this one. */
    private static Fragment next(Fragment from) {
        android.content.Intent intent = nextStarted(from.getActivity());
        assertNotNull("nothing opened", intent);
        return containerFragment(launch(intent));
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

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The shown view with this text, or null. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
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

    /** Pulls the list down as a finger would (a pull-to-refresh), then lets the app run. */
    private static void pull(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        long[] until = {System.currentTimeMillis() + 400};
        waitFor(() -> System.currentTimeMillis() > until[0]);
    }

    /** Taps the view (or the row it sits in) as a finger would, then lets the app run. */
    private static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        com.mivato.controller.AppTestSupport.click(v, 0);
    }
}
