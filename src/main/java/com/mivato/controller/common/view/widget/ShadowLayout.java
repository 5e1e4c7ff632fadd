/*
 * A container that draws a rounded, blurred shadow behind its children and clips the children to
 * the rounded shape inside it. Attributes set a margin width on chosen sides, the shadow color and
 * offset, and two sets of per-corner radii. The margin becomes padding, and it also insets the
 * rectangle that both the shadow bitmap and the child clip use. The shadow is baked into a
 * background bitmap whenever the size changes, and each setter rebuilds that bitmap if the view
 * already has a size.
 */
package com.mivato.controller.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivato.controller.R;

/*
 * 自定义阴影布局，所有子view在这上面显示
 */
public class ShadowLayout extends FrameLayout {

    /**
     * Each side flag uses its own hex digit, so flags can be OR-ed into mShadowSide and each one
     * is tested with (side & FLAG) == FLAG; ALL has all four digits set.
     */
    private static final int LEFT = 0x0001;

    private static final int TOP = 0x0010;

    private static final int RIGHT = 0x0100;

    private static final int BOTTOM = 0x1000;

    private static final int ALL = 0x1111;

    /**
     * The margin in pixels reserved on each flagged side, used both as padding and as the inset of
     * the shadow shape and the clip rectangle.
     */
    private int mShadowWidth;

