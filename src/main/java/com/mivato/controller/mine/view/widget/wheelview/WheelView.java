package com.mivato.controller.mine.view.widget.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的条目，拖动或甩动后停在最近的条目上，中间一行为选中项
 */
public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_DURATION = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mData = new ArrayList<>();
    private int mSelectedItemPosition;
    /**
     * 滚动距离：选中项 i 对应 i * mItemHeight
     */
    private float mScrollY;
    private final int mItemHeight;
    private int mSelectedItemTextColor = 0xFF333333;
    private int mNormalItemTextColor = 0xFFA4ABB0;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    private OnItemSelectedListener<T> mOnItemSelectedListener;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mItemHeight = (int) (mPaint.getFontSpacing() * 2);
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        setSelectedItemPosition(Math.min(mSelectedItemPosition, Math.max(mData.size() - 1, 0)));
        requestLayout();
    }

    public List<T> getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        setSelectedItemPosition(position, isSmoothScroll, 0);
    }

    /**
     * @param duration 平滑滚动的时长（毫秒），0 为默认时长
     */
    public void setSelectedItemPosition(int position, boolean isSmoothScroll, int duration) {
        position = clamp(position);
        if (isSmoothScroll) {
            smoothScrollTo(position, duration > 0 ? duration : DEFAULT_DURATION);
        } else {
            stopAnimation();
            mScrollY = position * mItemHeight;
            select(position);
        }
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public T getSelectedItemData() {
        return mData.isEmpty() ? null : mData.get(mSelectedItemPosition);
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        mNormalItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    private void select(int position) {
        boolean changed = position != mSelectedItemPosition;
        mSelectedItemPosition = position;
        invalidate();
        if (changed && mOnItemSelectedListener != null && !mData.isEmpty()) {
            mOnItemSelectedListener.onItemSelected(this, mData.get(position), position);
        }
    }

    private void smoothScrollTo(final int position, int duration) {
        stopAnimation();
        mAnimator = ValueAnimator.ofFloat(mScrollY, position * mItemHeight);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollY = (float) animation.getAnimatedValue();
                invalidate();
                if (animation.getAnimatedFraction() >= 1f) {
                    select(position);
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (T item : mData) {
            width = Math.max(width, (int) mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight() + mItemHeight, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        int first = (int) Math.floor(mScrollY / mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = Math.max(first, 0); i < mData.size() && i <= first + VISIBLE_ITEMS + 2; i++) {
            float y = centerY + i * mItemHeight - mScrollY;
            boolean centered = Math.abs(y - centerY) < mItemHeight / 2f;
            mPaint.setColor(centered ? mSelectedItemTextColor : mNormalItemTextColor);
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty() || !isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollY = Math.max(0, Math.min(mScrollY + mLastY - event.getY(), (mData.size() - 1) * mItemHeight));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                // 甩动时多滚过速度 0.2 秒的距离
                float target = mScrollY - mVelocityTracker.getYVelocity() * 0.2f;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                smoothScrollTo(clamp(Math.round(target / mItemHeight)), DEFAULT_DURATION);
                break;
        }
        return true;
    }
}
