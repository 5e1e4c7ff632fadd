/*
 * Draws a horizontal bar split into coloured segments. The whole view is first filled with
 * bgColor, then each Item in the list is painted from left to right as a segment whose width is
 * that item's share of the view width. setItemList keeps the given list itself and requests a
 * redraw, so onDraw reads the latest list.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CapacityView extends View {
    public static class Item {
        private int color;
        private float percent;

        public Item() {
        }

        public Item(int color, float percent) {
            this.color = color;
            this.percent = percent;
        }

        public int getColor() {
            return color;
        }

        public float getPercent() {
            return percent;
        }
    }

    private Paint mPaint = new Paint();
    private int bgColor = 0xFFE2E5EB;
    private List<Item> mItemList = new ArrayList<>();

    public CapacityView(Context context) {
        this(context, null);
    }

    public CapacityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapacityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);

        // The line is as thick as the view is tall and is drawn at half the height, so each
        // segment covers the full height.
        mPaint.setStrokeWidth(getHeight());

        float startX = 0;
        for (Item item : mItemList) {
            // Null entries are skipped without moving startX, so they take up no width.
            if(item == null)
                continue;
            mPaint.setColor(item.color);
            float startY = mPaint.getStrokeWidth() / 2;
            // Example: with a width of 300 and items 0.2 then 0.5, the segments run 0–60 and
            // 60–210, and bgColor shows beyond 210.
            float stopX = startX + getWidth() * item.percent;
            canvas.drawLine(startX, startY, stopX, mPaint.getStrokeWidth() / 2, mPaint);
            startX = stopX;
        }
    }

    public void setItemList(List<Item> itemList) {
        mItemList = itemList;
        invalidate();//重绘
    }
}
