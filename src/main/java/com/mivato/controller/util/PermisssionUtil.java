package com.mivato.controller.util;

import android.content.Context;
import android.location.LocationManager;

import com.mivato.commonmodule.util.permissionutil.PermissionUtil;

/**
 * 权限与定位开关检查
 */
public class PermisssionUtil {
    private PermisssionUtil() {
    }

    public static boolean isEnabledPermission(Context context, String permission) {
        return PermissionUtil.checkPermission(context, permission);
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
