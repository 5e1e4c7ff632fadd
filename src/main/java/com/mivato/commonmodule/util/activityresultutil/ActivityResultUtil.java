package com.mivato.commonmodule.util.activityresultutil;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 通过一个无界面的 Fragment 启动 Activity 并把结果交给回调
 */
public class ActivityResultUtil {
    private static final int DEFAULT_REQUEST_CODE = 1;

    /**
     * For callers that do not look at the request code.
     */
    public static void startActivityForResult(FragmentActivity activity, Intent intent, OnActivityResultCallBack callBack) {
        startActivityForResult(activity, intent, DEFAULT_REQUEST_CODE, callBack);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode, OnActivityResultCallBack callBack) {
        ResultFragment fragment = new ResultFragment();
        fragment.mIntent = intent;
        fragment.mRequestCode = requestCode;
        fragment.mCallBack = callBack;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, ResultFragment.class.getName()).commitAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {
        private Intent mIntent;
        private int mRequestCode;
        private OnActivityResultCallBack mCallBack;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIntent != null && savedInstanceState == null) {
                startActivityForResult(mIntent, mRequestCode);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mCallBack != null) {
                mCallBack.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
