package com.mivato.controller.device.web;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.device.view.fragment.ReadPDFFragment;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.login.view.fragment.RegisterFragment;
import com.mivato.controller.server.NotificationMonitorService;
import com.mivato.controller.util.MivatoPathUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.util.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.State;

/** A device app's page (the test page) calls each JS method of the web screen; grouped by what they share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WebJsApiTest {
    static final String TEST_PAGE = "apps.example/test/index.html";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() throws IOException {
        mServer = startWithTestPage();
        mState = mServer.getState();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void screenAndDeviceCalls() {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_h5_title_bar).getVisibility());
        assertEquals(true, page.eval("ask('networkIsAvailable')"));
        page.eval("ask('getAppInfo')");
        JsonObject info = json(waitAnswer(page, "getAppInfoSuccess"));
        assertEquals("M1", info.get("machineCode").getAsString());
        assertEquals("/com/mivato/test", info.get("url").getAsString());
        page.eval("ask('getStatusHeight')");
        assertNotNull(waitAnswer(page, "getStatusHeightSuccess"));
        page.eval("ask('getDisplayMetrics')");
        assertEquals(web.getResources().getDisplayMetrics().density, Float.parseFloat(waitAnswer(page, "getDisplayMetricsSuccess")), 0.01);
        page.eval("ask('getUniqueCode')");
        assertFalse(data(waitAnswer(page, "onGetUniqueCodeResult")).get("uniqueCode").getAsString().isEmpty());
        page.eval("ask('setStatusBarDark')");
        assertEquals(1, json(waitAnswer(page, "onSetStatusBarDarkResult")).get("success").getAsInt());
        page.eval("ask('setStatusBarDark', {})");
        assertEquals(40004, json(waitAnswer(page, "onResult")).get("errorCode").getAsInt());
        page.eval("ask('setTitleBarStyle')");
        assertEquals(1, json(waitAnswer(page, "onSetTitleBarStyleResult")).get("success").getAsInt());
        page.eval("ask('setTitleBarStyle', {style: 'pink'})");
        waitFor(() -> json(String.valueOf(page.eval("answers.onSetTitleBarStyleResult"))).has("errorCode"));
        assertEquals(40003, json(waitAnswer(page, "onSetTitleBarStyleResult")).get("errorCode").getAsInt());
        page.eval("ask('hideLoading')");
        waitFor(() -> web.findViewById(R.id.iv_loading) == null || !web.findViewById(R.id.iv_loading).isShown());
        page.eval("ask('toast')");
        waitFor(() -> "Saved on the device".equals(ShadowToast.getTextOfLatestToast()));
        page.eval("ask('finish')");
        waitFor(web::isFinishing);
    }

    @Test
    public void loginTokenAndLogout() {
        logIn("13800000001", "alice1234");
        String old = UserManager.SINGLETON.getUserToken();
        ShadowPageWebView page = page(openApp("https://" + TEST_PAGE));
        page.eval("ask('getLoginToken')");
        String token = waitAnswer(page, "getLoginTokenSuccess");
        assertNotEquals(old, token);
        assertEquals("13800000001", mState.userByToken(token).phone);
        page.eval("ask('logout')");
        Intent login = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("containerFragmentClass"));
    }

    @Test
    public void photoUploadAndDownload() throws IOException {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        page.eval("ask('takePhoto')");
        Intent[] camera = new Intent[1];
        waitFor(() -> (camera[0] = Shadows.shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera[0].getAction());
        // the camera app writes the photo into the file the output uri names
        File[] shot = new File(MivatoPathUtil.getTakePhotoPath()).listFiles();
        assertEquals(1, shot.length);
        Files.write(shot[0].toPath(), jpeg());
        Shadows.shadowOf(web).receiveResult(camera[0], Activity.RESULT_OK, null);
        String path = waitAnswer(page, "takePhotoSuccess");
        assertTrue(data(waitAnswer(page, "onTakePhotoResult")).get("base64").getAsString().startsWith("data:image/jpeg;base64,"));

        page.eval("uploadPhoto('https://oss-files.example/upload')");
        String url = json(waitAnswer(page, "uploadFileSuccess")).get("resultValue").getAsString();
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), mState.getFile(url));
        assertEquals(waitAnswer(page, "uploadFileSuccess"), waitAnswer(page, "onUploadFileResult"));

        page.eval("ask('download', {url: '" + url + "', pkgName: 'com.mivato.test'})");
        File saved = new File(data(waitAnswer(page, "onDownloadResult")).get("path").getAsString());
        assertArrayEquals(mState.getFile(url), Files.readAllBytes(saved.toPath()));
        page.eval("ask('download', {url: '" + url + "'})");
        waitFor(() -> json(String.valueOf(page.eval("answers.onDownloadResult"))).has("errorCode"));
        assertEquals(40004, json(waitAnswer(page, "onDownloadResult")).get("errorCode").getAsInt());
    }

    @Test
    public void phoneAppsAndNotificationListener() {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        page.eval("ask('isOpenNotiPermission')");
        assertEquals("false", waitAnswer(page, "isOpenNotiPermissionSuccess"));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Shadows.shadowOf(web).getNextStartedActivity().getAction());

        Settings.Secure.putString(web.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(web, NotificationMonitorService.class).flattenToString());
        page.eval("ask('getAppList')");
        assertTrue(waitAnswer(page, "getAppListSuccess").contains("\"packageName\":\"com.mivato.controller\""));
        Intent service = Shadows.shadowOf(web).getNextStartedService();
        assertEquals(NotificationMonitorService.class.getName(), service.getComponent().getClassName());
        page.eval("ask('isOpenNotiPermission')");
        waitFor(() -> "true".equals(String.valueOf(page.eval("answers.isOpenNotiPermissionSuccess"))));
    }

    @Test
    public void locationAudioAndPayment() {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        LocationManager lm = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            Shadows.shadowOf(lm).setProviderEnabled(provider, false);
        }
        page.eval("ask('getLocation')");
        assertEquals(40002, json(waitAnswer(page, "onGetLocationResult")).get("errorCode").getAsInt());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        page.eval("ask('getLocation')");
        waitFor(() -> String.valueOf(page.eval("answers.onGetLocationResult")).contains("latitude"));
        assertEquals(121.47, data(waitAnswer(page, "onGetLocationResult")).get("longitude").getAsDouble(), 1e-6);

        String audio = ServerAddress.url("http://release-files.oss-cn-beijing.aliyuncs.com/voice/hello.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        page.eval("ask('playAudio')");
        assertEquals("success", waitAnswer(page, "playAudioEnd"));
        page.eval("answers.playAudioEnd = undefined; ask('playAudio'); ask('closeAudio')");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(page.eval("answers.playAudioEnd"));

        page.eval("ask('getAuthInfo')");
        assertEquals(0, Double.parseDouble(waitAnswer(page, "alipayResultStatus")), 0); // the stand-in: not paid

        // No fix yet: the page waits, and once it is closed the updates stop.
        org.robolectric.android.controller.ActivityController<WebActivity> waiting =
                org.robolectric.Robolectric.buildActivity(WebActivity.class, web.getIntent()).setup();
        waitFor(() -> page(waiting.get()).getTitle() != null);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        page(waiting.get()).eval("ask('getLocation')");
        waitFor(() -> !Shadows.shadowOf(lm).getLocationUpdateListeners().isEmpty());
        waiting.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void missingPageFallsBackToTheAppsOwnPage() {
        WebActivity web = openApp("https://apps.example/gone/index.html");
        waitFor(() -> "file:///android_asset/index.html".equals(page(web).getLastLoadedUrl()));
        assertEquals("Mivato", page(web).getTitle());
    }

    @Test
    public void job2_readPdfAskedByThePage() {
        Fragment pdf = readPdfFromPage("https://apps.example/album/manual.pdf");
        assertTrue(pdf instanceof ReadPDFFragment);
        waitFor(() -> pdf.getView().findViewById(R.id.read_pdf_view_pager) != null);
        ViewPager pager = pdf.getView().findViewById(R.id.read_pdf_view_pager);
        assertNotNull(pager.getAdapter());
        assertArrayEquals(mState.getFile("apps.example/album/manual.pdf"), read(new File(pdf.getContext().getCacheDir(), "manual.pdf")));
    }

    @Test
    public void pdfThatCannotBeFetchedOffersReload() {
        Fragment pdf = readPdfFromPage("https://apps.example/album/missing.pdf");
        View reload = pdf.getView().findViewById(R.id.read_pdf_tv_no_net_re_load);
        waitFor(reload::isShown);
        mState.putFile("apps.example/album/missing.pdf", mState.getFile("apps.example/album/manual.pdf"));
        reload.performClick();
        waitFor(() -> pdf.getView().findViewById(R.id.read_pdf_view_pager) != null);
        assertFalse(reload.isShown());
    }

    /** The test page asks for the PDF at url; the reading screen it opens. */
    private static Fragment readPdfFromPage(String url) {
        WebActivity web = openApp("https://" + TEST_PAGE);
        page(web).eval("ask('getPdfUrl', {url: '" + url + "'})");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(web)) != null);
        return containerFragment(launch(started[0]));
    }

    @Test
    public void job4_agreementAndPrivacyPagesFromSignUp() {
        Fragment register = containerFragment(launch(ContainerActivity.getJumpIntent(App.getInstance(), RegisterFragment.class)));
        TextView contract = register.getView().findViewById(R.id.tv_register_contract);
        ClickableSpan[] links = ((Spanned) contract.getText()).getSpans(0, contract.length(), ClickableSpan.class);
        links[1].onClick(contract);
        WebActivity privacy = open(nextStarted(register.getActivity()));
        assertEquals("Privacy Policy", page(privacy).getTitle());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.cl_title_bar).getVisibility());
        links[0].onClick(contract);
        assertEquals("User Agreement", page(open(nextStarted(register.getActivity()))).getTitle());
    }

    // ---------------------------------------------------------------- helpers

    /** The stand-in with the test page on it; the user allows what pages ask for; the phone's storage is mounted. */
    static StandInServer startWithTestPage() throws IOException {
        StandInServer server = startServer();
        grantStartPermissions();
        Shadows.shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (InputStream in = WebJsApiTest.class.getResourceAsStream("/web/jsapi.html")) {
            server.getState().putFile(TEST_PAGE, in.readAllBytes());
        }
        return server;
    }

    /** Opens the web screen as the device screens do, for an app whose page is at url. */
    static WebActivity openApp(String url) {
        return openApp(url, "com.mivato.test", "M1");
    }

    static WebActivity openApp(String url, String packageName, String machineCode) {
        DeviceBean device = new DeviceBean();
        device.setMachineCode(machineCode);
        device.setMachineType("TV");
        UserManager.SINGLETON.setCurrentSelectDevice(device);
        AppBean app = new AppBean();
        app.setPackageName(packageName);
        app.setAppName("Test app");
        app.setSettingUrl(url);
        Activity from = org.robolectric.Robolectric.setupActivity(Activity.class);
        WebActivity.start(from, app, "app-token", machineCode);
        return open(nextStarted(from));
    }

    static WebActivity open(Intent intent) {
        WebActivity web = launch(intent);
        waitFor(() -> page(web).getTitle() != null);
        return web;
    }

    static ShadowPageWebView page(Activity web) {
        return Shadow.extract(web.findViewById(R.id.d_web_view));
    }

    static String waitAnswer(ShadowPageWebView page, String name) {
        waitFor(() -> page.eval("answers." + name) != null);
        return String.valueOf(page.eval("answers." + name));
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** The data of a JsApiResultBean answer. */
    static JsonObject data(String answer) {
        return json(answer).getAsJsonObject("data");
    }

    /** A small photo, as a camera app writes it. */
    static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x * 4 << 16 | y * 5 << 8 | 0x80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
