package com.mivato.networkmodule.call;

import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.callback.MainThreadCallback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.mivato.networkmodule.util.NetworkStateHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 基于 OkHttp Call 的请求：mParser 把成功（2xx）的响应解析成结果，transform 在其后再接一步转换。
 * 转换出的新请求和原请求共用同一个 OkHttp Call，取消任何一个都会取消它
 */
public class OkHttpCall<T> extends AbsCall<T> {
    private final Call mCall;
    private final ResponseTransformer<Response, T> mParser;

    public OkHttpCall(Call call, ResponseTransformer<Response, T> parser) {
        mCall = call;
        mParser = parser;
    }

    @Override
    public <R> AbsCall<R> transform(ResponseTransformer<T, R> transformer) {
        return new OkHttpCall<>(mCall, response -> transformer.transform(mParser.transform(response)));
    }

    @Override
    public void enqueue(Callback<T> callback) {
        Callback<T> mainCallback = new MainThreadCallback<>(callback);
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            mainCallback.onFailure(new NetworkUnavailableException());
            return;
        }
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainCallback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T data;
                try {
                    data = read(response);
                } catch (Exception e) {
                    mainCallback.onFailure(e);
                    return;
                }
                mainCallback.onSuccess(data);
            }
        });
    }

    @Override
    public T execute() throws Exception {
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            throw new NetworkUnavailableException();
        }
        return read(mCall.execute());
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    private T read(Response response) throws Exception {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " " + r.message());
            }
            return mParser.transform(r);
        }
    }
}
