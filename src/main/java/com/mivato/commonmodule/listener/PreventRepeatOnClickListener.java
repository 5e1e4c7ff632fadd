/*
 * Supplies a click listener base that forwards a click to onNotRepeatClick only when more than the
 * interval in milliseconds has passed since the last accepted click. The last click time is
 * static, so every instance shares it.
 */
package com.mivato.commonmodule.listener;

import android.view.View;

public abstract class PreventRepeatOnClickListener implements View.OnClickListener {

    /**
     * Shared by all instances, so an accepted click on one listener blocks clicks on every other
     * one until the interval passes.
     */
    private static long mLastClickTime;
    private int mClickInterval;

    public PreventRepeatOnClickListener() {
        this(500);
    }

    public PreventRepeatOnClickListener(int clickInterval) {
        mClickInterval = clickInterval;
    }

    public abstract void onNotRepeatClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // With the default 500 ms, clicks at 1000 and 1400 ms differ by 400, so the second is
        // dropped; one at 1501 ms passes. Dropped clicks do not reset the time.
        if (currentTime - mLastClickTime > mClickInterval) {
            mLastClickTime = currentTime;
            onNotRepeatClick(v);
        }
    }
}
