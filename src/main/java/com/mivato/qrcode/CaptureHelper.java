package com.mivato.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：后置摄像头预览到 SurfaceView，预览帧在工作线程用 ZXing 解码，结果在主线程回调
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private OnCaptureCallback mCallback;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private Camera mCamera;
    private ToneGenerator mToneGenerator;
    private boolean mPlayBeep;
    private boolean mAutoRestart = true;
    private boolean mContinuousScan;
    private boolean mDecoding;
    private boolean mHasSurface;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        mActivity = activity;
        mSurfaceView = surfaceView;
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> formats) {
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        mPlayBeep = playBeep;
        return this;
    }

    public CaptureHelper autoRestartPreviewAndDecode(boolean autoRestart) {
        mAutoRestart = autoRestart;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        mContinuousScan = continuousScan;
        return this;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        mCallback = callback;
        return this;
    }

    public void onCreate() {
        mReader.setHints(mHints);
        mSurfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    public void onPause() {
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
        }
    }

    public void onDestroy() {
        mSurfaceView.getHolder().removeCallback(this);
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    /** 轻触对焦 */
    public boolean onTouchEvent(MotionEvent event) {
        if (mCamera != null && event.getAction() == MotionEvent.ACTION_UP) {
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // 不支持对焦
            }
        }
        return false;
    }

    public void restartPreviewAndDecode() {
        mDecoding = true;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            restartPreviewAndDecode();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mDecoding || mDecodeHandler == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        mDecodeHandler.post(() -> {
            String text = decode(data, size.width, size.height);
            mMainHandler.post(() -> onDecoded(text));
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        if (text == null) {
            // 本帧没有码，继续下一帧
            if (mDecoding && mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        mDecoding = mContinuousScan;
        if (mPlayBeep) {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        boolean handled = mCallback != null && mCallback.onResultCallback(text);
        if (!handled && mAutoRestart || mContinuousScan) {
            restartPreviewAndDecode();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mDecodeThread != null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }
}
