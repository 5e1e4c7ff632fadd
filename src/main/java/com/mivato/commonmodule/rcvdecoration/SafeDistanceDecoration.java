/*
 * Adds empty space around the outer edges of a RecyclerView laid out by a plain
 * LinearLayoutManager, excluding grids. getItemOffsets gives every item the cross-axis insets, but
 * gives the leading and trailing insets along the scroll axis only to the first and last adapter
 * positions. The Builder supplies the four insets and a paint color, and the public no-arg
 * constructor uses the Builder's defaults. onDraw uses the same layout-manager checks to choose a
 * drawing method for each orientation.
 */
package com.mivato.commonmodule.rcvdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeDistanceDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    /**
     * Insets in pixels, written into the outRect passed to getItemOffsets.
     */
    private int mLeft, mTop, mRight, mBottom;

    private SafeDistanceDecoration(Builder builder) {
        mPaint = new Paint();
        mLeft = builder.mLeft;
        mTop = builder.mTop;
        mRight = builder.mRight;
        mBottom = builder.mBottom;
        // The color is held only in mPaint, which exists for the draw methods; it has no effect on
        // the offsets.
        mPaint.setColor(builder.mColor);
    }

    public SafeDistanceDecoration() {
        // Builder defaults are zero for every inset and black for the color, so this instance adds
        // no space.
        this(new Builder());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) return;

        // GridLayoutManager extends LinearLayoutManager, so without the second check a grid would
        // also take this path.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                drawLinearLayoutManagerVertical(c, parent);
            } else if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                drawLinearLayoutManagerHorizontal(c, parent);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a view no longer bound to the adapter this is NO_POSITION (-1); with an empty
        // adapter that equals getItemCount() - 1, so the last-item branch would match.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                // 竖直方向
                outRect.left = mLeft;
                outRect.right = mRight;
                // Example with three items, vertical, mTop=20 and mBottom=30: position 0 gets top
                // 20, position 2 gets bottom 30, and position 1 gets only left and right; a single
                // item gets both top and bottom.
                if (childAdapterPosition == 0) {
                    outRect.top = mTop;
                }
                if (childAdapterPosition == (adapter.getItemCount() - 1)) {
                    outRect.bottom = mBottom;
                }
            } else if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                // 水平方向
                outRect.top = mTop;
                outRect.bottom = mBottom;
                // The horizontal case mirrors the vertical one with the axes swapped: top and
                // bottom go on every item, left only on the first and right only on the last.
                if (childAdapterPosition == 0) {
                    outRect.left = mLeft;
                }
                if (childAdapterPosition == (adapter.getItemCount() - 1)) {
                    outRect.right = mRight;
                }
            }
        }

    }

    private void drawGridLayoutManager(Canvas c, RecyclerView parent) {

    }

    private void drawLinearLayoutManagerHorizontal(Canvas c, RecyclerView parent) {

    }

    private void drawLinearLayoutManagerVertical(Canvas c, RecyclerView parent) {

    }

    /**
     * Each setter returns the same Builder so calls can be chained before build(); any value left
     * unset keeps its field default.
     */
    public static class Builder {
        private int mColor = Color.BLACK;
        private int mLeft;
        private int mTop;
        private int mRight;
        private int mBottom;

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setLeft(int left) {
            mLeft = left;
            return this;
        }

        public Builder setTop(int top) {
            mTop = top;
            return this;
        }

        public Builder setRight(int right) {
            mRight = right;
            return this;
        }

        public Builder setBottom(int bottom) {
            mBottom = bottom;
            return this;
        }

        public SafeDistanceDecoration build() {
            return new SafeDistanceDecoration(this);
        }
    }
}
