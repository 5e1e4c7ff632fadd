/*
 * Draws solid dividers between the rows or columns of a RecyclerView that uses a plain
 * LinearLayoutManager, set up through a Builder. getItemOffsets reserves a gap of mWidth pixels
 * before each item, and after the last one when bottom appending is on. onDrawOver then paints a
 * rectangle in exactly that gap with the shared Paint. Grid layouts are screened out in both steps
 * because GridLayoutManager extends LinearLayoutManager. With offsets turned off the drawing does
 * not change, so dividers are then painted over the edges of neighboring items.
 */
package com.mivato.commonmodule.rcvdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    //divider宽
    private int mWidth = 1;
    //divider颜色
    private int mColor = Color.BLACK;
    //divider左边距 适用于orientation为vertical
    private int mMarginLeft = 0;
    //divider上边距 适用于orientation为horizontal
    private int mMarginTop = 0;
    //divider右边距 适用于orientation为vertical
    private int mMarginRight = 0;
    //divider下边距 适用于orientation为horizontal
    private int mMarginBottom = 0;
    //是否显示第一个divider
    private boolean mShowFirst = false;
    //是否追加最后一个底部divider
    private boolean mAppendBottom = false;
    //是否添加偏移量
    private boolean mOffset = true;

    //画笔
    private Paint mPaint;

    private DividerDecoration(Builder builder) {
        mPaint = new Paint();
        mWidth = builder.mWidth;
        mMarginLeft = builder.mMarginLeft;
        mMarginTop = builder.mMarginTop;
        mMarginRight = builder.mMarginRight;
        mMarginBottom = builder.mMarginBottom;
        // The builder color goes straight into the Paint, and every drawRect call uses that Paint.
        mPaint.setColor(builder.mColor);
        mShowFirst = builder.mShowFirst;
        mAppendBottom = builder.mAppendBottom;
        mOffset = builder.mOffset;
    }

    /**
     * Default decoration: a 1 pixel black divider, no margins, no leading or trailing divider,
     * offsets on.
     */
    public DividerDecoration() {
        this(new Builder());
    }

    /**
     * 添加全部的偏移量
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the gap reservation stops here; onDrawOver still draws dividers in the same places.
        if (!mOffset) {
            return;
        }
        // A view that is being removed can report NO_POSITION (-1), which fails both position
        // tests below, so it gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be excluded
        // explicitly; grids and other managers get no offsets.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // Every item except the first gets a gap above it. The first gets one only with
                // mShowFirst, which adds a divider above the whole list.
                if ((position == 0 && mShowFirst) || position > 0) {
                    outRect.top = mWidth;
                }
                // The trailing gap is reserved only below the last adapter item, matching the
                // trailing divider drawn in drawLinearLayoutManagerVertical.
                if (position == parent.getAdapter().getItemCount() - 1 && mAppendBottom) {
                    outRect.bottom = mWidth;
                }
            } else if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // The horizontal case mirrors the vertical one with a left gap. No trailing right
                // gap is reserved, which is why the trailing horizontal divider is drawn inside
                // the last child.
                if ((position == 0 && mShowFirst) || position > 0) {
                    outRect.left = mWidth;
                }
            }
        }
    }

    /**
     * 绘制Divider
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Runs after the children are drawn, so where a divider overlaps an item it sits on top of
        // the item's content.
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)) {
            LinearLayoutManager layout = (LinearLayoutManager) manager;
            if (layout.getOrientation() == LinearLayoutManager.VERTICAL) {
                drawLinearLayoutManagerVertical(c, parent);
            } else if (layout.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                drawLinearLayoutManagerHorizontal(c, parent);
            }
        }
    }

    /**
     * 画出布局为LinearLayoutManager为Vertical的divider
     */
    private void drawLinearLayoutManagerVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        //遍历所有视图
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //子视图在容器中的位置
            int position = parent.getChildAdapterPosition(child);
            //子视图在容器中的top值
            int childTop = child.getTop();
            //子视图divider位置的top和bottom值
            int dividerTop = childTop - mWidth;
            int dividerBottom = childTop;
            // Uses the same rule as the top offset, except that with mShowFirst set every child
            // draws it, whatever its position.
            if (position > 0 || mShowFirst) {
                c.drawRect(child.getLeft() + mMarginLeft, dividerTop, child.getRight() - mMarginRight,
                        dividerBottom, mPaint);
            }

            // last divider
            if (parent.getAdapter() != null) {
                // Only attached children are visited, so the trailing divider appears only once
                // the last item is on screen.
                int lastItemIndex = parent.getAdapter().getItemCount() - 1;
                if (position == lastItemIndex && mAppendBottom) {
                    // The trailing divider fills the reserved gap below the last child:
                    // bottom 300 with width 2 gives y 300 to 302.
                    dividerTop = child.getBottom();
                    dividerBottom = child.getBottom() + mWidth;
                    c.drawRect(child.getLeft() + mMarginLeft, dividerTop, child.getRight() - mMarginRight,
                            dividerBottom, mPaint);
                }
            }
        }
    }

    /**
     * 画出布局为LinearLayoutManager为Horizontal的divider
     */
    private void drawLinearLayoutManagerHorizontal(final Canvas c, final RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            final int childLeft = child.getLeft();
            // Side-by-side counterpart of the top divider: a child left of 50 with width 2 covers
            // x 48 to 50, inset from the child's top and bottom by mMarginTop and mMarginBottom.
            final int dividerLeft = childLeft - mWidth;
            final int dividerTop = child.getTop() + mMarginTop;
            final int dividerRight = childLeft;
            final int dividerBottom = child.getBottom() - mMarginBottom;
            if (position > 0 || mShowFirst) {
                c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, mPaint);
            }

            // last divider
            if (parent.getAdapter() != null) {
                int lastItemIndex = parent.getAdapter().getItemCount() - 1;
                if (position == lastItemIndex && mAppendBottom) {
                    // No gap is reserved here, so the trailing divider lies inside the last
                    // child's right edge.
                    final int rightDividerLeft = child.getRight() - mWidth;
                    final int rightDividerTop = dividerTop;
                    final int rightDividerRight = child.getRight();
                    final int rightDividerBottom = dividerBottom;
                    c.drawRect(rightDividerLeft, rightDividerTop, rightDividerRight,
                            rightDividerBottom, mPaint);
                }
            }
        }
    }

    /**
     * 画出布局为GridLayoutManager的divider
     */
    private void drawGridLayoutManager(final Canvas c, final RecyclerView parent) {
        // Draws grid lines: a horizontal line above each child from the second row on (the first
        // row too with mShowFirst), and a vertical line to the left of each child that is not in
        // the first column.
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        final int spanCount = ((GridLayoutManager) manager).getSpanCount();
        for (int i = 0; i < childCount; i++) {
            int left;
            int top;
            int right;
            int bottom;
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With a span count of 3, position 4 is in row 2, column 1, so it gets both lines;
            // position 3 gets only the top line because 3 % 3 is 0. This treats every item as
            // filling one column.
            if (position < spanCount && mShowFirst || position >= spanCount) {
                top = child.getTop() - mWidth;
                bottom = child.getTop();
                left = child.getLeft() + mMarginLeft;
                // The top line is stretched mWidth past the child's right edge so it also covers
                // the corner where it meets the next column's vertical line.
                right = child.getRight() - mMarginRight + mWidth;
                c.drawRect(left, top, right, bottom, mPaint);
            }

            if (position % spanCount != 0) {
                left = child.getLeft() - mWidth;
                top = child.getTop() + mMarginTop;
                right = child.getLeft();
                bottom = child.getBottom() - mMarginBottom;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Collects settings with the same defaults as the decoration. Each setter returns the builder
     * for chaining, and build copies the values once, so later builder changes do not affect a
     * decoration already built.
     */
    public static class Builder {
        //divider宽
        private int mWidth = 1;
        //divider颜色
        private int mColor = Color.BLACK;
        //divider左边距 适用于orientation为vertical
        private int mMarginLeft = 0;
        //divider上边距 适用于orientation为horizontal
        private int mMarginTop = 0;
        //divider右边距 适用于orientation为vertical
        private int mMarginRight = 0;
        //divider下边距 适用于orientation为horizontal
        private int mMarginBottom = 0;
        //是否显示第一个divider
        private boolean mShowFirst = false;
        //是否追加最后一个底部divider
        private boolean mAppendBottom = false;
        //是否添加偏移量
        private boolean mOffset = true;

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            mMarginLeft = marginLeft;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            mMarginTop = marginTop;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            mMarginRight = marginRight;
            return this;
        }

        public Builder setMarginBottom(int marginBottom) {
            mMarginBottom = marginBottom;
            return this;
        }

        public Builder setShowFirst(boolean showFirst) {
            mShowFirst = showFirst;
            return this;
        }

        public Builder setAppendBottom(boolean appendBottom) {
            mAppendBottom = appendBottom;
            return this;
        }

        public Builder setOffset(boolean offset) {
            mOffset = offset;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
