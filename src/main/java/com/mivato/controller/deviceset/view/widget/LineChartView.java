package com.mivato.controller.deviceset.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: draws its data lines over a framed background, in the x/y range set (a range left unset
 * follows the data). With animateDraw the lines grow from left to right when draw() is called.
 */
public class LineChartView extends View {
    private final List<DataLine> mDataLines = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Float mXMin, mXMax, mYMin, mYMax;
    private int mBgColor, mBgStrokeColor;
    private boolean mAnimateDraw, mTouchEnabled = true;
    private float mProgress = 1f;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDataLine(DataLine dataLine) {
        mDataLines.add(dataLine);
    }

    public void setAnimateDraw(boolean animateDraw) {
        mAnimateDraw = animateDraw;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    public void setBgStrokeColor(int bgStrokeColor) {
        mBgStrokeColor = bgStrokeColor;
    }

    public void setXMin(float xMin) {
        mXMin = xMin;
    }

    public void setXMax(float xMax) {
        mXMax = xMax;
    }

    public void setYMin(float yMin) {
        mYMin = yMin;
    }

    public void setYMax(float yMax) {
        mYMax = yMax;
    }

    /**
     * Draws the chart anew with the lines and settings given so far.
     */
    public void draw() {
        if (!mAnimateDraw) {
            mProgress = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(a -> {
            mProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        mPaint.setShader(null);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, w, h, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mBgStrokeColor);
        canvas.drawRect(0, 0, w - 1, h - 1, mPaint);
        float xMin = range(mXMin, true, true), xMax = range(mXMax, true, false);
        float yMin = range(mYMin, false, true), yMax = range(mYMax, false, false);
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }
        float xEnd = xMin + (xMax - xMin) * mProgress;
        for (DataLine line : mDataLines) {
            mPath.reset();
            float firstX = 0, lastX = 0;
            boolean first = true;
            for (DataPoint p : line.getDataPointList()) {
                if (p.getX() > xEnd) {
                    break;
                }
                float px = (p.getX() - xMin) / (xMax - xMin) * w;
                float py = h - (p.getY() - yMin) / (yMax - yMin) * h;
                if (first) {
                    mPath.moveTo(px, py);
                    firstX = px;
                    first = false;
                } else {
                    mPath.lineTo(px, py);
                }
                lastX = px;
            }
            if (first) {
                continue;
            }
            if (line.isFill() && line.getFillColors() != null) {
                Path fill = new Path(mPath);
                fill.lineTo(lastX, h);
                fill.lineTo(firstX, h);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setShader(new LinearGradient(0, 0, 0, h, line.getFillColors(), null, Shader.TileMode.CLAMP));
                canvas.drawPath(fill, mPaint);
                mPaint.setShader(null);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            mPaint.setPathEffect(line.isDashPathEffect() ? new DashPathEffect(new float[]{10, 6}, 0) : null);
            canvas.drawPath(mPath, mPaint);
        }
    }

    /** The set bound, or the data's own smallest / largest x or y. */
    private float range(Float set, boolean x, boolean min) {
        if (set != null) {
            return set;
        }
        float value = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (DataLine line : mDataLines) {
            for (DataPoint p : line.getDataPointList()) {
                float v = x ? p.getX() : p.getY();
                value = min ? Math.min(value, v) : Math.max(value, v);
            }
        }
        return value;
    }
}
