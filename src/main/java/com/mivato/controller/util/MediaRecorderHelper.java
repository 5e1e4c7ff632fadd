package com.mivato.controller.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.mivato.controller.exception.RecordTimeTooShortException;

import java.io.File;

/**
 * 录音（AAC / m4a）：一次只录一段；录音中每 100 ms 回调一次音量；不足 1 秒的录音删除并回调 RecordTimeTooShortException
 */
public enum MediaRecorderHelper {
    SINGLETON;

    private static final long MIN_RECORD_TIME = 1000;
    private static final long VOLUME_INTERVAL = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    private File mFile;
    private long mStartTime;
    private IOnMediaRecorderListener mListener;

    private final Runnable mVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaRecorder == null) {
                return;
            }
            mListener.onVolumeChange(mMediaRecorder.getMaxAmplitude());
            mHandler.postDelayed(this, VOLUME_INTERVAL);
        }
    };

    public void startRecordAudio(File file, IOnMediaRecorderListener listener) {
        stopRecord();
        mListener = listener;
        mFile = file;
        file.getParentFile().mkdirs();
        MediaRecorder recorder = new MediaRecorder();
        try {
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            listener.onError(e);
            return;
        }
        mMediaRecorder = recorder;
        mStartTime = System.currentTimeMillis();
        listener.onStart();
        mHandler.postDelayed(mVolumeRunnable, VOLUME_INTERVAL);
    }

    /**
     * 结束录音并回调 onStop(文件, 时长 ms)；没有在录音时什么也不做
     */
    public void stopRecord() {
        MediaRecorder recorder = mMediaRecorder;
        if (recorder == null) {
            return;
        }
        mMediaRecorder = null;
        mHandler.removeCallbacks(mVolumeRunnable);
        long recordTime = System.currentTimeMillis() - mStartTime;
        RuntimeException stopError = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; reported below
            stopError = e;
        } finally {
            recorder.release();
        }
        if (recordTime < MIN_RECORD_TIME) {
            mFile.delete();
            mListener.onError(new RecordTimeTooShortException());
        } else if (stopError != null) {
            mFile.delete();
            mListener.onError(stopError);
        } else {
            mListener.onStop(mFile, recordTime);
        }
    }

    public interface IOnMediaRecorderListener {
        void onStart();

        void onVolumeChange(int volume);

        void onStop(File file, long recordTime);

        void onError(Exception e);
    }
}
