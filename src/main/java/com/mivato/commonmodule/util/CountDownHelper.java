/*
 * Runs a countdown by posting messages to a Handler and supports pausing and resuming. start posts
 * one message at once; each message takes one interval off the remaining time, then either calls
 * onTick and posts the next message after the interval, or calls onFinish once the value reaches
 * zero or less. pause saves the remaining time and drops pending messages, restart feeds that
 * saved value back into the private start, and stop blocks ticking until start is called again.
 * The Handler is bound to the Looper of the thread that constructs the object, and both callbacks
 * run on that thread.
 */
package com.mivato.commonmodule.util;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时辅助类支持暂停和重新开始功能
 */

public abstract class CountDownHelper {
    // 停止时间
    private long mStopTimeInFuture;
    // 暂停的停止时间
    private long mPauseTimeInFuture;
    private boolean isStop = false;
    private boolean isPause = false;
    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private static final int MSG = 1;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (this) {
                if (isStop || isPause) {
                    // A message still in flight after stop or pause is ignored and ends the chain.
                    return false;
                }
                // Example with 10000 ms and a 1000 ms interval: the first message gives
                // onTick(9000) at once, and later ones give 8000 down to 1000 a second apart; the
                // next gives 0 and calls onFinish, so the full duration is never passed to onTick.
                final long millisLeft = mStopTimeInFuture - mCountdownInterval;
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    mStopTimeInFuture = millisLeft;
                    // 发送延时消息
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mCountdownInterval);
                }
            }
            return true;
        }
    });

    /**
     * 构造方法
     *
     * @param millisInFuture    倒计时时长
     * @param countDownInterval 倒计时时间间隔
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    private synchronized void start(long millisInFuture) {
        isStop = false;
        isPause = false;
        // Clearing pending messages first keeps a repeated start from running two tick chains at
        // once.
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish directly, without any onTick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
    }

    /**
     * 开始倒计时
     */
    public final synchronized CountDownHelper start() {
        start(mMillisInFuture);
        return this;
    }

    /**
     * 停止倒计时(重新开始后将重置)
     */
    public final synchronized void stop() {
        isStop = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 暂停倒计时
     */
    public final synchronized void pause() {
        if (isStop) {
            return;
        }
        isPause = true;
        // The saved value is the last one given to onTick, so resuming after onTick(6000) first
        // reports 5000.
        mPauseTimeInFuture = mStopTimeInFuture;
        mHandler.removeMessages(MSG);
    }

    /**
     * 重新开始倒计时，将从暂停的位置
     */
    public final synchronized void restart() {
        // Only a paused, unstopped countdown resumes; after stop, only the public start can run it
        // again, and it starts from the full duration.
        if (isStop || !isPause) {
            return;
        }
        isPause = false;
        start(mPauseTimeInFuture);
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * 时间倒计时完成
     */
    public abstract void onFinish();

    /**
     * 倒计时回调，每个countDownInterval回调一次
     *
     * @param millisUntilFinished 倒计时时间
     */
    public abstract void onTick(long millisUntilFinished);
}
