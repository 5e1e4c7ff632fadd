package com.mivato.qrcode;

/**
 * 扫码结果回调；返回 true 表示结果已处理
 */
public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