    private int mShadowColor;
    private int mShadowDx;
    private int mShadowDy;
    private int mShadowSide;
    private Path mPath = new Path();
    /**
     * Holds two entries per corner (x then y); only the largest entry is used, as the blur radius
     * of the shadow.
     */
    private float[] mShadowRadiusArray = new float[8];
    /**
     * Holds two entries per corner in Path order; it shapes both the filled shadow body and the
     * clip applied to children.
     */
    private float[] mRoundCornerRadiusArray = new float[8];

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs);
        // Padding the flagged sides keeps children out of the shadow margin; for example, side
        // 0x0011 (LEFT|TOP) with width 10 gives padding 10, 10, 0, 0.
        setPadding((mShadowSide & LEFT) == LEFT ? mShadowWidth : 0,
                (mShadowSide & TOP) == TOP ? mShadowWidth : 0,
                (mShadowSide & RIGHT) == RIGHT ? mShadowWidth : 0,
                (mShadowSide & BOTTOM) == BOTTOM ? mShadowWidth : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This uses the same inset as createShadowBitmap: a 200x100 view with width 10 and side
        // ALL gives (10, 10, 190, 90), so children are cut to the shape the shadow surrounds.
        RectF roundCornerRect = new RectF(0, 0, getWidth(), getHeight());
        if ((mShadowSide & LEFT) == LEFT) {
            roundCornerRect.left = mShadowWidth;
        }
        if ((mShadowSide & TOP) == TOP) {
            roundCornerRect.top = mShadowWidth;
        }
        if ((mShadowSide & RIGHT) == RIGHT) {
            roundCornerRect.right = getWidth() - mShadowWidth;
        }
        if ((mShadowSide & BOTTOM) == BOTTOM) {
            roundCornerRect.bottom = getHeight() - mShadowWidth;
        }

        mPath.reset();
        mPath.addRoundRect(roundCornerRect, mRoundCornerRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);
        // The clip is set before the children draw, and the background bitmap has already been
        // drawn by View.draw, so the shadow outside the clip stays visible.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so the background waits for real dimensions; it
        // is rebuilt on each size change because the bitmap matches the view size exactly.
        if (w > 0 && h > 0) {
            setBackground(new BitmapDrawable(getResources(), createShadowBitmap()));
        }
    }

    /**
     * updatePadding is true only from setters that change which margin is reserved, namely the
     * width and the side setters.
     */
    private void rebuildShadow(boolean updatePadding) {
        if (updatePadding) {
            setPadding((mShadowSide & LEFT) == LEFT ? mShadowWidth : 0,
                    (mShadowSide & TOP) == TOP ? mShadowWidth : 0,
                    (mShadowSide & RIGHT) == RIGHT ? mShadowWidth : 0,
                    (mShadowSide & BOTTOM) == BOTTOM ? mShadowWidth : 0);
        }
        // Before the first layout the size is zero, and onSizeChanged builds the background later;
        // in that case only a redraw is requested here.
        if (getWidth() > 0 && getHeight() > 0) {
            setBackground(new BitmapDrawable(getResources(), createShadowBitmap()));
        }
        invalidate();
    }

    // Attribute indices into R.styleable.ShadowLayout
    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

        mShadowWidth = typedArray.getDimensionPixelSize(14, getResources().getDimensionPixelOffset(R.dimen.px10));
        mShadowColor = typedArray.getColor(9, 0x80808080);
        mShadowDx = typedArray.getDimensionPixelSize(10, 0);
        mShadowDy = typedArray.getDimensionPixelSize(11, 0);
        mShadowSide = typedArray.getInt(13, ALL);

        int defaultShadowCornerRadius = typedArray.getDimensionPixelSize(12, getResources().getDimensionPixelOffset(R.dimen.px10));
        // A value of -1 marks a missing per-corner attribute, so that corner falls back to the
        // shared default radius read just above.
        int shadowTopLeftRadius = typedArray.getDimensionPixelSize(3, -1);
        int shadowTopRightRadius = typedArray.getDimensionPixelSize(7, -1);
        int shadowBottomLeftRadius = typedArray.getDimensionPixelSize(1, -1);
        int shadowBottomRightRadius = typedArray.getDimensionPixelSize(5, -1);

        mShadowRadiusArray[0] = shadowTopLeftRadius == -1 ? defaultShadowCornerRadius : shadowTopLeftRadius;
        mShadowRadiusArray[1] = shadowTopLeftRadius == -1 ? defaultShadowCornerRadius : shadowTopLeftRadius;
        mShadowRadiusArray[2] = shadowTopRightRadius == -1 ? defaultShadowCornerRadius : shadowTopRightRadius;
        mShadowRadiusArray[3] = shadowTopRightRadius == -1 ? defaultShadowCornerRadius : shadowTopRightRadius;
        mShadowRadiusArray[4] = shadowBottomLeftRadius == -1 ? defaultShadowCornerRadius : shadowBottomLeftRadius;
        mShadowRadiusArray[5] = shadowBottomLeftRadius == -1 ? defaultShadowCornerRadius : shadowBottomLeftRadius;
        mShadowRadiusArray[6] = shadowBottomRightRadius == -1 ? defaultShadowCornerRadius : shadowBottomRightRadius;
        mShadowRadiusArray[7] = shadowBottomRightRadius == -1 ? defaultShadowCornerRadius : shadowBottomRightRadius;

        int defaultRoundCornerRadius = typedArray.getDimensionPixelSize(8, 0);
        int roundTopLeftRadius = typedArray.getDimensionPixelSize(2, -1);
        int roundTopRightRadius = typedArray.getDimensionPixelSize(6, -1);
        int roundBottomLeftRadius = typedArray.getDimensionPixelSize(4, -1);
        int roundBottomRightRadius = typedArray.getDimensionPixelSize(0, -1);

        mRoundCornerRadiusArray[0] = roundTopLeftRadius == -1 ? defaultRoundCornerRadius : roundTopLeftRadius;
        mRoundCornerRadiusArray[1] = roundTopLeftRadius == -1 ? defaultRoundCornerRadius : roundTopLeftRadius;
        mRoundCornerRadiusArray[2] = roundTopRightRadius == -1 ? defaultRoundCornerRadius : roundTopRightRadius;
        mRoundCornerRadiusArray[3] = roundTopRightRadius == -1 ? defaultRoundCornerRadius : roundTopRightRadius;
        // Path's corner order: top-left, top-right, bottom-right, bottom-left.
        mRoundCornerRadiusArray[4] = roundBottomRightRadius == -1 ? defaultRoundCornerRadius : roundBottomRightRadius;
        mRoundCornerRadiusArray[5] = roundBottomRightRadius == -1 ? defaultRoundCornerRadius : roundBottomRightRadius;
        mRoundCornerRadiusArray[6] = roundBottomLeftRadius == -1 ? defaultRoundCornerRadius : roundBottomLeftRadius;
        mRoundCornerRadiusArray[7] = roundBottomLeftRadius == -1 ? defaultRoundCornerRadius : roundBottomLeftRadius;

        typedArray.recycle();
    }

    private Bitmap createShadowBitmap() {
        float maxRadius = 0;
        // Scans all eight entries for the largest radius; with no corner overrides, each entry
        // equals the default, so that default becomes the blur radius.
        for (int i = 0; i < mShadowRadiusArray.length; i++) {
            if (maxRadius < mShadowRadiusArray[i]) {
                maxRadius = mShadowRadiusArray[i];
            }
        }

        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint shadowPaint = new Paint();
        Path shadowPath = new Path();
        // The shadow layer blurs the shape by maxRadius and shifts it by dx and dy; the body
        // itself is also filled in the shadow color.
        shadowPaint.setShadowLayer(maxRadius, mShadowDx, mShadowDy, mShadowColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(mShadowColor);

        RectF shadowRect = new RectF(0, 0, getWidth(), getHeight());
        if ((mShadowSide & LEFT) == LEFT) {
            shadowRect.left = mShadowWidth;
        }
        if ((mShadowSide & TOP) == TOP) {
            shadowRect.top = mShadowWidth;
        }
        if ((mShadowSide & RIGHT) == RIGHT) {
            shadowRect.right = getWidth() - mShadowWidth;
        }
        if ((mShadowSide & BOTTOM) == BOTTOM) {
            shadowRect.bottom = getHeight() - mShadowWidth;
        }
        // The rounded corners come from mRoundCornerRadiusArray, not the shadow radii, so the
        // shadow body matches the clip shape used in dispatchDraw.
        shadowPath.addRoundRect(shadowRect, mRoundCornerRadiusArray, Path.Direction.CW);
        canvas.drawPath(shadowPath, shadowPaint);
        return output;
    }

    public void setShadowWidth(int shadowWidth) {
        mShadowWidth = shadowWidth;
        rebuildShadow(true);
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        rebuildShadow(false);
    }

    public void setShadowDx(int shadowDx) {
        mShadowDx = shadowDx;
        rebuildShadow(false);
    }

    public void setShadowDy(int shadowDy) {
        mShadowDy = shadowDy;
        rebuildShadow(false);
    }

    public void setShadowSide(int shadowSide) {
        mShadowSide = shadowSide;
        rebuildShadow(true);
    }

    /**
     * Entries use the same two-per-corner layout, and only their maximum changes the drawn shadow.
     */
    public void setShadowRadiusArray(float[] shadowRadiusArray) {
        mShadowRadiusArray = shadowRadiusArray;
        rebuildShadow(false);
    }

    /**
     * Path.addRoundRect reads eight values, one x/y pair per corner in Path's corner order, so the
     * array needs at least eight entries.
     */
    public void setRoundCornerRadiusArray(float[] roundCornerRadiusArray) {
        mRoundCornerRadiusArray = roundCornerRadiusArray;
        rebuildShadow(false);
    }
}
