package com.mivato.controller;

import static com.mivato.controller.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mivato.controller.login.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server, then the app from its launcher under
 * Robolectric as the host. The app's own code runs its course; the host only starts the activities
 * it asks for. Prints the screen it ends on with its visible texts and writes target/start-screen.png.
 * Not a test of its own: run it with  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        System.out.println("stand-in server at " + server.getBaseUrl());
        // the user allows the permissions the launcher asks for
        grantStartPermissions();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        for (int steps = 0; steps < 20 && System.currentTimeMillis() - quietSince < 4000; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            Intent next = nextStarted(current);
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                steps++;
                quietSince = System.currentTimeMillis();
            }
        }
        print(current);
        server.stop();
    }

    private static void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getSimpleName());
        Fragment shown = containerFragment(activity);
        if (shown != null) {
            screen.append(" / ").append(shown.getClass().getSimpleName());
        }
        View dialogView = null;
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    dialogView = f.getView();
                    screen.append(" + dialog ").append(f.getClass().getSimpleName());
                }
            }
        }
        System.out.println(screen);
        System.out.print(visibleTexts(root));
        if (dialogView != null) {
            System.out.print(visibleTexts(dialogView));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialogView != null) {
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
