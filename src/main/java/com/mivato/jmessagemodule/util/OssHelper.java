/*
 * Wraps an object storage client for uploading and downloading files in one fixed bucket. init
 * builds the client on a background thread, and the put and get methods read it, so init must have
 * finished first. Each async put or get registers its task in a shared list, and the completion
 * callback removes it, so cancalAll can stop whatever is still running. Completion and failure
 * callbacks run on OSS callback threads and are reposted to the main looper before reaching the
 * listener. Progress is forwarded directly on the OSS thread.
 */
package com.mivato.jmessagemodule.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum OssHelper {

    /**
     * Being the only enum constant, it gives one process-wide helper, so the client and task list
     * are shared by all callers.
     */
    SINGLETON;

    private static final String TAG = "OssHelper";
    /**
     * Stays null until the thread started by init assigns it; every put and get dereferences it.
     */
    private OSSClient mOssClient;
    /**
     * Bound to the main looper, so runnables posted here reach the listener on the UI thread.
     */
    private Handler mHandler;
    /**
     * Holds the async tasks still in flight. Copy-on-write lets cancalAll iterate while OSS
     * callback threads remove entries without a ConcurrentModificationException.
     */
    private List<OSSAsyncTask> mTaskList;

    OssHelper() {
        mTaskList = new CopyOnWriteArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns at once; the client becomes usable only after the started thread has assigned it.
     */
    public void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OSSPlainTextAKSKCredentialProvider credentialProvider =
                        new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                //Configuration
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
                conf.setSocketTimeout(15 * 1000); // socket超时，15秒
                conf.setMaxConcurrentRequest(8); // 最大并发请求数，8个
                // With two retries, a failing request is attempted up to three times in all.
                conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

                mOssClient = new OSSClient(context, "oss-cn-beijing.aliyuncs.com/", credentialProvider, conf);
            }
        }).start();
    }

    /**
     * Starts an async upload of the file at path under objectKey. The returned task can be
     * cancelled by the caller and is also tracked for cancalAll.
     */
    public OSSAsyncTask putObject(final String objectKey, String path, final IOnOSSAsyncTaskListener onOSSAsyncTaskListener) {
        final PutObjectRequest putObjectRequest = new PutObjectRequest("online-jm-files", objectKey, path);
        // This progress callback is not posted to the main thread, so the listener's onProgress
        // runs on the OSS thread.
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d(TAG, "onProgress : currentSize--->" + currentSize + ",totalSize--->" + totalSize);
                if (onOSSAsyncTaskListener != null) {
                    onOSSAsyncTaskListener.onProgress(currentSize, totalSize);
                }
            }
        });
        // The callback is created before the task exists, so it reads the task through this
        // one-slot array, which is filled once asyncPutObject returns.
        final OSSAsyncTask[] taskHolder = new OSSAsyncTask[1];
        OSSAsyncTask<PutObjectResult> ossAsyncTask = mOssClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d(TAG, "PutObjectSuccess");
                        // The task is untracked before the listener is notified, so cancalAll no
                        // longer sees a finished upload.
                        mTaskList.remove(taskHolder[0]);
                        if (onOSSAsyncTaskListener != null) {
                            mHandler.post(new Runnable() {//回调回去是在oss组件线程需要切换到主线程
                                @Override
                                public void run() {
                                    // Reports the request's object key, which matches the
                                    // objectKey passed in.
                                    onOSSAsyncTaskListener.onPutSuccess(request.getObjectKey());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                        mTaskList.remove(taskHolder[0]);
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            Log.d(TAG, "ClientException : " + clientException.getMessage());
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onFailure(clientException);
                                    }
                                });
                            }
                        }
                        // This check is independent of the client-exception one, so if both are
                        // non-null the listener gets two onFailure calls.
                        if (serviceException != null) {
                            // 服务异常
                            Log.e(TAG, "ServiceException : Error--->" + serviceException.getErrorCode());
                            Log.e(TAG, "ServiceException : RequestId--->" + serviceException.getRequestId());
                            Log.e(TAG, "ServiceException : HostId--->" + serviceException.getHostId());
                            Log.e(TAG, "ServiceException : RawMessage--->" + serviceException.getRawMessage());
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onFailure(serviceException);
                                    }
                                });
                            }
                        }
                    }
                }
        );
        taskHolder[0] = ossAsyncTask;
        // Tracking begins only after the async call has returned, at the same point the holder
        // slot is filled.
        mTaskList.add(ossAsyncTask);
        return ossAsyncTask;
    }

    /**
     * Blocking upload to the same bucket, run on the caller's thread. It returns the object key
     * only on HTTP status 200 and null for any other status, a client exception or a service
     * exception.
     */
    public String putObject(String objectKey, String path) {
        PutObjectRequest put = new PutObjectRequest("online-jm-files", objectKey, path);
        try {
            PutObjectResult putResult = mOssClient.putObject(put);
            if (putResult.getStatusCode() == 200) {
                return put.getObjectKey();
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
        }
        return null;
    }

    /**
     * Starts an async download of objectKey and streams its content into file. It is tracked and
     * returned like an upload.
     */
    public OSSAsyncTask getObject(String objectKey, final File file, final IOnOSSAsyncTaskListener onOSSAsyncTaskListener) {
        GetObjectRequest getObjectRequest = new GetObjectRequest("online-jm-files", objectKey);
        getObjectRequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                Log.d(TAG, "onProgress : currentSize--->" + currentSize + ",totalSize--->" + totalSize);
                if (onOSSAsyncTaskListener != null) {
                    onOSSAsyncTaskListener.onProgress(currentSize, totalSize);
                }
            }
        });
        final OSSAsyncTask[] taskHolder = new OSSAsyncTask[1];
        OSSAsyncTask<GetObjectResult> ossAsyncTask = mOssClient.asyncGetObject(getObjectRequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            mTaskList.remove(taskHolder[0]);
                            inputStream = result.getObjectContent();
                            // Missing parent directories are created, so a target in a new folder
                            // can be written.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                            // Opening the stream truncates any existing file, so an older copy is
                            // overwritten whether or not createNewFile made it.
                            outputStream = new FileOutputStream(file);
                            // 1 MiB buffer: a 2.5 MiB object needs at least three reads, and each
                            // write copies only the len bytes just read.
                            byte[] buffer = new byte[1024 * 1024];
                            int len = 0;
                            // read returns -1 at end of stream, which ends the loop.
                            while ((len = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, len);
                            }
                            outputStream.flush();
                            // Success is posted only after every byte has been written and
                            // flushed.
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onGetSuccess(file);
                                    }
                                });
                            }
                        } catch (final IOException e) {
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onFailure(e);
                                    }
                                });
                            }
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                // Input close errors are only logged, while output close errors
                                // below are reported. A listener can therefore receive
                                // onGetSuccess and then onFailure for the same download.
                                Log.e(TAG, "close input stream failed", e);
                            }
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (final IOException e) {
                                if (onOSSAsyncTaskListener != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onOSSAsyncTaskListener.onFailure(e);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final GetObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                        // As with uploads, the task is untracked first, and each non-null
                        // exception leads to its own onFailure call.
                        mTaskList.remove(taskHolder[0]);
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            Log.d(TAG, "ClientException : " + clientException.getMessage());
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onFailure(clientException);
                                    }
                                });
                            }
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e(TAG, "ServiceException : Error--->" + serviceException.getErrorCode());
                            Log.e(TAG, "ServiceException : RequestId--->" + serviceException.getRequestId());
                            Log.e(TAG, "ServiceException : HostId--->" + serviceException.getHostId());
                            Log.e(TAG, "ServiceException : RawMessage--->" + serviceException.getRawMessage());
                            if (onOSSAsyncTaskListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onOSSAsyncTaskListener.onFailure(serviceException);
                                    }
                                });
                            }
                        }
                    }
                }
        );
        taskHolder[0] = ossAsyncTask;
        mTaskList.add(ossAsyncTask);
        return ossAsyncTask;
    }

    /**
     * Cancels every tracked task and then empties the list, so tasks started after this call are
     * unaffected.
     */
    public void cancalAll() {
        for (OSSAsyncTask task : mTaskList) {
            task.cancel();
        }
        mTaskList.clear();
    }

    public void uploadVoice(String id, final File file, final IOnOSSAsyncTaskListener onOSSAsyncTaskListener) {
        // The id becomes the object key. The task handle is dropped, so cancalAll is the only way
        // to stop this upload.
        putObject(id, file.getAbsolutePath(), onOSSAsyncTaskListener);
    }

    /**
     * onGetSuccess, onPutSuccess and onFailure arrive on the main thread; onProgress arrives on
     * the OSS callback thread.
     */
    public interface IOnOSSAsyncTaskListener {
        void onGetSuccess(File file);
        void onPutSuccess(String key);
        void onProgress(long progress, long total);
        void onFailure(Exception e);
    }
}
