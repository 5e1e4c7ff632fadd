package com.mivato.controller.device.bean;

import java.util.Map;

/**
 * jsApi uploadFile 的参数: 把本地文件 filePath 以 fileParamName 为字段名, 连同 paramMap 与 headerMap 以 multipart POST 到 url
 */
public class UploadFileParamBean {
    private String url;
    private String filePath;
    private String fileParamName;
    /**
     * Raw Map on purpose: JsApi registers its string-valued deserializer for Map.class, which Gson
     * only matches on raw Map fields, and WebModel puts the File into paramMap.
     */
    private Map headerMap;
    private Map paramMap;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileParamName() {
        return fileParamName;
    }

    public Map getHeaderMap() {
        return headerMap;
    }

    public Map getParamMap() {
        return paramMap;
    }
}
