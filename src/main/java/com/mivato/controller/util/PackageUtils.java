package com.mivato.controller.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机上可从桌面启动的应用列表
 */
public class PackageUtils {
    private final Context mContext;
    /**
     * packageName -> app name, in the package manager's order
     */
    private final Map<String, String> mApps = new LinkedHashMap<>();

    public PackageUtils(Context context) {
        mContext = context;
    }

    public PackageUtils getAllPackageInfos() {
        mApps.clear();
        PackageManager pm = mContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!mApps.containsKey(packageName)) {
                mApps.put(packageName, String.valueOf(info.loadLabel(pm)));
            }
        }
        return this;
    }

    /**
     * [{"packageName": ..., "appName": ...}, ...]
     */
    public JSONArray getAppTargetJson() {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, String> app : mApps.entrySet()) {
                array.put(new JSONObject().put("packageName", app.getKey()).put("appName", app.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }
}
