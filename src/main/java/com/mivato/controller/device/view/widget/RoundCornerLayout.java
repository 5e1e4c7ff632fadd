/*
 * Clips its children to a rounded rectangle whose corners are picked by a bit flag attribute and
 * share one radius. The constructor turns the flags into the eight values of a round-rect radii
 * array, onSizeChanged keeps the rectangle matching the view bounds, and dispatchDraw applies the
 * shape as a clip path on newer platforms or as a mask drawn over an offscreen layer on older
 * ones.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivato.controller.R;

public class RoundCornerLayout extends FrameLayout {
    /**
     * Each corner owns its own hex digit, so flags can be ORed together; ALL is the fallback when
     * the attribute is absent.
     */
    private static final int LEFT_TOP = 1;
    private static final int RIGHT_TOP = 1 << 4;
    private static final int LEFT_BOTTOM = 1 << 8;
    private static final int RIGHT_BOTTOM = 1 << 12;
    private static final int ALL = LEFT_TOP | RIGHT_TOP | LEFT_BOTTOM | RIGHT_BOTTOM;

    private Paint mPaint;
    private RectF mRoundCornerRectF;
    private Path mPath;
    /**
     * Radii in Path order: x and y pairs for top-left, top-right, bottom-right, bottom-left;
     * entries left at 0 give square corners.
     */
    private float[] mCornerRadii;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mRoundCornerRectF = new RectF();
        mPath = new Path();
        mCornerRadii = new float[8];

        mPaint.setAntiAlias(true);
        // DST_IN keeps the children's pixels only where the mask path is painted and clears the
        // rest of the layer.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
        try {
            // The fallback 15 is in pixels, not dp.
            int cornerRadius = typedArray.getDimensionPixelSize(1, 15);
            int corner = typedArray.getInteger(0, ALL);
            // For example corner = LEFT_TOP | RIGHT_TOP = 17 fills indices 0 to 3 only, so both
            // bottom corners stay square.
            if ((corner & LEFT_TOP) == LEFT_TOP) {
                mCornerRadii[0] = cornerRadius;
                mCornerRadii[1] = cornerRadius;
            }
            if ((corner & RIGHT_TOP) == RIGHT_TOP) {
                mCornerRadii[2] = cornerRadius;
                mCornerRadii[3] = cornerRadius;
            }
            if ((corner & LEFT_BOTTOM) == LEFT_BOTTOM) {
                // Bottom-left comes last in Path order, hence indices 6 and 7 while bottom-right
                // takes 4 and 5.
                mCornerRadii[6] = cornerRadius;
                mCornerRadii[7] = cornerRadius;
            }
            if ((corner & RIGHT_BOTTOM) == RIGHT_BOTTOM) {
                mCornerRadii[4] = cornerRadius;
                mCornerRadii[5] = cornerRadius;
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.save();

            mPath.reset();
            mPath.addRoundRect(mRoundCornerRectF, mCornerRadii, Path.Direction.CW);
            canvas.clipPath(mPath);

            super.dispatchDraw(canvas);

            canvas.restore();
        }else{
            // Children draw into a separate layer so the mask can clear pixels without touching
            // what lies under this view.
            canvas.saveLayer(mRoundCornerRectF, null, Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);

            mPath.reset();
            mPath.addRoundRect(mRoundCornerRectF, mCornerRadii, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);

            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shape follows the view bounds and stays an empty rectangle until the first size is
        // known.
        mRoundCornerRectF.set(0, 0, w, h);
    }
}
