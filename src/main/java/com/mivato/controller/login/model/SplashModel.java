/*
 * Performs the two startup requests: a silent login with stored credentials and a check for a
 * newer APK. Each call builds its own OkHttpClient with five-second connect, read and write
 * timeouts and connection retries turned off. It posts a JSON map and decodes the reply into a
 * MivatoResultBean. A reply counts as success only when statusCode is 200 and success is 1. Either
 * device-offline error code becomes a DeviceOfflineException, and any other error becomes a plain
 * Exception carrying the server message.
 */
package com.mivato.controller.login.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.ISplashContract;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.callback.MainThreadCallback;
import com.mivato.networkmodule.interceptor.LogInterceptor;
import com.mivato.networkmodule.util.ServerAddress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Unlike the other models, these requests build their own OkHttpClient. They parse the
 * MivatoResultBean envelope by hand instead of going through OkHttpHelper.
 */
public class SplashModel implements ISplashContract.IModel {

    @Override
    public void silentLogin(String publicText, String loginKey, Callback<UserBean> userCallback) {
        // OkHttp answers on a worker thread; callers get the callback on the main thread.
        Callback<UserBean> callback = new MainThreadCallback<>(userCallback);

        // Request body fields; Gson writes the map as one JSON object, with tool as a number and
        // publicText and loginKey as strings.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("platform", "control");
        reqMap.put("tool", 2);
        reqMap.put("publicText", publicText);
        reqMap.put("loginKey", loginKey);
        reqMap.put("sessionId", DeviceIdUtil.getDeviceId(App.getInstance()));
        // A new client per call shares no connection pool or settings with OkHttpHelper; the
        // interceptor logs full request and response bodies under a fixed tag.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor(LogInterceptor.Level.BODY, new LogInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        ShowLogUtil.info("网络请求日志", "http--->" + message);
                    }
                }))
                .retryOnConnectionFailure(false)
                .build();
        // LongSerializationPolicy.STRING makes Gson write long values as JSON strings; the body is
        // sent as UTF-8 JSON with a fixed Accept-Language header.
        Request.Builder builder = new Request.Builder()
                .url(ServerAddress.url("https://gateway.example/usergateway/user/sso/silentLogin"))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create().toJson(reqMap)))
                .addHeader("Accept-Language", "zh_CN")
                ;
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is reported as a failure before any parsing, so the envelope code
                // below never sees a null body.
                if (response.body() == null) {
                    callback.onFailure(new Exception("response's body is null"));
                } else {
                    try {
                        // string() reads the whole body in one go, and the body cannot be read a
                        // second time afterwards.
                        String responseStr = response.body().string();
                        // A malformed reply makes Gson throw a RuntimeException, and an empty one
                        // yields null so the status check throws; both land in the catch below as
                        // failures.
                        MivatoResultBean<UserBean> userBeanMivatoResultBean = new Gson().fromJson(responseStr, new TypeToken<MivatoResultBean<UserBean>>() {
                        }.getType());
                        // Both conditions must hold: for example, statusCode 200 with success 0
                        // still takes the error branch.
                        if (userBeanMivatoResultBean.getStatusCode() == 200 && userBeanMivatoResultBean.getSuccess() == 1) {
                            // The user is stored in UserManager and statistics are recorded before
                            // the callback fires, so the caller already sees the logged-in state.
                            UserManager.SINGLETON.login(userBeanMivatoResultBean.getResultValue());
                            LoginModel.statistics(userBeanMivatoResultBean.getResultValue().getId(), 2, null);
                            callback.onSuccess(userBeanMivatoResultBean.getResultValue());
                        } else {
                            // Both device-offline codes map to DeviceOfflineException, so callers
                            // can tell them apart from other server errors by type.
                            if (userBeanMivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || userBeanMivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                                callback.onFailure(new DeviceOfflineException(userBeanMivatoResultBean.getMessage()));
                            } else {
                                callback.onFailure(new Exception(userBeanMivatoResultBean.getMessage()));
                            }
                        }
                    } catch (IOException | RuntimeException e) {
                        // Read errors, parse errors and null-value exceptions all reach the same
                        // failure callback instead of escaping on the OkHttp thread.
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    @Override
    public void checkUpdate(String fileName, String versionCode, Callback<UpdateApkBean> updateCallback) {
        Callback<UpdateApkBean> callback = new MainThreadCallback<>(updateCallback);

        // The setting value and the field names are sent exactly as given; versionCode goes as a
        // string.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("setting", "11");
        reqMap.put("fileName", fileName);
        reqMap.put("versionCode", versionCode);
        // Same timeouts as silentLogin, but without the logging interceptor.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        Request.Builder builder = new Request.Builder()
                .url(ServerAddress.url("https://appupdate.example/updateManage/manager/getAppAndroidInfo"))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create().toJson(reqMap)))
                .addHeader("Accept-Language", "zh_CN")
                ;
        okHttpClient.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    callback.onFailure(new Exception("response's body is null"));
                } else {
                    try {
                        String responseStr = response.body().string();
                        MivatoResultBean<UpdateApkBean> mivatoResultBean = new Gson().fromJson(responseStr, new TypeToken<MivatoResultBean<UpdateApkBean>>() {
                        }.getType());
                        // Same success test as silentLogin; on success only the result value is
                        // passed on, and no user state is touched.
                        if (mivatoResultBean.getStatusCode() == 200 && mivatoResultBean.getSuccess() == 1) {
                            callback.onSuccess(mivatoResultBean.getResultValue());
                        } else {
                            if (mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE.getCode() || mivatoResultBean.getErrorCode() == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET.getCode()) {
                                callback.onFailure(new DeviceOfflineException(mivatoResultBean.getMessage()));
                            } else {
                                callback.onFailure(new Exception(mivatoResultBean.getMessage()));
                            }
                        }
                    } catch (IOException | RuntimeException e) {
                        callback.onFailure(e);
                    }

                }
            }
        });
    }
}
