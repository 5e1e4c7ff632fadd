package com.mivato.controller.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.mivato.commonmodule.util.device.AppUtil;
import com.mivato.controller.R;
import com.mivato.commonmodule.util.file.FileUtil;
import com.mivato.image.ImageLoadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具
 */
public class MivatoUtil {

    public static String getUniqueCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 邮箱脱敏：保留 @ 前两位，例如 ab***@mail.com
     */
    public static String formatEmail(String email) {
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    /**
     * 手机号脱敏：保留前三位和后四位，例如 138****0001
     */
    public static String formatPhoneNumber(String phoneNumber) {
        String number = clearSpace(phoneNumber);
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static String clearSpace(String text) {
        return text == null ? null : text.replace(" ", "");
    }

    /**
     * FileProvider authority of this app, as declared in the manifest.
     */
    public static String getAuthority(Context context) {
        return AppUtil.getPackageName(context) + ".fileprovider";
    }

    /**
     * The type the FileProvider under authority gives the file; for a file it does not share, the
     * type from the extension; "application/octet-stream" when neither knows.
     */
    public static String getMimeType(Context context, File file, String authority) {
        String type = null;
        try {
            type = context.getContentResolver().getType(FileProvider.getUriForFile(context, authority, file));
        } catch (RuntimeException e) {
            // not a shared path, or no such provider
        }
        if (type == null) {
            String extension = FileUtil.getFileType(file.getName()).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Lets the media scanner index a new file so that galleries and players list it.
     */
    public static void updateMediaStore(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{mimeType}, null);
    }

    /**
     * 视频时长(ms), 0 when it cannot be read
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * ms as "mm:ss", or "h:mm:ss" from one hour on
     */
    public static String formatDuration(long duration) {
        long seconds = Math.max(duration, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 是否已授予本应用通知读取(NotificationListenerService)权限
     */
    public static boolean isOpenNotiListenerPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Fills a plain title bar: its first TextView gets the title, its first ImageView closes the
     * activity.
     */
    public static void setTitleBar(final Activity activity, ConstraintLayout titleBar, String title) {
        if (titleBar == null) {
            return;
        }
        boolean titleSet = false, backSet = false;
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            if (!titleSet && child instanceof TextView) {
                ((TextView) child).setText(title);
                titleSet = true;
            } else if (!backSet && child instanceof ImageView) {
                child.setOnClickListener(v -> activity.finish());
                backSet = true;
            }
        }
    }

    /**
     * Parameters of a device app's web page, as URL-encoded JSON for its "?AT=" query.
     */
    public static String getH5ParameterMapJson(String packageName, String deviceName, String productKey) {
        try {
            String json = new JSONObject()
                    .put("packageName", packageName)
                    .put("deviceName", deviceName)
                    .put("productKey", productKey)
                    .toString();
            return URLEncoder.encode(json, "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide 变换: centre crop, then round the corners by radius px.
     */
    public static void loadImage(String url, ImageView imageView) {
        ImageLoadUtil.SINGLETON.loadImage(imageView.getContext(), url, imageView);
    }

    /**
     * 居中裁剪加圆角（radius 像素）
     */
    public static void loadCornerImage(String url, ImageView imageView, int radius) {
        ImageLoadUtil.SINGLETON.loadImage(imageView.getContext(), url, imageView,
                new com.bumptech.glide.request.RequestOptions().transform(new CenterCropRoundCornerTransform(radius)));
    }

    public static void loadCornerImage(String url, ImageView imageView, float radius, int placeholder, int error) {
        ImageLoadUtil.SINGLETON.loadImage(imageView.getContext(), url, imageView, new com.bumptech.glide.request.RequestOptions()
                .placeholder(placeholder).error(error).transform(new CenterCropRoundCornerTransform((int) radius)));
    }

    /**
     * 打开拨号界面
     */
    public static void callPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class CenterCropRoundCornerTransform extends BitmapTransformation {
        private static final String ID = "com.mivato.controller.util.MivatoUtil.CenterCropRoundCornerTransform";
        private final int mRadius;

        public CenterCropRoundCornerTransform(int radius) {
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return TransformationUtils.roundedCorners(pool, cropped, mRadius);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).mRadius == mRadius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + mRadius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + mRadius).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 扫描到的信号强度（dBm）对应的 Wi-Fi 图标，四格
     */
    public static int getWifiLevelRes(int level) {
        int[] res = {R.drawable.wifi_level_0, R.drawable.wifi_level_1, R.drawable.wifi_level_2, R.drawable.wifi_level_3};
        return res[android.net.wifi.WifiManager.calculateSignalLevel(level, res.length)];
    }
}
