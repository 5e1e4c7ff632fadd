/*
 * OkHttp interceptor that copies each outgoing request, adds "token" and "sessionId" headers taken
 * from UserManager when they are non-empty, and passes the copy on down the chain.
 */
package com.mivato.controller.http;

import android.text.TextUtils;

import com.mivato.controller.util.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {
    private static final String TAG = "HttpHeaderInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // A Request cannot be changed in place, so the headers are added to a builder copy of it.
        okhttp3.Request.Builder builder = original.newBuilder();

        String token = UserManager.SINGLETON.getUserToken();
        // TextUtils.isEmpty covers both null and "", so a missing token adds no header at all
        // rather than a blank one.
        if(!TextUtils.isEmpty(token)){
            builder.addHeader("token", token);
        }

        String sessionId = UserManager.SINGLETON.getUserSessionId();
        if(!TextUtils.isEmpty(sessionId)){
            builder.addHeader("sessionId", sessionId);
        }

        Request build = builder.build();

        // Only the rebuilt request carrying the headers goes down the chain, never the original.
        return chain.proceed(build);
    }
}
