package com.mivato.controller.market;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivato.controller.R;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.view.activity.DeviceDetailActivity;
import com.mivato.controller.market.view.activity.MKHomeActivity;
import com.mivato.controller.market.view.activity.MKSearchActivity;
import com.mivato.controller.util.UserManager;
import com.mivato.controller.device.view.widget.DeleteEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.State;

/** The app market's jobs, reached from the device's market tile, against the stand-in's catalogue and device. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    private static final String DEVICE = "MV2000001";
    private StandInServer mServer;
    private State mState;

    @Before
    public void setUp() {
        mServer = startServer();
        mState = mServer.getState();
        loginAs(mState, "mv10001");
        UserManager.SINGLETON.setCurrentSelectDevice(new Gson().fromJson(mServer.getDevices().json(mState.device(DEVICE)), DeviceBean.class));
    }

    @After
    public void tearDown() {
        mServer.stop();
        com.mivato.controller.login.view.activity.SplashActivity.sSplash = false;
    }

    @Test
    public void job1_homeShowsBannersRecommendedPagedNewAppsBadgeAndLiveStatus() {
        MKHomeActivity home = openHome();
        waitFor(() -> texts(home).contains("Piano Lessons") && texts(home).contains("Weather"));
        // the update count comes with its own answer, which may land after the lists
        waitFor(() -> "2".equals(((TextView) home.findViewById(R.id.tv_updateable_count)).getText().toString()));
        mState.startMarketInstall(DEVICE, 201, "2.0.1");
        RecyclerView list = home.findViewById(R.id.rcv_mk_home);
        pull(home.findViewById(R.id.rl_mk_hone), list.getHeight() / 2f);
        waitFor(() -> row(home, "Weather").findViewById(R.id.iv_item_mk_home_state).getVisibility() == View.VISIBLE);
        waitFor(() -> row(home, "Weather").findViewById(R.id.iv_item_mk_home_state).getVisibility() == View.GONE);
        assertNotNull(mState.device(DEVICE).app("com.mivato.weather"));
        assertFalse(texts(home).contains("Photo Album"));
        list.scrollBy(0, 1_000_000);
        pull(home.findViewById(R.id.rl_mk_hone), -list.getHeight() / 2f);
        waitFor(() -> texts(home).contains("Photo Album"));
    }

    @Test
    public void job2_searchWithHistoryChipsAndClear() {
        MKHomeActivity home = openHome();
        click(home.findViewById(R.id.tv_market_search), 0);
        MKSearchActivity search = launch(nextStarted(home));
        ((DeleteEditText) search.findViewById(R.id.et_search)).setText("music");
        click(search.findViewById(R.id.tv_search), 0);
        waitFor(() -> texts(search).contains("Music Player"));
        assertFalse(texts(search).contains("Weather"));
        ((DeleteEditText) search.findViewById(R.id.et_search)).setText("");
        waitFor(() -> texts(search).contains("music") && texts(search).contains("Search history"));
        click(search.findViewById(R.id.tv_history_search_clear), 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive), 0);
        waitFor(() -> mState.marketSearches(10001).isEmpty() && !texts(search).contains("Search history"));
    }

    @Test
    public void job3_detailBigImageAndInstallOnTheDevice() {
        MKHomeActivity home = openHome();
        waitFor(() -> row(home, "Drawing Board") != null);
        click(row(home, "Drawing Board"), 0);
        Activity detail = launch(nextStarted(home));
        waitFor(() -> texts(detail).contains("Install"));
        assertTrue(texts(detail).contains("Draw with your fingers"));
        RecyclerView shots = detail.findViewById(R.id.rv_app_detail_preview_banner);
        click(shots.getChildAt(1), 0);
        assertNotNull(containerFragment(detail).getChildFragmentManager().findFragmentByTag("DialogFragment"));
        click(detail.findViewById(R.id.btn_app_detail_state), 0);
        waitFor(() -> texts(detail).contains("Waiting") || texts(detail).contains("Downloading"));
        waitFor(() -> texts(detail).contains("Open device"));
        assertEquals("1.1.0", mState.device(DEVICE).app("com.mivato.draw").appVersion);
    }

    @Test
    public void job4_pendingUpdatesOneThenAll() {
        mState.device(DEVICE).apps.add(installed(201, "com.mivato.weather", "1.0.0"));
        MKHomeActivity home = openHome();
        waitFor(() -> "3".contentEquals(((TextView) home.findViewById(R.id.tv_updateable_count)).getText()));
        click(home.findViewById(R.id.iv_market_app_update), 0);
        Activity updates = launch(nextStarted(home));
        waitFor(() -> texts(updates).contains("Weather") && texts(updates).contains("V1.0.0"));
        click(row(updates, "Weather").findViewById(R.id.iv_item_mk_app_update_state), 0);
        waitFor(() -> !texts(updates).contains("Weather"));
        assertEquals("2.0.1", mState.device(DEVICE).app("com.mivato.weather").appVersion);
        click(updates.findViewById(R.id.tv_update_all_app), 0);
        waitFor(() -> texts(updates).contains("All apps are up to date"));
        assertEquals("1.2.0", mState.device(DEVICE).app("com.mivato.album").appVersion);
    }

    /** Opens the market from the device detail's "App Market" tile: its settingUrl resolved by the manifest. */
    private MKHomeActivity openHome() {
        // As from the launcher: a page the pager restores keeps its views instead of restarting the app.
        com.mivato.controller.login.view.activity.SplashActivity.sSplash = true;
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        waitFor(() -> row(detail, "App Market") != null);
        // Tapped again if the app's repeat-click guard (shared by all screens, so by all tests) dropped the tap.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            click(row(detail, "App Market"), 0);
            return (started[0] = nextStarted(detail)) != null;
        });
        Intent tile = started[0];
        ResolveInfo info = detail.getPackageManager().resolveActivity(tile, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(info);
        return launch(tile.setClassName(detail, info.activityInfo.name));
    }

    private static State.DeviceApp installed(long appId, String packageName, String version) {
        State.DeviceApp a = new State.DeviceApp();
        a.appId = appId;
        a.packageName = packageName;
        a.appVersion = version;
        return a;
    }

    private static String texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list row (an item view of some RecyclerView) showing this text, or null. */
    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    private static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && visibleTexts(view).contains(text) && !(view instanceof RecyclerView)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag on the view by dy pixels (negative: up). */
    private static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
