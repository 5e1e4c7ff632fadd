package com.mivato.controller.device.bean.jsapi;

/**
 * @desc 描述: 拍照jsApi的结果bean, 以 json 返回给 web
 */
public class TakePhotoResultBean {
    private String path;
    private String base64;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
