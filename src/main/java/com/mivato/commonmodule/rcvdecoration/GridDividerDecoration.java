/*
 * Gives grid cells equal widths with configurable outer and inner spacing, and paints that spacing
 * in one color. Both callbacks first build, once, a list of left and right insets for each column,
 * sized so every column ends up with the same content width. getItemOffsets hands these insets and
 * the row margins to RecyclerView, and onDrawOver fills the same rectangles around each visible
 * child. An item's column is its position modulo the span count, so each item is assumed to take
 * one span.
 */
package com.mivato.commonmodule.rcvdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:Grid布局分割线
 */

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private GridDividerDecoration(Builder builder) {
        mSpanCount = builder.mSpanCount;
        mColumnMargin = builder.mColumnMargin;
        mLeftColumnMargin = builder.mLeftColumnMargin;
        mRightColumnMargin = builder.mRightColumnMargin;
        mRowMargin = builder.mRowMargin;
        mTopRowMargin = builder.mTopRowMargin;
        mBottomRowMargin = builder.mBottomRowMargin;
        mColor = builder.mColor;
        // Field initializers run before a constructor body, so mPaint already exists here even
        // though it is declared further down.
        mPaint.setAntiAlias(true);
    }

    //列数
    private int mSpanCount;
    //列间距
    private int mColumnMargin;
    //左边第一列间距
    private int mLeftColumnMargin;
    //右边最后一列间距
    private int mRightColumnMargin;
    //行间距
    private int mRowMargin;
    //顶部第一行间距
    private int mTopRowMargin;
    //底部最后一行间距
    private int mBottomRowMargin;
    //颜色
    private int mColor;

    //画笔
    private Paint mPaint = new Paint();

    //每一列Item的偏移量
    private List<EachOffset> mEachOffsetList;

    /**
     * Insets for one column: the space before the column on its left and after it on its right, in
     * pixels.
     */
    private class EachOffset {
        private int left;
        private int right;

        public EachOffset(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        //计算container宽
        int width = parent.getMeasuredWidth();
        //itemView宽
        int itemWidth = width / mSpanCount;
        //所有itemView实际宽之和（去掉左右边距和列间距）
        int realWidth = width - mLeftColumnMargin - mRightColumnMargin - mColumnMargin * (mSpanCount - 1);
        //itemView实际宽
        int realItemWidth = realWidth / mSpanCount;
        // Built only on the first call, from the width measured at that moment; later width
        // changes keep using the same insets. Each column's left plus right equals itemWidth minus
        // realItemWidth, so all columns shrink to the same content width, and one column's right
        // plus the next column's left equals mColumnMargin.
        if (mEachOffsetList == null) {
            mEachOffsetList = new ArrayList<>();
            int leftTempAdd = 0;
            for (int i = 0; i < mSpanCount; i++) {
                int left;
                if (i == 0) {
                    left = mLeftColumnMargin;
                } else {
                    left = mColumnMargin - leftTempAdd;
                }
                // Example: width 1000, 3 columns, outer margins 20, column margin 10. Then
                // itemWidth is 333 and realItemWidth is (1000 - 40 - 20) / 3 = 313, which gives
                // insets of 20/0, 10/10 and 0/20.
                leftTempAdd = itemWidth - realItemWidth - left;
                mEachOffsetList.add(new EachOffset(left, leftTempAdd));
            }
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //itemView
            View itemView = parent.getChildAt(i);
            //item在列表中的位置
            int position = parent.getChildAdapterPosition(itemView);
            // Children without an adapter position are skipped, since -1 % mSpanCount would be a
            // negative list index.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The top strip is the row gap above this item, so the gap between rows is drawn by
            // the lower row; only the last row draws a bottom strip.
            int topRowMargin = isFirstRow(position) ? mTopRowMargin : mRowMargin;
            int bottomRowMargin = isLastRow(position, parent) ? mBottomRowMargin : 0;
            //绘制左边画笔
            mPaint.reset();
            mPaint.setColor(mColor);
            // The four strips cover exactly the inset area reserved in getItemOffsets. The left
            // and right strips run the item's height, and the top and bottom strips widen by both
            // insets so the corners are filled.
            c.drawRect(itemView.getLeft() - mEachOffsetList.get(position % mSpanCount).left, itemView.getTop(),
                    itemView.getLeft(), itemView.getBottom(), mPaint);
            //绘制顶部画笔
            c.drawRect(itemView.getLeft() - mEachOffsetList.get(position % mSpanCount).left, itemView.getTop() - topRowMargin,
                    itemView.getRight() + mEachOffsetList.get(position % mSpanCount).right, itemView.getTop(), mPaint);
            //绘制右边画笔
            c.drawRect(itemView.getRight(), itemView.getTop(),
                    itemView.getRight() + mEachOffsetList.get(position % mSpanCount).right, itemView.getBottom(), mPaint);
            //绘制底部画笔
            c.drawRect(itemView.getLeft() - mEachOffsetList.get(position % mSpanCount).left, itemView.getBottom(),
                    itemView.getRight() + mEachOffsetList.get(position % mSpanCount).right, itemView.getBottom() + bottomRowMargin, mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //计算container宽
        int width = parent.getMeasuredWidth();
        //itemView宽
        int itemWidth = width / mSpanCount;
        //所有itemView实际宽之和（去掉左右边距和列间距）
        int realWidth = width - mLeftColumnMargin - mRightColumnMargin - mColumnMargin * (mSpanCount - 1);
        //itemView实际宽
        int realItemWidth = realWidth / mSpanCount;
        if (mEachOffsetList == null) {
            mEachOffsetList = new ArrayList<>();
            int leftTempAdd = 0;
            for (int i = 0; i < mSpanCount; i++) {
                int left;
                if (i == 0) {
                    left = mLeftColumnMargin;
                } else {
                    left = mColumnMargin - leftTempAdd;
                }
                leftTempAdd = itemWidth - realItemWidth - left;
                mEachOffsetList.add(new EachOffset(left, leftTempAdd));
            }
        }
        //item在列表中的位置
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        //判断当前item是否在第一行
        int topRowMargin = isFirstRow(position) ? mTopRowMargin : mRowMargin;
        //判断当前item是否在最后一行
        int bottomRowMargin = isLastRow(position, parent) ? mBottomRowMargin : 0;
        // The column's left and right come from the cached list. The top is mTopRowMargin in the
        // first row and mRowMargin in the others, and the bottom is mBottomRowMargin only under
        // the last row.
        outRect.set(mEachOffsetList.get(position % mSpanCount).left, topRowMargin, mEachOffsetList.get(position % mSpanCount).right, bottomRowMargin);
    }

    /**
     * 判断当前Item是否在第一行
     *
     * @param position Item在列表中的位置
     * @return 如果是第一行返回true， 反之返回false
     */
    private boolean isFirstRow(int position) {
        // Counts one span per item: with 3 columns, positions 0 to 2 form the first row.
        return position < mSpanCount;
    }

    /**
     * 判断当前Item是否在最后一行
     *
     * @param position Item在列表中的位置
     * @return 如果是最后一行返回true， 反之返回false
     */
    private boolean isLastRow(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }
        int count = adapter.getItemCount();
        // Index of the last row: 7 items in 3 columns give ceil(7/3) - 1 = 2, so only position 6
        // is in the last row; 6 items give 1, so positions 3 to 5 are.
        int boundary = (int) Math.ceil(1.0 * count / mSpanCount) - 1;
        return position >= boundary * mSpanCount;
    }

    /**
     * Every value defaults to 0, including the span count that the inset math divides by, so
     * setSpanCount must be called with a positive value before the decoration is used.
     */
    public static class Builder {
        //列数
        private int mSpanCount = 0;
        //列间距
        private int mColumnMargin = 0;
        //左边第一列间距
        private int mLeftColumnMargin = 0;
        //右边最后一列间距
        private int mRightColumnMargin = 0;
        //行间距
        private int mRowMargin = 0;
        //顶部第一行间距
        private int mTopRowMargin = 0;
        //底部最后一行间距
        private int mBottomRowMargin = 0;
        //颜色
        private int mColor = 0;

        public Builder setSpanCount(int spanCount) {
            mSpanCount = spanCount;
            return this;
        }

        /**
         * Also overwrites both outer column margins, so setLeftColumnMargin and
         * setRightColumnMargin only take effect when called after this.
         */
        public Builder setColumnMargin(int columnMargin) {
            mColumnMargin = columnMargin;
            mLeftColumnMargin = columnMargin;
            mRightColumnMargin = columnMargin;
            return this;
        }

        public Builder setLeftColumnMargin(int leftColumnMargin) {
            mLeftColumnMargin = leftColumnMargin;
            return this;
        }

        public Builder setRightColumnMargin(int rightColumnMargin) {
            mRightColumnMargin = rightColumnMargin;
            return this;
        }

        /**
         * Also sets the top and bottom row margins; call setTopRowMargin or setBottomRowMargin
         * afterwards to give them other values.
         */
        public Builder setRowMargin(int rowMargin) {
            mRowMargin = rowMargin;
            mTopRowMargin = rowMargin;
            mBottomRowMargin = rowMargin;
            return this;
        }

        public Builder setTopRowMargin(int topRowMargin) {
            mTopRowMargin = topRowMargin;
            return this;
        }

        public Builder setBottomRowMargin(int bottomRowMargin) {
            mBottomRowMargin = bottomRowMargin;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this);
        }
    }
}
