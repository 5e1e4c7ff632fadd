package com.mivato.controller;

import android.app.Application;
import android.content.Intent;

import com.mivato.aliyun.ALiYunHelper;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.common.view.dialog.LoginConflictActivity;
import com.mivato.controller.http.HttpHeaderInterceptor;
import com.mivato.controller.http.RecordDurationInterceptor;
import com.mivato.controller.http.TokenInterceptor;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.util.NetworkStateHelper;

/**
 * 应用入口：保存实例，初始化网络、推送、统计和崩溃收集
 */
public class App extends Application {
    /**
     * 推送、统计和崩溃收集的 appKey / appSecret 不在本代码中
     */
    private static final String ALIYUN_APP_KEY = "";
    private static final String ALIYUN_APP_SECRET = "";

    private static App sInstance;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        mSharedPreferencesHelper = new SharedPreferencesHelper(this, "app");
        NetworkStateHelper.SINGLETON.init(this);
        OkHttpHelper.SINGLETON.init(new HttpHeaderInterceptor(), new TokenInterceptor(), new RecordDurationInterceptor());
        try {
            // IM SDK：必须在任何 IM 登录之前初始化
            JMClient.SINGLETON.init(this);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ALiYunHelper.SINGLETON.initPush(this, ALIYUN_APP_KEY, ALIYUN_APP_SECRET, new ALiYunHelper.ICallback() {
            @Override
            public void onSuccess(String deviceId) {
                mSharedPreferencesHelper.putString("aLiYunDeviceId", deviceId);
            }

            @Override
            public void onFailure(String code, String reason) {
            }
        });
        ALiYunHelper.SINGLETON.initAnalytics(this, ALIYUN_APP_KEY, ALIYUN_APP_SECRET);
        ALiYunHelper.SINGLETON.initCrashReporter(this, ALIYUN_APP_KEY, ALIYUN_APP_SECRET);
    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return mSharedPreferencesHelper;
    }

    /**
     * 账号在别处登录：弹出提示页（可能在非主线程、没有 Activity 时调用）
     */
    public void showLoginConflictDialog() {
        Intent intent = new Intent(this, LoginConflictActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
