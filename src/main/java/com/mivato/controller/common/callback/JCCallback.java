/*
 * Async result: onSuccess with the data, or onFailure with the exception.
 */
package com.mivato.controller.common.callback;

public interface JCCallback<T> {
    void onSuccess(T data);
    void onFailure(Exception e);
}
