/*
 * Serves a web screen with three network jobs: fetching device info, uploading a file, and
 * silently logging in. Device info and login go through the shared OkHttpHelper callers. The
 * upload instead builds its own OkHttpClient with long timeouts and uses a raw okhttp3 callback to
 * pass the body string or an error on to the contract callback. A successful silent login first
 * stores the user in UserManager and records a statistic, and only then notifies the caller.
 */
package com.mivato.controller.device.model;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.UploadFileParamBean;
import com.mivato.controller.device.contract.IWebContract;
import com.mivato.controller.http.DeviceApi;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.model.LoginModel;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.interceptor.LogInterceptor;
import com.mivato.networkmodule.util.RequestFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p> Title: WebModel</p>
 */
public class WebModel implements IWebContract.IModel {

    @Override
    public void getMachineInfo(String machineCode, Callback<MivatoResultBean<DeviceBean>> callback) {
        // The user code is read at call time. The result is left wrapped in MivatoResultBean.
        OkHttpHelper.SINGLETON.getCaller(DeviceApi.class)
                .getMachineInfo(machineCode, UserManager.SINGLETON.getUserCode())
                .enqueue(callback);
    }

    /**
     * The bean supplies the URL, headers, extra form fields, file path and field name, and its
     * param map is changed by this call.
     */
    @Override
    public void uploadFile(UploadFileParamBean bean, Callback<String> callback) {
        // A new client is built on every upload, so the five-minute connect, read and write
        // timeouts and the logging interceptor apply only here and not to the shared helper.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .addInterceptor(new LogInterceptor(LogInterceptor.Level.BASIC, new LogInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        ShowLogUtil.info("WebView 上传文件,s--->" + message);
                    }
                }))
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();
        // No existence check is made on the path; a bad path only shows up when the request body
        // is written.
        File file = new File(bean.getFilePath());
        // The File is added to the bean's own param map under the given field name, so calling
        // again with the same bean overwrites that entry.
        bean.getParamMap().put(bean.getFileParamName(), file);
        Request request = RequestFactory.newPostFileRequest(bean.getUrl(), bean.getHeaderMap(),
                bean.getParamMap(), null);
        // With enqueue, OkHttp calls these methods on its own worker thread, so the contract
        // callback is not run on the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation arrive here and are passed on
                // unchanged.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory as a string and the body is closed. A
                // non-success HTTP status is reported as a failure.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                // string() reads the whole body into memory and closes it, so a large reply is
                // held in full as one String.
                callback.onSuccess(response.body().string());
            }
        });
    }

    /**
     * The accounts values go straight to UserApi, together with a device id taken from the
     * application context.
     */
    @Override
    public void silentLogin(String accounts, String accountsText, Callback<UserBean> callback) {
        // This reads the device id through the App singleton, so the application must already be
        // created.
        String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .silentLogin(accounts, accountsText, deviceId)
                .transform(new MivatoResultValueTransformer<UserBean>())
                .enqueue(new Callback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        // The user is stored before the caller is told, so code in the caller's
                        // onSuccess already sees the logged-in state.
                        UserManager.SINGLETON.login(userBean);
                        // 2: silent login
                        LoginModel.statistics(userBean.getId(), 2, null);
                        // The same UserBean that was stored is handed on to the caller.
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure nothing is stored or recorded; the error is only passed on.
                        callback.onFailure(e);
                    }
                });
    }
}
