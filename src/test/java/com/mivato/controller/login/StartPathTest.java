package com.mivato.controller.login;

import static com.mivato.controller.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.login.view.activity.SplashActivity;
import com.mivato.controller.login.view.fragment.GuideFragment;
import com.mivato.controller.login.view.fragment.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The start path from the launcher: update check, guide on first run, login afterwards. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = startServer();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private SplashActivity launchSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApk() throws Exception {
        SplashActivity splash = launchSplash();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("DialogApkUpdate") != null);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("DialogApkUpdate");
        String version = ((TextView) dialog.getView().findViewById(R.id.dialog_apk_tv_ver_name)).getText().toString();
        assertTrue(version, version.contains("1.1.0"));
        assertTrue(visibleTexts(dialog.getView()).contains("Faster device list"));

        dialog.getView().findViewById(R.id.dialog_apk_tv_imm_upgrade).performClick();
        File dir = splash.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        waitFor(() -> apk(dir) != null && apk(dir).length() > 0);
        byte[] expected = mServer.getState().getFile(mServer.getState().getRelease().ossKey);
        assertArrayEquals(expected, Files.readAllBytes(apk(dir).toPath()));
    }

    private static File apk(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".apk"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void sameVersionGoesOnToGuideThenLogin() {
        mServer.getState().setRelease(new State.Release(1, "1.0.0", 0, List.of("nothing new")));
        SplashActivity splash = launchSplash();
        waitFor(splash::isFinishing);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("DialogApkUpdate"));

        Intent guideIntent = nextStarted(splash);
        android.app.Activity guideHost = launch(guideIntent);
        Fragment guide = containerFragment(guideHost);
        assertTrue(guide instanceof GuideFragment);
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) guide.getView().findViewById(R.id.vp_guide)).getAdapter().getCount());

        guide.getView().findViewById(R.id.tv_guide_skip).performClick();
        assertTrue(guideHost.isFinishing());
        assertTrue(containerFragment(launch(nextStarted(guideHost))) instanceof LoginFragment);
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        mServer.getState().setRelease(new State.Release(1, "1.0.0", 0, List.of("nothing new")));
        ((App) App.getInstance()).getSharedPreferencesHelper().putBoolean("skipGuide", true);
        SplashActivity splash = launchSplash();
        waitFor(splash::isFinishing);
        assertTrue(containerFragment(launch(nextStarted(splash))) instanceof LoginFragment);
    }

    @Test
    public void deniedStorageForAnOptionalUpdateGoesOnToLogin() {
        org.robolectric.Shadows.shadowOf(App.getInstance()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((App) App.getInstance()).getSharedPreferencesHelper().putBoolean("skipGuide", true);
        SplashActivity splash = launchSplash();
        String tag = com.mivato.commonmodule.util.permissionutil.PermissionUtil.PermissionFragment.class.getName();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(tag) != null);
        splash.getSupportFragmentManager().findFragmentByTag(tag).onRequestPermissionsResult(0x51,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        while (next != null && next.getComponent() == null) {
            next = nextStarted(splash);
        }
        assertNotNull("the splash closed with nothing after it", next);
        assertTrue(containerFragment(launch(next)) instanceof LoginFragment);
    }

    @Test
    public void failedUpdateCheckLeadsToLogin() {
        mServer.stop();
        ((App) App.getInstance()).getSharedPreferencesHelper().putBoolean("skipGuide", true);
        SplashActivity splash = launchSplash();
        waitFor(splash::isFinishing);
        assertTrue(containerFragment(launch(nextStarted(splash))) instanceof LoginFragment);
    }
}
