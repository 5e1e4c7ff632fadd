package com.mivato.controller.device.web;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

import standin.StandInServer;
import standin.State;

/** A device app's page (the test page) calls each JS method of the web screen; grouped by what they share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WebJsApiTest {
    static final String TEST_PAGE = "oss-files.example/apps/com.mivato.test/index.html";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() throws IOException {
        mServer = startServer();
        mState = mServer.getState();
        grantStartPermissions();
        try (InputStream in = getClass().getResourceAsStream("/web/jsapi.html")) {
            mState.putFile(TEST_PAGE, in.readAllBytes());
        }
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void screenAndDeviceCalls() {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        assertEquals(true, page.eval("ask('networkIsAvailable')"));
        page.eval("ask('getAppInfo')");
        JsonObject info = json(waitAnswer(page, "getAppInfoSuccess"));
        assertEquals("M1", info.get("machineCode").getAsString());
        assertEquals("/com/mivato/test", info.get("url").getAsString());
        page.eval("ask('getUniqueCode')");
        assertFalse(json(waitAnswer(page, "onGetUniqueCodeResult")).getAsJsonObject("data").get("uniqueCode").getAsString().isEmpty());
        page.eval("ask('toast')");
        waitFor(() -> "Saved on the device".equals(ShadowToast.getTextOfLatestToast()));
        page.eval("ask('finish')");
        waitFor(web::isFinishing);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the web screen as the device screens do, for an app whose page is at url. */
    static WebActivity openApp(String url) {
        DeviceBean device = new DeviceBean();
        device.setMachineCode("M1");
        device.setMachineType("TV");
        UserManager.SINGLETON.setCurrentSelectDevice(device);
        AppBean app = new AppBean();
        app.setPackageName("com.mivato.test");
        app.setAppName("Test app");
        app.setSettingUrl(url);
        Activity from = org.robolectric.Robolectric.setupActivity(Activity.class);
        WebActivity.start(from, app, "app-token", "M1");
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
}
