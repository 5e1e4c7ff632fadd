/*
 * Separates items of a vertical list with a thin horizontal divider above every item except the
 * first. getItemOffsets reserves R.dimen.px1 pixels above each such item. onDraw then paints that
 * strip beneath the children in two layers: an opaque white band across the full item width, then
 * the divider color starting R.dimen.px140 in from the item's left edge.
 */
package com.mivato.controller.device.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.R;

/**
 * 已安装应用列表的item装饰器
 */
public class RcvStorageManageInstalledAppDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (null == adapter) {
            return;
        }
        // Position 0 gets no offset, and NO_POSITION is negative, so neither gets a gap.
        if (itemPosition > 0) {
            int splitLineHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px1);
            outRect.top = splitLineHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = parent.getChildAt(index);
            int adapterPos = parent.getChildAdapterPosition(childView);
            if (adapterPos != 0) {
                int splitLineHeight = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px1);
                // The strip spans from splitLineHeight above the child's top down to its top,
                // matching the offset reserved in getItemOffsets.
                int offsetY = childView.getTop() - splitLineHeight;

                //绘制间隔x轴的左边隔离线
                mPaint.setColor(0xFFFFFFFF);
                c.drawRect(childView.getLeft(), offsetY, childView.getRight(), childView.getTop(), mPaint);

                //绘制隔离线
                int color = 0xFFE6E8ED;
                mPaint.setColor(color);
                int startX = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px140);
                // Drawn over the white band, so the first px140 of the strip stays white and only
                // the rest shows the divider color.
                c.drawRect(childView.getLeft() + startX, offsetY, childView.getRight(), childView.getTop(), mPaint);
            }
        }
    }
}
