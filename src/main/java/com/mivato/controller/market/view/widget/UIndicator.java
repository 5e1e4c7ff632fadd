package com.mivato.controller.market.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图指示器：一排圆点，当前页（页码对条目数取模）的圆点高亮。
 */
public class UIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mItemCount;
    private int mSelected;

    public UIndicator(Context context) {
        this(context, null);
    }

    public UIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
        invalidate();
    }

    public void attachToViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = mItemCount == 0 ? 0 : position % mItemCount;
                invalidate();
            }
        });
        mSelected = mItemCount == 0 ? 0 : viewPager.getCurrentItem() % mItemCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float start = (getWidth() - (mItemCount * 4 - 2) * radius) / 2f;
        for (int i = 0; i < mItemCount; i++) {
            mPaint.setColor(i == mSelected ? 0xFF4C7EFF : 0xFFCDD1D9);
            canvas.drawCircle(start + radius + i * 4 * radius, radius, radius, mPaint);
        }
    }
}
