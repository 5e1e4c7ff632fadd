/*
 * Computes per-item spacing for a RecyclerView laid out by a GridLayoutManager, reading every
 * margin size from dimension resources on each call. Each item gets a top margin, items in the
 * last row also get a bottom margin, and the left and right margins are chosen by the item's
 * column.
 */
package com.mivato.controller.device.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.R;

/**
 * Grid spacing: every item gets a top margin, left and right margins depend on the item's column.
 */
public class RcvImgDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With no adapter or a non-grid layout manager the method returns early, and outRect keeps
        // whatever values it came in with.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int marginToScreen = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px24);
        int marginHead = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px12);
        int marginTail = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px18);
        int marginSpace = parent.getContext().getResources().getDimensionPixelSize(R.dimen.px6);
        outRect.top = marginToScreen;
        // The threshold is the first index of the last row: 10 items with 4 spans gives 9 / 4 * 4
        // = 8, so items 8 and 9 get the bottom margin.
        if (itemPosition >= (adapter.getItemCount() - 1) / spanCount * spanCount) {
            outRect.bottom = marginToScreen;
        }
        // Columns 0 to 2 each have their own margin pair, and every column from 3 on falls to the
        // last branch, so with 3 spans the rightmost column takes the column-2 margins.
        int cellPosition = itemPosition % spanCount;
        if (cellPosition == 0) {
            outRect.left = marginToScreen;
            outRect.right = marginSpace;
        } else if (cellPosition == 1) {
            outRect.left = marginTail;
            outRect.right = marginHead;
        }else if (cellPosition == 2) {
            outRect.left = marginHead;
            outRect.right = marginTail;
        }else{
            outRect.left = marginSpace;
            outRect.right = marginToScreen;
        }
    }
}
