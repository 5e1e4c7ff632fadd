package com.mivato.networkmodule.util;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 构造上传文件的 multipart 请求
 */
public final class RequestFactory {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private RequestFactory() {
    }

    /**
     * @param params   File 类型的值作为文件部分，其余作为普通表单字段，null 值跳过
     * @param fileType 文件部分的类型，null 时为 application/octet-stream
     */
    public static Request newPostFileRequest(String url, Map<String, String> headers, Map<String, Object> params,
                                             MediaType fileType) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(fileType == null ? OCTET_STREAM : fileType, file));
            } else if (value != null) {
                body.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        Request.Builder builder = new Request.Builder().url(ServerAddress.url(url)).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
