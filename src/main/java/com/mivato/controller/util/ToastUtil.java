package com.mivato.controller.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.mivato.controller.App;

/**
 * 使用 Application 的 Toast
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        Toast.makeText(App.getInstance(), msg, duration).show();
    }

    public static Toast showToastWithIcon(@DrawableRes int iconRes, String msg) {
        LinearLayout layout = new LinearLayout(App.getInstance());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(App.getInstance());
        icon.setImageResource(iconRes);
        TextView text = new TextView(App.getInstance());
        text.setText(msg);
        layout.addView(icon);
        layout.addView(text);
        Toast toast = new Toast(App.getInstance());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
