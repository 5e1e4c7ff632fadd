package com.mivato.commonmodule.util.activityresultutil;

import android.content.Intent;

/**
 * startActivityForResult 的结果回调
 */
public interface OnActivityResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
