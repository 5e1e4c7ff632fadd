package com.mivato.commonmodule.util.permissionutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：通过一个无界面的 Fragment 申请，结果交给回调
 */
public class PermissionUtil {
    private static final int REQUEST_CODE = 0x51;

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(FragmentManager fragmentManager, IOnRequestPermissionResultCallBack callBack, String... permissions) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mCallBack = callBack;
        fragment.mPermissions = permissions;
        fragmentManager.beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private IOnRequestPermissionResultCallBack mCallBack;
        private String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallBack == null) {
                // 进程重建后没有回调，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (!checkPermission(requireContext(), permission)) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                finish(denied);
            } else {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            if (grantResults.length == 0) {
                for (String permission : mPermissions) {
                    if (!checkPermission(requireContext(), permission)) {
                        denied.add(permission);
                    }
                }
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            finish(denied);
        }

        private void finish(List<String> denied) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mCallBack.onSuccess();
            } else {
                mCallBack.onFailure(denied);
            }
        }
    }
}
