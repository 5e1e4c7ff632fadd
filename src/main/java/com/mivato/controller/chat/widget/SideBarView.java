package com.mivato.controller.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母索引条：顶部一格是"回到顶部"图标（onTopImageClick），其下每格一个字母；
 * 按住/滑动时回调 onTouch(字母, true, 该字母中心 y)，抬起时 onTouch(字母, false, y)。
 */
public class SideBarView extends View {
    private static final String TOP = "\u2191";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mLetters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private SideBarTouchListener mSideBarTouchListener;
    private boolean mScrollable = true;
    private int mTouchIndex = -1;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        mLetters = letters == null ? new ArrayList<String>() : letters;
        requestLayout();
        invalidate();
    }

    public void setOnSideBarTouchListener(SideBarTouchListener sideBarTouchListener) {
        mSideBarTouchListener = sideBarTouchListener;
    }

    /**
     * false: the bar does not keep the touch from its scrolling parents.
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    private float cellHeight() {
        return mPaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (mPaint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (cellHeight() * (mLetters.size() + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        for (int i = 0; i <= mLetters.size(); i++) {
            mPaint.setColor(i > 0 && i - 1 == mTouchIndex ? Color.parseColor("#FF4B7EFF") : Color.parseColor("#FF5C5F66"));
            canvas.drawText(i == 0 ? TOP : mLetters.get(i - 1), getWidth() / 2f, cell * (i + 0.7f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cellIndex = (int) (event.getY() / cellHeight());
        if (mScrollable && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = Math.min(Math.max(cellIndex - 1, 0), mLetters.size() - 1);
                if (cellIndex >= 1 && index >= 0 && index != mTouchIndex) {
                    mTouchIndex = index;
                    invalidate();
                    if (mSideBarTouchListener != null) {
                        mSideBarTouchListener.onTouch(mLetters.get(index), true, (int) (cellHeight() * (index + 1.5f)));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchIndex < 0 && cellIndex == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mSideBarTouchListener != null) mSideBarTouchListener.onTopImageClick();
                } else if (mTouchIndex >= 0 && mSideBarTouchListener != null) {
                    mSideBarTouchListener.onTouch(mLetters.get(mTouchIndex), false, (int) (cellHeight() * (mTouchIndex + 1.5f)));
                }
                mTouchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface SideBarTouchListener {
        void onTouch(String letter, Boolean isTouching, int y);

        void onTopImageClick();
    }
}
