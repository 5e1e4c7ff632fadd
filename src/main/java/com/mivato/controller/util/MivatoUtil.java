package com.mivato.controller.util;

import java.io.IOException;
import java.io.FileOutputStream;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.controller.R;
import com.mivato.controller.App;
import android.view.ViewTreeObserver;
import android.text.TextUtils;
import android.text.InputFilter;
import android.os.Vibrator;
import android.os.VibrationEffect;
import android.media.RingtoneManager;
import android.media.Ringtone;
import android.graphics.Rect;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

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
     * This app's version code; 0 when the package cannot be read.
     */
    public static long getVersionCode(Context context) {
        try {
            return SystemUtil.getAppVersionCode(context);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Message time "yyyy-MM-dd HH:mm:ss" as the message center shows it: "HH:mm" today, "MM-dd"
     * this year, else "yyyy-MM-dd". Text that does not parse is shown as it is.
     */
    public static String messageCenterConvertTime(String time) {
        java.text.SimpleDateFormat in = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.util.Date date;
        try {
            date = in.parse(time);
        } catch (java.text.ParseException | NullPointerException e) {
            return time;
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new java.util.Date());
        String pattern = today.equals(day.format(date)) ? "HH:mm" : today.substring(0, 4).equals(time.substring(0, 4)) ? "MM-dd" : "yyyy-MM-dd";
        return new java.text.SimpleDateFormat(pattern, Locale.US).format(date);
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
     * 按拼音排序的比较：字母在前（A-Z），其余（#）在后
     */
    public static int compare(String o1, String o2) {
        boolean letter1 = !TextUtils.isEmpty(o1) && Character.isLetter(o1.charAt(0));
        boolean letter2 = !TextUtils.isEmpty(o2) && Character.isLetter(o2.charAt(0));
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
    }

    public static InputFilter[] getInputFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * IM 头像：url、data:image 的 base64 或资源 id；空时显示默认头像
     */
    public static void loadIMIcon(String headImg, ImageView imageView) {
        loadImage(TextUtils.isEmpty(headImg) ? (Object) R.drawable.iv_head_img_src_default : headImg, imageView);
    }

    public static void loadIMIcon(int resId, ImageView imageView) {
        loadImage(resId, imageView);
    }

    /**
     * url 或资源 id
     */
    public static void loadImage(Object model, ImageView imageView) {
        ImageLoadUtil.SINGLETON.loadImage(imageView.getContext(), model, imageView);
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

    public static void loadCornerImage(Object model, ImageView imageView, int radius) {
        ImageLoadUtil.SINGLETON.loadImage(imageView.getContext(), model, imageView,
                ImageLoadUtil.SINGLETON.getRequestOptions().clone().transform(new CenterCropRoundCornerTransform(radius)));
    }

    /**
     * Returns {x, y}: x right-aligns the content with the screen's right edge, y is the anchor's
     * bottom edge on screen (the friend lists' own calculation).
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        return com.mivato.controller.chat.view.fragment.FriendDeviceFragment.calculatePopWindowPos(anchorView, contentView);
    }

    /**
     * 语音文件目录（以 / 结尾）：按会话类型和对方（单聊对方 / 群）分开存放
     */
    public static String getVoicePathSend(Context context, MessageType messageType, String loginName) {
        return voicePath(context, "send", messageType, loginName);
    }

    public static String getVoicePathReceive(Context context, MessageType messageType, String loginName) {
        return voicePath(context, "receive", messageType, loginName);
    }

    private static String voicePath(Context context, String direction, MessageType messageType, String loginName) {
        File dir = new File(context.getFilesDir(), "voice/" + direction + "/" + messageType.name().toLowerCase(Locale.ROOT) + "/" + loginName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 压缩图片（Luban），在主线程回调压缩后的路径
     */
    public static void compressPicture(Context context, String path, final JMCallback<String> callback) {
        Luban.with(context).load(path).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(new Exception(e));
            }
        }).launch();
    }

    /**
     * 视频首帧
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * @return 保存后的路径，bitmap 为空或保存失败时为 null
     */
    public static String bitmap2File(Context context, Bitmap bitmap) {
        return bitmap == null ? null : saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    private static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(context.getCacheDir(), "img_" + UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 监听软键盘：弹出时记下高度（App 的 keyboardHeight）并回调
     */
    public static void saveSoftKeyBoardHeight(final Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight() - rect.bottom;
                boolean shown = height > decorView.getRootView().getHeight() / 5;
                if (shown == mShown) {
                    return;
                }
                mShown = shown;
                if (shown) {
                    ((App) App.getInstance()).getSharedPreferencesHelper().putInt("keyboardHeight", height);
                }
                listener.onChanged(height, shown);
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void onChanged(int softKeyboardHeight, boolean keyboardIsShow);
    }

    public static void playRingtone(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void playVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * Glide 变换: centre crop, then round the corners by radius px (none for 0).
     */
    public static class CenterCropRoundCornerTransform extends BitmapTransformation {
        private static final String ID = "com.mivato.controller.util.MivatoUtil.CenterCropRoundCornerTransform";
        private final int mRadius;

        public CenterCropRoundCornerTransform(int radius) {
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return mRadius > 0 ? TransformationUtils.roundedCorners(pool, cropped, mRadius) : cropped;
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
     * The Wi-Fi signal icon for a level 0 (weakest) to 4.
     */
    public static int getWifiLevelRes(int level) {
        // 手机扫描结果的信号强度是 dBm（负数）
        if (level < 0) {
            level = android.net.wifi.WifiManager.calculateSignalLevel(level, 5);
        }
        if (level >= 4) {
            return com.mivato.controller.R.drawable.icon_wifi_level_4;
        } else if (level == 3) {
            return com.mivato.controller.R.drawable.icon_wifi_level_3;
        } else if (level == 2) {
            return com.mivato.controller.R.drawable.icon_wifi_level_2;
        }
        return com.mivato.controller.R.drawable.icon_wifi_level_1;
    }

    /**
     * The last message time of an app (ms since the epoch, as text): "HH:mm" today, else "MM-dd";
     * other text is shown as it is.
     */
    public static String messageAppListConvertTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            long millis = Long.parseLong(time);
            String day = new java.text.SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(millis);
            boolean today = day.equals(new java.text.SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis()));
            return new java.text.SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(millis);
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * The logged-in user's own preferences (the file UserManager's helper writes), or null when no one is logged in.
     */
    public static android.content.SharedPreferences getUserSharedPreferences() {
        if (!UserManager.SINGLETON.isLogin()) {
            return null;
        }
        return App.getInstance().getSharedPreferences("user_" + UserManager.SINGLETON.getUserId(), Context.MODE_PRIVATE);
    }

    /**
     * Locks the given fields after a step passed (no focus, no cursor), as the e-mail bind step does by hand.
     */
    public static void editViewsCancelFocus(android.widget.EditText... editTexts) {
        for (android.widget.EditText editText : editTexts) {
            if (editText != null) {
                editText.setFocusable(false);
                editText.setCursorVisible(false);
            }
        }
    }
}
