package com.mivato.controller.util;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器监听的持有者：stop 注销已注册的监听
 */
public class SensorManagerHelper {
    private final SensorManager mSensorManager;
    private SensorEventListener mListener;

    public SensorManagerHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void stop() {
        if (mListener != null) {
            mSensorManager.unregisterListener(mListener);
            mListener = null;
        }
    }
}
