package com.mivato.networkmodule.call;

import com.mivato.networkmodule.callback.Callback;

/**
 * 一次请求：可异步执行（结果在主线程回调）、同步执行、转换结果类型或取消
 */
public abstract class AbsCall<T> {

    public abstract <R> AbsCall<R> transform(ResponseTransformer<T, R> transformer);

    public abstract void enqueue(Callback<T> callback);

    public abstract T execute() throws Exception;

    public abstract void cancel();
}
