package com.mivato.controller.device.add;

import static com.mivato.controller.AppTestSupport.containerFragment;
import static com.mivato.controller.AppTestSupport.grantStartPermissions;
import static com.mivato.controller.AppTestSupport.launch;
import static com.mivato.controller.AppTestSupport.loginAs;
import static com.mivato.controller.AppTestSupport.nextStarted;
import static com.mivato.controller.AppTestSupport.startServer;
import static com.mivato.controller.AppTestSupport.visibleTexts;
import static com.mivato.controller.AppTestSupport.waitStarted;
import static com.mivato.controller.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceConnectBean;
import com.mivato.controller.device.view.activity.AddDeviceActivity;
import com.mivato.controller.device.view.activity.QRCodeScanActivity;
import com.mivato.controller.device.view.activity.SetWifiActivity;
import com.mivato.controller.device.view.fragment.APConnectFragment;
import com.mivato.controller.device.view.fragment.ConnectStateFragment;
import com.mivato.controller.device.view.fragment.QRCodePrepareFragment;
import com.mivato.controller.device.view.fragment.WifiConnectFragment;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.util.UserManager;
import com.mivato.controller.util.WifiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** Adding a device, as a user would, with the phone's Wi-Fi and camera played by the host and the device by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    private static final String ALICE = "13800000001", NEW = "MV2000009";
    private StandInServer mServer;
    private State mState;
    private State.Device mDevice;

    @Before
    public void setUp() {
        mServer = startServer();
        mState = mServer.getState();
        mDevice = mState.device(NEW);
        loginAs(mState, ALICE);
        grantStartPermissions();
        LocationManager location = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        join("HomeNet", "192.168.1.1");
    }

    @After
    public void tearDown() {
        UserManager.SINGLETON.logout();
        mServer.stop();
    }

    @Test
    public void job1_hubOffersDirectConnectOnlyOnADeviceHotspot() {
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        AddDeviceActivity hub = controller.get();
        View direct = hub.findViewById(R.id.tv_add_device_direct);
        sleepLooper(2);
        assertEquals(View.GONE, direct.getVisibility());
        join(mDevice.hotspotSsid, mDevice.hotspotIp);
        controller.pause().resume();
        waitFor(() -> direct.getVisibility() == View.VISIBLE);
        click(direct);
        Intent setWifi = waitStarted(hub);
        assertTrue(setWifi.getBooleanExtra(SetWifiActivity.DIRECT_FROM_SELECTPAGE, false));
        SetWifiActivity page = launch(setWifi);
        waitFor(() -> NEW.equals(bean(page).getMachineCode()));
        assertEquals("Hallway Frame", bean(page).getMachineName());
    }

    @Test
    public void job2_scannedCodeOfTheHotspotOpensTheHotspotJoin() throws Exception {
        Fragment prepare = containerFragment(launch(ContainerActivity.getJumpIntent(App.getInstance(), QRCodePrepareFragment.class)));
        click(prepare.getView().findViewById(R.id.btn_perpare));
        assertNull(nextStarted(prepare.getActivity()));
        click(prepare.getView().findViewById(R.id.ll_qr_code_show));
        click(prepare.getView().findViewById(R.id.btn_perpare));
        QRCodeScanActivity scan = launch(waitStarted(prepare.getActivity()));
        show(scan, "{\"qrType\": 0, \"ssId\": \"" + mDevice.hotspotSsid + "\", \"passWd\": \"" + mDevice.hotspotPassword + "\"}");
        Intent next = waitStarted(scan);
        assertEquals(APConnectFragment.class.getName(), next.getStringExtra("containerFragmentClass"));
        DeviceConnectBean bean = next.getParcelableExtra(APConnectFragment.QR_CODE_RESULT);
        assertEquals(mDevice.hotspotSsid, bean.getAPSsId());
        assertEquals(mDevice.hotspotPassword, bean.getAPPassWd());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void job3_joinsTheHotspotThenAsksTheDevice() {
        DeviceConnectBean qr = new DeviceConnectBean();
        qr.setAPSsId(mDevice.hotspotSsid);
        qr.setAPPassWd(mDevice.hotspotPassword);
        ActivityController<ContainerActivity> controller = container(APConnectFragment.class, APConnectFragment.QR_CODE_RESULT, qr);
        Activity connecting = controller.get();
        osJoinsTheEnabledNetwork();
        Intent setWifi = waitStarted(connecting);
        DeviceConnectBean bean = setWifi.getParcelableExtra("DeviceConnectBean");
        assertEquals(NEW, bean.getMachineCode());
        assertEquals("Hallway Frame", bean.getMachineName());
        assertTrue(bean.getMachineIcon().endsWith("192.168.43.1:8899/mivato/icon/" + NEW + ".png"));
        assertEquals("\"" + mDevice.hotspotSsid + "\"", WifiHelper.SINGLETON.getCurrentSSID());
        controller.destroy();
    }

    @Test
    public void job3_joinsTheHotspotByHandInTheSystemPicker() {
        Fragment manual = containerFragment(launch(ContainerActivity.getJumpIntent(App.getInstance(), WifiConnectFragment.class)));
        click(manual.getView().findViewById(R.id.tv_jump_to_wifi_setting));
        Intent picker = waitStarted(manual.getActivity());
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, picker.getAction());
        join(mDevice.hotspotSsid, mDevice.hotspotIp);
        shadowOf(manual.getActivity()).receiveResult(picker, Activity.RESULT_CANCELED, null);
        DeviceConnectBean bean = waitStarted(manual.getActivity()).getParcelableExtra("DeviceConnectBean");
        assertEquals(NEW, bean.getMachineCode());
    }

    @Test
    public void job4_givesTheDeviceTheHomeWifiChosenFromTheList() {
        List<ScanResult> around = new ArrayList<>();
        for (State.WifiNetwork n : mState.wifiNetworks()) {
            around.add(scan(n.ssid, n.level));
        }
        around.add(scan(mDevice.hotspotSsid, -30));
        shadowOf(wifiManager()).setScanResults(around);
        join(mDevice.hotspotSsid, mDevice.hotspotIp);
        DeviceConnectBean bean = new DeviceConnectBean();
        bean.setMachineCode(NEW);
        bean.setMachineName("Hallway Frame");
        bean.setAPSsId(mDevice.hotspotSsid);
        SetWifiActivity page = launch(new Intent(App.getInstance(), SetWifiActivity.class).putExtra("DeviceConnectBean", bean));
        page.onWindowFocusChanged(true);
        click(page.findViewById(R.id.tv_switch_wifi));
        Intent pick = waitStarted(page);
        Activity list = launch(pick);
        RecyclerView rows = list.findViewById(R.id.rv_wifi_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertTrue(visibleTexts(rows.getChildAt(0)).startsWith("HomeNet\n"));
        assertEquals(2, rows.getAdapter().getItemCount());
        click(rows.getChildAt(0));
        shadowOf(page).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("HomeNet", ((DeleteEditText) page.findViewById(R.id.et_set_wifi_ssid)).getText());
        ((DeleteEditText) page.findViewById(R.id.et_set_wifi_password)).setText("home12345");
        click(page.findViewById(R.id.btn_connect));
        Intent state = waitStarted(page);
        assertEquals(ConnectStateFragment.class.getName(), state.getStringExtra("containerFragmentClass"));
        launch(state);
        waitFor(() -> {
            synchronized (mState) {
                return mDevice.settings.has("wifiSsid");
            }
        });
        assertEquals("HomeNet", mDevice.settings.get("wifiSsid").getAsString());
    }

    @Test
    public void job5_watchesTheDeviceComeOnlineAndBindsIt() {
        join(mDevice.hotspotSsid, mDevice.hotspotIp);
        DeviceConnectBean bean = new DeviceConnectBean();
        bean.setMachineCode(NEW);
        bean.setMachineName("Hallway Frame");
        bean.setRealSsId("HomeNet");
        bean.setRealPassWd("home12345");
        mDevice.joinDelayMs = 600_000;
        Fragment state = open(ConnectStateFragment.class, bean);
        // The device ends joining the home Wi-Fi once the app has found it unbound and watches for it online
        Handler handler = ReflectionHelpers.getField(state, "mHandler");
        Runnable probe = ReflectionHelpers.getField(state, "mGetDeviceConnectNetworkStateRunnable");
        waitFor(() -> handler.hasCallbacks(probe));
        assertTrue(mState.finishJoining(NEW));
        View success = state.getView().findViewById(R.id.ll_success);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(state.getView()).contains("Hallway Frame is added to your devices\nDone\n"));
        assertEquals(List.of("MV2000001", "MV2000002", NEW), codes(mState.devicesOf("mv10001")));
        // The network the device took is remembered for the next device
        assertTrue(((App) App.getInstance()).getSharedPreferencesHelper().getString("ssid").contains("home12345"));
    }

    @Test
    public void job5_activatesByTheCodeOfTheQr() {
        mDevice.online = 1;
        DeviceConnectBean bean = new DeviceConnectBean();
        bean.setConnectType(DeviceConnectBean.ACTIVATE);
        bean.setMachineCode(NEW);
        Fragment state = open(ConnectStateFragment.class, bean);
        View success = state.getView().findViewById(R.id.ll_success);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(state.getView()).contains("Hallway Frame is added to your devices"));
        assertEquals(NEW, codes(mState.devicesOf("mv10001")).get(2));
    }

    @Test
    public void otherCodesAndRefusalsEndInTheirDialogs() throws Exception {
        // A QR code that is not a device's: the decode-failed dialog, whose "scan again" scans again
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        show(scan, "https://example.org/not-a-device");
        waitFor(() -> dialogText(scan).contains("This is not a device's QR code"));
        assertNull(nextStarted(scan));
        // The hotspot's password is wrong: the phone never joins, and after 30 s the app offers to scan again or join by hand
        DeviceConnectBean qr = new DeviceConnectBean();
        qr.setAPSsId(mDevice.hotspotSsid);
        qr.setAPPassWd("wrong-password");
        ActivityController<ContainerActivity> controller = container(APConnectFragment.class, APConnectFragment.QR_CODE_RESULT, qr);
        osJoinsTheEnabledNetwork();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        Fragment connecting = containerFragment(controller.get());
        waitFor(() -> dialogText(connecting).contains("Could not connect to the device's Wi-Fi"));
        controller.destroy();
        // Activating a device bound to another account fails
        DeviceConnectBean bean = new DeviceConnectBean();
        bean.setConnectType(DeviceConnectBean.ACTIVATE);
        bean.setMachineCode("MV2000003");
        Fragment state = open(ConnectStateFragment.class, bean);
        View failure = state.getView().findViewById(R.id.ll_failure);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(state.getView()).contains(" could not be added\nTry again\n"));
        assertEquals("mv10002", mState.userByAccount("MV2000003").owner);
    }

    // ---------------------------------------------------------------- the host: Wi-Fi and camera

    /** The WifiManager the app's WifiHelper holds. */
    private static WifiManager wifiManager() {
        return ReflectionHelpers.getField(WifiHelper.SINGLETON, "mWifiManager");
    }

    /** The phone is on this network, whose DHCP server (its gateway) has this address. */
    private static void join(String ssid, String gateway) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] b = gateway.split("\\.");
        dhcp.serverAddress = Integer.parseInt(b[0]) | Integer.parseInt(b[1]) << 8 | Integer.parseInt(b[2]) << 16 | Integer.parseInt(b[3]) << 24;
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
        App.getInstance().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
    }

    /** Joins the network the app enabled last, if a device's hotspot has that name and password. */
    private void osJoinsTheEnabledNetwork() {
        WifiConfiguration c = shadowOf(wifiManager()).getWifiConfiguration(shadowOf(wifiManager()).getLastEnabledNetwork().first);
        for (State.Device d : mState.devices()) {
            if (c.SSID.equals("\"" + d.hotspotSsid + "\"") && c.preSharedKey.equals("\"" + d.hotspotPassword + "\"")) {
                join(d.hotspotSsid, d.hotspotIp);
            }
        }
    }

    private static ScanResult scan(String ssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    /** The camera sees this QR code: the preview surface comes up and one frame (NV21) reaches the app. */
    private static void show(QRCodeScanActivity scan, String text) throws Exception {
        SurfaceView surface = scan.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mCaptureHelper"), "mCamera");
        int size = 240;
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(size, size);
        camera.setParameters(p);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i >= size * size ? 128 : code.get(i % size, i / size) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    // ---------------------------------------------------------------- helpers

    private static Fragment open(Class<? extends Fragment> type, DeviceConnectBean bean) {
        return containerFragment(container(type, "DeviceConnectBean", bean).get());
    }

    private static ActivityController<ContainerActivity> container(Class<? extends Fragment> type, String key, DeviceConnectBean bean) {
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable(key, bean);
        return Robolectric.buildActivity(ContainerActivity.class, ContainerActivity.getJumpIntent(App.getInstance(), type, args)).setup();
    }

    /** The texts of the dialogs the screen shows. */
    private static String dialogText(Object screen) {
        List<Fragment> shown = screen instanceof Fragment ? ((Fragment) screen).getChildFragmentManager().getFragments()
                : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments();
        StringBuilder texts = new StringBuilder();
        for (Fragment f : shown) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                texts.append(visibleTexts(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
        }
        return texts.toString();
    }

    private static DeviceConnectBean bean(SetWifiActivity page) {
        return ReflectionHelpers.getField(page, "mConnectBean");
    }

    private static List<String> codes(List<State.Device> devices) {
        List<String> codes = new ArrayList<>();
        for (State.Device d : devices) {
            codes.add(d.machineCode);
        }
        return codes;
    }

    private static void sleepLooper(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits out the app's repeat-click guard, then clicks. */
    private static void click(View v) {
        com.mivato.controller.AppTestSupport.click(v, 0);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
