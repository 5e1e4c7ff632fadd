/*
 * Gives one enum instance that starts the Alibaba Cloud mobile analytics, push and crash-reporting
 * SDKs and passes push registration results to the caller's ICallback. initPush creates the
 * Android 8+ notification channel, then initializes the push factory and registers, reading the
 * device id from the service on success. bindPushAccount and unbindPushAccount fetch the push
 * service from the same PushServiceFactory and only log their outcome. initCrashReporter fills an
 * AliHaConfig whose appVersion comes from getVersionCode before it starts the adapter.
 */
package com.mivato.aliyun;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;

/**
 * A single-constant enum yields one shared instance, reached as ALiYunHelper.SINGLETON; it holds
 * no mutable state.
 */
public enum ALiYunHelper {
    SINGLETON;

    /**
     * Evaluates to the enum's simple class name and tags the bind and unbind log lines.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * channel 的 id 和 name 是 client 端自己指定的
     */
    public static final String ALIYUN_PUSH_NOTIFICATION_CHANNEL_ID = "1";

    /**
     * 创建通知渠道
     *
     * @param context .
     */
    private void createNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26 (O); on older versions nothing is created
        // because notifications there need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // getSystemService may return null, in which case the channel is skipped instead of
            // throwing.
            if(notificationManager == null){
                return;
            }
            NotificationChannel channel = new NotificationChannel(
                    ALIYUN_PUSH_NOTIFICATION_CHANNEL_ID,
                    "notification channel",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("notification description");
            channel.enableLights(true);
            channel.enableVibration(true);
            // Android reads the pattern as alternating off and on durations in milliseconds,
            // starting with a wait: 100 ms off, 200 ms on, 300 ms off, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300,400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the app's own version code, or 0 when the package lookup throws
     * NameNotFoundException, which is swallowed.
     */
    private long getVersionCode(Context context) {
        long versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // The int versionCode field is deprecated from API 28 (P); getLongVersionCode there
            // also carries the major version in the high 32 bits, so the result can exceed int
            // range.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                versionCode = packageInfo.versionCode;
            } else {
                versionCode = packageInfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * 初始化指标统计 sdk
     *
     * @param application
     * @param appKey
     * @param appSecret
     */
    public void initAnalytics(Application application, String appKey, String appSecret) {
        MANService manService = MANServiceProvider.getService();
        // Debug mode is switched on for every build, before init.
        manService.getMANAnalytics().turnOnDebug();
        manService.getMANAnalytics().init(application, application.getApplicationContext(), appKey, appSecret);
        // 关闭Activity自动页面统计
        manService.getMANAnalytics().turnOffAutoPageTrack();
    }

    /**
     * 初始化推送 sdk
     *
     * @param context
     * @param appKey
     * @param appSecret
     * @param callback  .
     */
    public void initPush(Context context, String appKey, String appSecret, final ICallback callback) {
        // The channel is created first so that it exists by the time the push SDK posts a
        // notification on API 26+.
        createNotificationChannel(context);
        // init comes before getCloudPushService so the factory has set up the service that is
        // fetched and registered.
        PushServiceFactory.init(context);
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(context, appKey, appSecret, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // The id handed to the caller is read from the service after success; the
                // callback's own string argument s is not used.
                String deviceId = cloudPushService.getDeviceId();
                // A null callback is allowed: registration still runs and its result is simply
                // dropped.
                if (callback != null) {
                    callback.onSuccess(deviceId);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });

    }

    /**
     * 初始化小米推送 sdk
     *
     * @param context
     * @param miPushAppId
     * @param miPushAppKey
     */
    public void initMiPush(Context context, String miPushAppId, String miPushAppKey) {
        // Passes the Xiaomi id and key straight to MiPushRegister with no checks.
        MiPushRegister.register(context, miPushAppId, miPushAppKey);
    }

    /**
     * 初始化华为推送 sdk
     *
     * @param application
     */
    public void initHuaWeiPush(Application application) {
        // Needs the Application rather than a plain Context, unlike initMiPush.
        HuaWeiRegister.register(application);
    }

    /**
     * 初始化日志 sdk
     *
     * @param application
     * @param appKey
     * @param appSecret
     */
    public void initCrashReporter(Application application, String appKey, String appSecret) {
        // The config is filled field by field, then the crash reporter plugin is added before
        // start so that start sees it.
        AliHaConfig aliHaConfig = new AliHaConfig();
        aliHaConfig.appKey = appKey;
        // The version code becomes a string: code 12 gives "12", and a failed lookup gives "0".
        aliHaConfig.appVersion = getVersionCode(application) + "";
        aliHaConfig.appSecret = appSecret;
        aliHaConfig.channel = "mqc_test";
        aliHaConfig.userNick = null;
        aliHaConfig.application = application;
        aliHaConfig.context = application;
        aliHaConfig.isAliyunos = false;
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().start(aliHaConfig);

    }

    /**
     * Binds userId to this device's push registration; success and failure are only logged at info
     * level, so the caller gets no result.
     */
    public void bindPushAccount(String userId) {
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "bindAccount success : s--->" + s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i(TAG, "bindAccount failure : errorCode--->" + errorCode + ",errorMessage--->" + errorMessage);
            }
        });
    }

    /**
     * Removes the account binding; like bindPushAccount it only logs the outcome.
     */
    public void unbindPushAccount() {
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "unbindAccount success : s--->" + s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i(TAG, "unbindAccount failure : errorCode--->" + errorCode + ",errorMessage--->" + errorMessage);
            }
        });


    }

    /**
     * Receives initPush's result: onSuccess with the device id from the push service, onFailure
     * with the SDK's error code and message.
     */
    public interface ICallback {
        void onSuccess(String deviceId);

        void onFailure(String code, String reason);
    }
}
