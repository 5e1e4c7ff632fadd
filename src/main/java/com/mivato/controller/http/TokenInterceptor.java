/*
 * Inspects every response's JSON body for session errors after the call has been made. A
 * login-conflict code shows a dialog, an already-logged-out code opens the login screen, and token
 * or session-id codes trigger a silent re-login followed by one retry with fresh token and
 * sessionId headers. A per-instance lock lets one thread run the silent login while others wait
 * and then retry with whatever UserManager then holds. Bodies that do not parse pass through
 * unchanged.
 */
package com.mivato.controller.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.jmessagemodule.util.DeviceIdUtil;
import com.mivato.controller.util.RSA;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor{
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by all requests through this interceptor instance; only the thread holding it calls
     * syncToken.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originResponse = chain.proceed(request);
        ResponseBody responseBody = originResponse.body();

        BufferedSource source = responseBody.source();
        // Buffers the whole body and then reads a clone, so the original buffer stays unread and
        // the caller can still consume the full body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        String jsonString = buffer.clone().readString(charset);

        MivatoResultBean<Object> mivatoResultBean;
        // A body that is not JSON, or does not match the wrapper, is returned as received.
        try {
            mivatoResultBean = new Gson().fromJson(jsonString, new TypeToken<MivatoResultBean<Object>>() {}.getType());
        } catch (Exception e) {
            return originResponse;
        }
        if (mivatoResultBean == null) {
            return originResponse;
        }

        if (isLoginConflict(mivatoResultBean.getErrorCode())) {
            ((App)App.getInstance()).showLoginConflictDialog();
        } else if (isAlreadyLogout(mivatoResultBean.getErrorCode())) {
            LoginFragment.start(App.getInstance());
        } else if (isTokenError(mivatoResultBean)) {
            try {
                ShowLogUtil.info("token 异常");
                ShowLogUtil.info("token 异常");
                // 已有线程在刷新 token 时等待其完成，否则由当前线程刷新
                if (!mReentrantLock.tryLock()) {
                    ShowLogUtil.info("xxx", "被锁住了,等着 token 获取完");
                    // Waiters poll once a second until the holder unlocks; they never learn
                    // whether its refresh worked and rely on the isLogin check below.
                    while (mReentrantLock.isLocked()) {
                        SystemClock.sleep(1000);
                    }
                    ShowLogUtil.info("xxx", "别人获取到 token 了,我要去重新构建请求了");
                } else {
                    ShowLogUtil.info("xxx", "我要去重新获取 token");
                    boolean b = syncToken();
                    // A failed silent login logs the user out and opens the login screen; the
                    // early return still runs the finally block, which releases the lock.
                    if (!b) {
                        UserManager.SINGLETON.logout();
                        LoginFragment.start(App.getInstance());
                        return originResponse;
                    }
                    ShowLogUtil.info("xxx", "获取完了,我要去重新构建请求了");
                }
                ShowLogUtil.info("新 token 已获取");
                if (UserManager.SINGLETON.isLogin()) {
                    // header replaces any existing token or sessionId value, while an empty stored
                    // value leaves the original header in place.
                    Request.Builder newRequestBuilder = request.newBuilder();
                    if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserToken())) {
                        newRequestBuilder.header("token", UserManager.SINGLETON.getUserToken());
                    }
                    if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserSessionId())) {
                        newRequestBuilder.header("sessionId", UserManager.SINGLETON.getUserSessionId());
                    }
                    // The retry's response is returned as is, with no second refresh even if it
                    // carries another token error.
                    return chain.proceed(newRequestBuilder.build());
                }
            } catch (IOException e) {
                // Network failures from the retry reach the caller; any other exception is
                // swallowed and the original response is returned.
                throw e;
            } catch (Exception ignored) {
            } finally {
                // Waiting threads never hold the lock, so only the thread that won tryLock unlocks
                // it.
                if (mReentrantLock.isHeldByCurrentThread()) {
                    mReentrantLock.unlock();
                }
            }
        }

        return originResponse;
    }

    private boolean isLoginConflict(int errorCode) {
        return errorCode == Error.ERROR_CODE_TOKEN_CONFLICT.getCode();
    }

    private boolean isAlreadyLogout(int errorCode) {
        return errorCode == Error.ERROR_CODE_ALREADY_LOGOUT.getCode();
    }

    private boolean isTokenError(MivatoResultBean<Object> mivatoResultBean) {
        return  mivatoResultBean.getErrorCode() == Error.ERROR_CODE_TOKEN_IS_NULL.getCode() ||
                mivatoResultBean.getErrorCode() == Error.ERROR_CODE_TOKEN_TIME_OUT.getCode() ||
                mivatoResultBean.getErrorCode() == Error.ERROR_CODE_SESSION_ID_ERROR.getCode() ||
                mivatoResultBean.getErrorCode() == Error.ERROR_CODE_SESSION_ID_IS_NULL.getCode();
    }

    private boolean syncToken() {
        try {
            String loginKey = UserManager.SINGLETON.getUserLoginKey();
            // The stored login key yields the two strings sent as publicText and loginKey.
            String[] keyArrays = RSA.getKey(loginKey);
            String publicText = keyArrays[0];
            String keyText = keyArrays[1];

            String deviceId = DeviceIdUtil.getDeviceId(App.getInstance());
            // Runs synchronously on the interceptor's thread, and the device id is sent in the
            // sessionId field.
            MivatoResultBean<UserBean> resultBean = OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                    .silentLogin(publicText, keyText, deviceId)
                    .execute();
            // Same success test as MivatoResultValueTransformer, status 200 and success 1; only
            // then is the new user stored in UserManager.
            if (resultBean.getStatusCode() == 200 && resultBean.getSuccess() == 1) {
                UserBean userBean = resultBean.getResultValue();
                UserManager.SINGLETON.login(userBean);
                return true;
            }
        } catch (Exception ignored) {
        }

        // Reached on a failed status or on any exception during key handling or the call.
        return false;
    }
}
