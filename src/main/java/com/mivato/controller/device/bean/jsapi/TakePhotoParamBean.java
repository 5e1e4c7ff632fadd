/*
 * Carries the single needBase64 option for a photo request. It starts false and stays false when
 * the JSON leaves the key out.
 */
package com.mivato.controller.device.bean.jsapi;

/**
 * @desc 描述: 拍照jsApi的参数bean
 */
public class TakePhotoParamBean {
    private boolean needBase64 = false;

    @Override
    public String toString() {
        return "TakePhotoParamBean{" +
                "needBase64=" + needBase64 +
                '}';
    }

    public boolean isNeedBase64() {
        return needBase64;
    }

    public void setNeedBase64(boolean needBase64) {
        this.needBase64 = needBase64;
    }
}
