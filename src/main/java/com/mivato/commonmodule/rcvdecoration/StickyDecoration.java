package com.mivato.commonmodule.rcvdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Group headers for a vertical list: an item whose header name differs from the one before it gets a
 * header band above it, and the band of the first visible group stays at the top while it scrolls.
 * A position whose name is null or empty has no header.
 */
public abstract class StickyDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mPaddingLeft;

    public abstract String getStickyHeaderName(int position);

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    private boolean isFirstInGroup(int position) {
        String name = getStickyHeaderName(position);
        return !TextUtils.isEmpty(name) && (position == 0 || !name.equals(getStickyHeaderName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstInGroup(position) ? mHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getStickyHeaderName(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int bottom = child.getTop();
            if (i == 0) {
                // the first visible group's header stays at the top until the next group pushes it up
                bottom = Math.max(mHeight, child.getTop());
                String next = getStickyHeaderName(position + 1);
                if (child.getBottom() < mHeight && next != null && !name.equals(next)) {
                    bottom = child.getBottom();
                }
            } else if (!isFirstInGroup(position)) {
                continue;
            }
            c.drawRect(left, bottom - mHeight, right, bottom, mPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = bottom - mHeight / 2f - (fm.ascent + fm.descent) / 2;
            c.drawText(name, left + mPaddingLeft, baseline, mTextPaint);
        }
    }
}
