package com.mivato.controller.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment 切换
 */
public class FragmentUtil {

    /**
     * 在 containerId 里显示 fragment（首次添加，之后显示），同一容器里的其他 fragment 隐藏；
     * 同步提交，返回时 fragment 已挂上
     */
    public static void showFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, Bundle bundle) {
        if (bundle != null && !fragment.isAdded()) {
            fragment.setArguments(bundle);
        }
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment other : fragmentManager.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitNow();
    }
}
