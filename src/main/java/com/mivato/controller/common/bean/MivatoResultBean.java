package com.mivato.controller.common.bean;

import java.util.List;

/**
 * 服务端统一返回格式：statusCode == 200 且 success == 1 才算成功，
 * 数据在 resultValue、resultList 或 resultMap 中，失败时看 errorCode 和 message
 */
public class MivatoResultBean<T> {
    private int statusCode;
    private int success;
    private int errorCode;
    private String message;
    private T resultValue;
    private List<T> resultList;
    private T resultMap;

    public int getStatusCode() {
        return statusCode;
    }

    public int getSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResultValue() {
        return resultValue;
    }

    public List<T> getResultList() {
        return resultList;
    }

    public T getResultMap() {
        return resultMap;
    }
}
