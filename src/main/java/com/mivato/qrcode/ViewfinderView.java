package com.mivato.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码框：中间方框之外加暗色遮罩
 */
public class ViewfinderView extends View {
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x60000000);
        mFramePaint.setColor(0xff4b7eff);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** 方框：宽的 3/5，居中 */
    Rect getFrame() {
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        canvas.drawRect(0, 0, getWidth(), frame.top, mMaskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mMaskPaint);
        canvas.drawRect(frame, mFramePaint);
    }
}
