/* Stand-in for the Aliyun OSS Android SDK (not served by any registry), written from this app's calls: only the members it uses. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Objects live at scheme://BUCKET.ENDPOINT-HOST/OBJECT-KEY (https when the endpoint names no scheme):
 * putObject is an HTTP PUT of the file's bytes, getObject an HTTP GET. With the system property
 * mivato.server set, scheme://HOST/rest goes to ${mivato.server}/HOST/rest instead (as the app's
 * ServerAddress.url does). Async calls run on this client's worker threads and call back there.
 */
public class OSSClient {
    private final String mScheme, mHost;
    private final ClientConfiguration mConf;
    private final ExecutorService mExecutor;

    public OSSClient(Context context, String endpoint, OSSPlainTextAKSKCredentialProvider credentialProvider, ClientConfiguration conf) {
        int s = endpoint.indexOf("://");
        mScheme = s < 0 ? "https" : endpoint.substring(0, s);
        String host = s < 0 ? endpoint : endpoint.substring(s + 3);
        mHost = host.contains("/") ? host.substring(0, host.indexOf('/')) : host;
        mConf = conf == null ? new ClientConfiguration() : conf;
        mExecutor = Executors.newFixedThreadPool(Math.max(1, mConf.mMaxConcurrentRequest), r -> {
            Thread t = new Thread(r, "oss-worker");
            t.setDaemon(true);
            return t;
        });
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        return put(request, new OSSAsyncTask<>());
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        return async(request, callback, task, () -> put(request, task));
    }

    public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        OSSAsyncTask<GetObjectResult> task = new OSSAsyncTask<>();
        return async(request, callback, task, () -> new GetObjectResult(new ByteArrayInputStream(
                send(task, "GET", request.getBucketName(), request.getObjectKey(), null, request.getProgressListener(), request).body)));
    }

    private interface Call<R> {
        R run() throws ClientException, ServiceException;
    }

    private static final class Response {
        int status;
        byte[] body;
    }

    private <Q, R> OSSAsyncTask<R> async(Q request, OSSCompletedCallback<Q, R> callback, OSSAsyncTask<R> task, Call<R> call) {
        mExecutor.execute(() -> {
            try {
                callback.onSuccess(request, call.run());
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            }
        });
        return task;
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<?> task) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        return new PutObjectResult(send(task, "PUT", request.getBucketName(), request.getObjectKey(), file, request.getProgressCallback(), request).status);
    }

    /** One request, tried again after a network failure up to maxErrorRetry times; an HTTP error is not retried. */
    private <Q> Response send(OSSAsyncTask<?> task, String method, String bucket, String key, File upload,
                              OSSProgressCallback<Q> progress, Q request) throws ClientException, ServiceException {
        for (int attempt = 0; ; attempt++) {
            try {
                return attempt(task, method, url(bucket, key), upload, progress, request);
            } catch (ClientException e) {
                if (task.isCanceled() || attempt >= mConf.mMaxErrorRetry) {
                    throw e;
                }
            }
        }
    }

    private <Q> Response attempt(OSSAsyncTask<?> task, String method, String url, File upload,
                                 OSSProgressCallback<Q> progress, Q request) throws ClientException, ServiceException {
        HttpURLConnection c = null;
        try {
            checkCanceled(task);
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(mConf.mConnectionTimeout);
            c.setReadTimeout(mConf.mSocketTimeout);
            c.setRequestMethod(method);
            if (upload != null) {
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(upload.length());
                c.setRequestProperty("Content-Type", "application/octet-stream");
                try (InputStream in = new FileInputStream(upload); OutputStream out = c.getOutputStream()) {
                    copy(task, in, out, upload.length(), progress, request);
                }
            }
            Response r = new Response();
            r.status = c.getResponseCode();
            if (r.status >= 400) {
                InputStream err = c.getErrorStream();
                String raw = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
                throw new ServiceException(r.status, c.getResponseMessage(), c.getHeaderField("x-oss-request-id"), c.getURL().getHost(), raw);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                copy(task, in, body, upload != null ? -1 : c.getContentLengthLong(), upload != null ? null : progress, request);
            }
            r.body = body.toByteArray();
            checkCanceled(task);
            return r;
        } catch (IOException e) {
            throw new ClientException(e.toString(), e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static <Q> void copy(OSSAsyncTask<?> task, InputStream in, OutputStream out, long total,
                                 OSSProgressCallback<Q> progress, Q request) throws IOException, ClientException {
        byte[] buffer = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            checkCanceled(task);
            out.write(buffer, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(request, done, total);
            }
        }
    }

    private static void checkCanceled(OSSAsyncTask<?> task) throws ClientException {
        if (task.isCanceled()) {
            throw new ClientException("the task was canceled", null);
        }
    }

    private String url(String bucket, String key) {
        String path = URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        String url = mScheme + "://" + bucket + "." + mHost + "/" + path;
        String server = System.getProperty("mivato.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.startsWith(server + "/") ? url : server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
