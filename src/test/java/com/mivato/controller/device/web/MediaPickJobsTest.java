package com.mivato.controller.device.web;

import static com.mivato.controller.AppTestSupport.*;
import static com.mivato.controller.device.web.WebJsApiTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mivato.controller.R;
import com.mivato.controller.device.view.activity.DmMediaPickActivity;
import com.mivato.controller.device.view.activity.MediaPickActivity;
import com.mivato.controller.device.view.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.StandInServer;

/** Photos and videos picked on the phone for a device app's page (J17) and sent to the device (J18). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class MediaPickJobsTest {
    private StandInServer mServer;
    private File mPhoto;

    @Before
    public void setUp() throws IOException {
        mServer = startWithTestPage();
        mPhoto = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        mPhoto.getParentFile().mkdirs();
        Files.write(mPhoto.toPath(), jpeg());
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void job3_pickPhotosForThePage() {
        WebActivity web = openApp("https://" + TEST_PAGE);
        ShadowPageWebView page = page(web);
        page.eval("ask('imgPick')");
        Activity picker = pickFirst(web, MediaPickActivity.class, R.id.btn_confirm);
        Shadows.shadowOf(web).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        JsonArray picked = JsonParser.parseString(waitAnswer(page, "onImgPickResult")).getAsJsonObject().getAsJsonArray("data");
        assertEquals(mPhoto.getAbsolutePath(), picked.get(0).getAsJsonObject().get("data").getAsString());
        assertTrue(picked.get(0).getAsJsonObject().get("base64").getAsString().startsWith("data:image/jpeg;base64,"));
        assertEquals(mPhoto.getAbsolutePath(), JsonParser.parseString(waitAnswer(page, "imgPickResult"))
                .getAsJsonArray().get(0).getAsJsonObject().get("data").getAsString());
    }

    @Test
    public void job3_albumPageSendsPickedMediaToTheFrame() throws IOException, InterruptedException {
        logIn("13800000001", "alice1234");
        WebActivity web = openApp("https://apps.example/album/index.html", "com.mivato.album", "MV2000001");
        ShadowPageWebView page = page(web);
        waitFor(() -> "MV2000001".equals(page.eval("app.machineCode")));
        page.eval("send()");
        Activity picker = pickFirst(web, DmMediaPickActivity.class, R.id.btn_confirm);
        Shadows.shadowOf(web).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        waitFor(() -> page.eval("sent[0]") != null);
        assertArrayEquals(Files.readAllBytes(mPhoto.toPath()), mServer.getState().getFile((String) page.eval("sent[0]")));

        // The frame was unbound meanwhile: the server's refusal is no "device offline", and the picker stays open.
        mServer.getState().unbindDevice("MV2000001");
        page.eval("send()");
        Activity again = launch(waitStarted(web));
        RecyclerView list = again.findViewById(R.id.rcv_media);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        click(again.findViewById(R.id.btn_confirm), 0);
        Thread.sleep(500);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotEquals(again.getString(R.string.common_device_offline), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** Opens the picker the page asked for, taps the first item and then the send control. */
    private static Activity pickFirst(WebActivity web, Class<? extends Activity> type, int send) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        Activity picker = launch(started[0]);
        RecyclerView list = picker.findViewById(R.id.rcv_media);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        click(picker.findViewById(send), 0);
        waitFor(picker::isFinishing);
        return picker;
    }

    /** The phone's media store: the one photo on the phone. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.SIZE});
            File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
            if (!uri.getPath().contains("video")) {
                cursor.addRow(new Object[]{1, photo.getAbsolutePath(), "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, photo.length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
