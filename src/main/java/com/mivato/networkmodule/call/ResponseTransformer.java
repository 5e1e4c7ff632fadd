package com.mivato.networkmodule.call;

/**
 * 把响应结果转换成另一种类型，抛出的异常作为请求失败
 */
public interface ResponseTransformer<T, R> {
    R transform(T response) throws Exception;
}
