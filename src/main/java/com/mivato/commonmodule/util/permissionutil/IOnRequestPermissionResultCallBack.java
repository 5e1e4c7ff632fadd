package com.mivato.commonmodule.util.permissionutil;

import java.util.List;

/**
 * 权限申请结果
 */
public interface IOnRequestPermissionResultCallBack {
    void onSuccess();

    void onFailure(List<String> deniedPermissions);
}
