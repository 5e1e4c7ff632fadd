/*
 * For requests whose URL path has a translate segment, adds a fresh uniqueCode header, captures
 * the request body and the wall-clock times around the call, then reports them from a background
 * thread to a monitoring endpoint. Other requests pass straight through untouched. The caller gets
 * the real response as soon as it arrives, while the report, its retries and any failure stay on
 * the separate thread.
 */
package com.mivato.controller.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.LongSerializationPolicy;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.interceptor.LogInterceptor;
import com.mivato.networkmodule.util.ServerAddress;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Description:
 * 翻译请求耗时拦截器，给翻译请求加上 uniqueCode 头，并把请求参数和请求前后的时间上报到监控服务<p></>
 *
 */

public class RecordDurationInterceptor implements Interceptor{
    private static final String TAG = "RecordDurationInterceptor";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Matches whole segments only: a path like /v1/translate/text counts, while
        // /v1/translateText does not.
        int isTranslate = 0;
        List<String> segments = request.url().pathSegments();
        for (String segment : segments) {
            if (TextUtils.equals("translate", segment)) {
                isTranslate = 1;
            }
        }

        if (isTranslate == 0) {
            return chain.proceed(request);
        }

        // The same value goes into the request header and into the report below.
        String uniqueCode = MivatoUtil.getUniqueCode();

        Request.Builder newRequestBuilder = request.newBuilder()
                .addHeader("uniqueCode", uniqueCode);

        // The body is written into a separate buffer so it can be logged and reported as text;
        // with no body requestParam stays empty.
        RequestBody requestBody = request.body();
        String requestParam = "";
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Decoding falls back to UTF-8 when the body declares no content type or no charset.
            Charset charset = UTF_8;
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                charset = mediaType.charset(UTF_8);
            }

            requestParam = buffer.readString(charset);
            ShowLogUtil.info(TAG, "requestParam--->" + requestParam);
        }

        // t1 and t8 bracket only chain.proceed, so t8 - t1 covers the rest of the chain and the
        // network; for example t1 1000 and t8 1350 give 350 ms.
        long t1 = System.currentTimeMillis();
        ShowLogUtil.info(TAG, "t1--->" + t1);
        Response response = chain.proceed(newRequestBuilder.build());
        long t8 = System.currentTimeMillis();
        ShowLogUtil.info(TAG, "t8--->" + t8);

        // Copied into a final local because requestParam is reassigned above and the anonymous
        // Runnable needs a final value to capture.
        String finalRequestParam = requestParam;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String machineCode;
                    // machineCode is read from the JSON request body and becomes an empty string
                    // when that field is absent.
                    JsonObject jsonObject = new Gson().fromJson(finalRequestParam, JsonObject.class);
                    JsonElement machineCodeJsonElement = jsonObject.get("machineCode");
                    if (machineCodeJsonElement != null) {
                        machineCode = machineCodeJsonElement.getAsString();
                    } else {
                        machineCode = "";
                    }

                    String userCode = UserManager.SINGLETON.getUserCode();

                    Map<String, Object> requestParam = new HashMap<>();
                    requestParam.put("userCode", userCode);
                    requestParam.put("machineCode", machineCode);
                    requestParam.put("uniqueCode", uniqueCode);
                    requestParam.put("requestParam", finalRequestParam);
                    // The STRING long policy used below makes t1 and t8 reach the monitor as JSON
                    // strings such as "1000".
                    requestParam.put("t1", t1);
                    requestParam.put("t8", t8);

                    // 上报失败时最多重试 5 次
                    Response response = null;
                    int retryCount = 0;
                    // Stops at the first successful response or after five attempts in all,
                    // counting the first; an IOException from any attempt ends the loop through
                    // the catch below.
                    while ((response == null || !response.isSuccessful()) && retryCount < 5) {
                        // A new client with only a logging interceptor, so the report does not
                        // pass back through this interceptor.
                        response = new OkHttpClient.Builder()
                                .addInterceptor(new LogInterceptor(LogInterceptor.Level.BODY, new LogInterceptor.Logger() {
                                    @Override
                                    public void log(String s) {
                                        ShowLogUtil.info("daolema", "s--->" + s);
                                    }
                                }))
                                .build()
                                .newCall(new Request.Builder()
                                        .url(ServerAddress.url("https://monitor.example/requestMonitor/monitor/registRequestMonitor"))
                                        .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new GsonBuilder()
                                                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                                                .create()
                                                .toJson(requestParam)))
                                        .build())
                                .execute();
                        retryCount++;
                        // Each response is closed at once, since the loop check needs only its
                        // status code.
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Returns the response of the rebuilt request without waiting for the report thread.
        return response;
    }
}
