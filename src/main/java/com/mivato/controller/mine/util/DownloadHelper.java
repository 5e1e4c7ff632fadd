package com.mivato.controller.mine.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.http.CommonApi;
import com.mivato.controller.util.ToastUtil;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 安装包下载：下载到应用的下载目录，下载 id 存在 "apkUpdateDownloadId"，下载完成后可按 id 安装
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();
    private final Map<Long, File> mFinished = new HashMap<>();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public File getFile(Context context, String fileName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    public void download(Context context, String url, final String title, String fileName) {
        final long id = System.currentTimeMillis();
        ((App) App.getInstance()).getSharedPreferencesHelper().putLong("apkUpdateDownloadId", id);
        OkHttpHelper.SINGLETON.getCaller(CommonApi.class).download(url, getFile(context, fileName)).enqueue(new Callback<File>() {
            @Override
            public void onSuccess(File data) {
                synchronized (mFinished) {
                    mFinished.put(id, data);
                }
                ShowLogUtil.info(title + " downloaded to " + data);
            }

            @Override
            public void onFailure(Exception e) {
                ShowLogUtil.error(title + " download failed: " + e);
            }
        });
    }

    /**
     * 下载完成则打开安装界面，否则提示仍在下载
     */
    public void queryById(long id, Activity activity) {
        File file;
        synchronized (mFinished) {
            file = mFinished.get(id);
        }
        if (file == null) {
            ToastUtil.show(activity.getString(R.string.apk_update_remind_title));
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
