/*
 * Pads and paints the gaps around the cells of a grid RecyclerView from the margins collected by
 * the nested Builder. Both getItemOffsets and onDrawOver share one cached list of per-column left
 * and right insets. Whichever of them runs first builds that list from the parent's measured width
 * at that moment, and it is not rebuilt afterwards. getItemOffsets reserves the gap space around
 * each child. onDrawOver then fills those same strips with the configured color over the children.
 * Row position, found by isFirstRow and isLastRow, decides the top and bottom gaps.
 */
package com.mivato.controller.device.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The span count must be set above zero before the decoration is used, because both layout paths
 * divide by it and the Builder default is 0.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * span count
     */
    private int mSpanCount;

    /**
     * 列边填充
     */
    private int mColumnMargin;

    /*
    * 左侧列边填充
     */
    private int mLeftColumnMargin;

    /*
    * 右侧列边填充
     */
    private int mRightColumnMargin;

    /**
     * 行边填充
     */
    private int mRowMargin;

    /**
     * 上边行边填充
     */
    private int mTopRowMargin;

    /**
     * 底边行边填充
     */
    private int mBottomRowMargin;

    /**
     * 分割线的颜色
     */
    private int mColor;

    private Paint mPaint = new Paint();

    /**
     * Holds one entry per column, indexed by adapterPosition % mSpanCount, so every child in the
     * same column gets the same horizontal insets.
     */
    private List<EachOffset> mEachOffsetList;

    private class EachOffset {
        private int left;
        private int right;

        public EachOffset(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }

    public GridDividerDecoration(Builder builder) {
        this.mSpanCount = builder.mSpanCount;
        this.mColumnMargin = builder.mColumnMargin;
        this.mLeftColumnMargin = builder.mLeftColumnMargin;
        this.mRightColumnMargin = builder.mRightColumnMargin;
        this.mRowMargin = builder.mRowMargin;
        this.mTopRowMargin = builder.mTopRowMargin;
        this.mBottomRowMargin = builder.mBottomRowMargin;
        this.mColor = builder.mColor;
        mPaint.setAntiAlias(true);
    }

    public static class Builder {

        private int mSpanCount = 0;
        private int mColumnMargin = 0;
        private int mLeftColumnMargin = 0;
        private int mRightColumnMargin = 0;
        private int mRowMargin = 0;
        private int mTopRowMargin = 0;
        private int mBottomRowMargin = 0;
        private int mColor = Color.TRANSPARENT;

        public Builder() {
        }

        public Builder setSpanCount(int spanCount) {
            this.mSpanCount = spanCount;
            return this;
        }

        /**
         * Also overwrites both edge margins, so call setLeftColumnMargin or setRightColumnMargin
         * after this one if the outer edges should differ.
         */
        public Builder setColumnMargin(int columnMargin) {
            this.mColumnMargin = columnMargin;
            this.mLeftColumnMargin = columnMargin;
            this.mRightColumnMargin = columnMargin;
            return this;
        }

        public Builder setLeftColumnMargin(int leftMargin) {
            this.mLeftColumnMargin = leftMargin;
            return this;
        }

        public Builder setRightColumnMargin(int rightMargin) {
            this.mRightColumnMargin = rightMargin;
            return this;
        }

        /**
         * Also overwrites the top and bottom edge margins, so call the specific edge setters after
         * this one to make them differ.
         */
        public Builder setRowMargin(int rowMargin) {
            this.mRowMargin = rowMargin;
            this.mTopRowMargin = rowMargin;
            this.mBottomRowMargin = rowMargin;
            return this;
        }

        public Builder setTopRowMargin(int topRowMargin) {
            this.mTopRowMargin = topRowMargin;
            return this;
        }

        public Builder setBottomRowMargin(int bottomRowMargin) {
            this.mBottomRowMargin = bottomRowMargin;
            return this;
        }

        public Builder setColor(int color) {
            this.mColor = color;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        //item的平均尺寸
        int parentWidth = parent.getMeasuredWidth();
        // eachSpan is the share of width each column receives; eachItemWidth is what remains for
        // the item once the two edge margins and the spanCount - 1 inner gaps are removed.
        int eachSpan = parentWidth / mSpanCount;
        int eachItemWidth = (parentWidth - (mLeftColumnMargin + mRightColumnMargin + mColumnMargin * (mSpanCount + 1 - 2))) / mSpanCount;
        if (null == mEachOffsetList) {
            mEachOffsetList = new ArrayList<>();
            int previousRight = 0;
            // Each column's left inset is the inner gap minus the previous column's right inset,
            // so neighbouring insets add up to mColumnMargin. Example: width 300, span 3, edge
            // margins 10, column margin 20 gives eachSpan 100 and eachItemWidth (300-60)/3 = 80,
            // and every column gets left 10 and right 10.
            for (int i = 0; i < mSpanCount; i++) {
                int left = i == 0 ? mLeftColumnMargin : mColumnMargin - previousRight;
                int right = eachSpan - eachItemWidth - left;
                previousRight = right;
                mEachOffsetList.add(new EachOffset(left, right));
            }
        }
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = parent.getChildAt(index);
            int adapterPosition = parent.getChildAdapterPosition(childView);
            // Children being removed or animated can report NO_POSITION or a stale index past the
            // item count, and such children are not painted.
            if (adapterPosition < 0 || adapterPosition >= parent.getAdapter().getItemCount()) {
                //获取不到正确的position
                continue;
            }
            // The top strip uses mTopRowMargin on the first row and mRowMargin on the rest. Only
            // the last row gets a bottom strip, so rows are separated by a single mRowMargin.
            int topMargin = isFirstRow(adapterPosition) ? mTopRowMargin : mRowMargin;
            int bottomMargin = isLastRow(adapterPosition, parent) ? mBottomRowMargin : 0;
            mPaint.reset();
            mPaint.setColor(mColor);
            //左侧
            c.drawRect(childView.getLeft() - mEachOffsetList.get(adapterPosition % mSpanCount).left, childView.getTop(),
                    childView.getLeft(), childView.getBottom(), mPaint);
            //上边
            c.drawRect(childView.getLeft() - mEachOffsetList.get(adapterPosition % mSpanCount).left,
                    childView.getTop() - topMargin,
                    childView.getRight() + mEachOffsetList.get(adapterPosition % mSpanCount).right,
                    childView.getTop(),
                    mPaint);
            //右侧
            c.drawRect(childView.getRight(), childView.getTop(),
                    childView.getRight() + mEachOffsetList.get(adapterPosition % mSpanCount).right,
                    childView.getBottom(), mPaint);
            //下边
            c.drawRect(childView.getLeft() - mEachOffsetList.get(adapterPosition % mSpanCount).left, childView.getBottom(),
                    childView.getRight() + mEachOffsetList.get(adapterPosition % mSpanCount).right,
                    childView.getBottom() + bottomMargin, mPaint);
        }
    }

    /**
     * 给item设置分割线边距
     *
     * @param outrect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outrect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outrect, view, parent, state);
        //item的平均尺寸
        int parentWidth = parent.getMeasuredWidth();
        int eachSpan = parentWidth / mSpanCount;
        int eachItemWidth = (parentWidth - (mLeftColumnMargin + mRightColumnMargin + mColumnMargin * (mSpanCount + 1 - 2))) / mSpanCount;
        if (null == mEachOffsetList) {
            mEachOffsetList = new ArrayList<>();
            int previousRight = 0;
            for (int i = 0; i < mSpanCount; i++) {
                int left = i == 0 ? mLeftColumnMargin : mColumnMargin - previousRight;
                int right = eachSpan - eachItemWidth - left;
                previousRight = right;
                mEachOffsetList.add(new EachOffset(left, right));
            }
        }
        // NO_POSITION leaves the offsets as the superclass set them.
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int topMargin = isFirstRow(adapterPosition) ? mTopRowMargin : mRowMargin;
        int bottomMargin = isLastRow(adapterPosition, parent) ? mBottomRowMargin : 0;
        outrect.set(mEachOffsetList.get(adapterPosition % mSpanCount).left,
                topMargin,
                mEachOffsetList.get(adapterPosition % mSpanCount).right,
                bottomMargin);
    }

    /**
     * 是否是第一行
     *
     * @param position
     * @return
     */
    private boolean isFirstRow(int position) {
        // With span 3, positions 0 to 2 count as the first row.
        return position < mSpanCount;
    }

    /**
     * 是否是最后一行
     *
     * @param position
     * @param parent
     * @return
     */
    private boolean isLastRow(int position, RecyclerView parent) {
        // With no adapter, no row is treated as last, so no bottom margin is applied.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (null == adapter) {
            return false;
        }
        int itemCount = adapter.getItemCount();
        // The row count is rounded up, so a partly filled last row still counts. With 7 items and
        // span 3 there are 3 rows, and positions 6 and up are last.
        int counts = (int) Math.ceil((double) itemCount / mSpanCount);
        return position >= (counts - 1) * mSpanCount;
    }
}
