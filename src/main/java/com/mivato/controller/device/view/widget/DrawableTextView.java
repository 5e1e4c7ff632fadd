/*
 * Lays out an icon and a label in one LinearLayout, with the icon on a chosen side of the text.
 * The constructor builds both child views from styled attributes, then a direction value picks the
 * orientation and the order in which they are added: icon first for left or top, text first for
 * right or bottom. Selected and enabled states set on the container are pushed down to both
 * children, so state-aware images and text colours follow the whole view.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivato.controller.R;

/**
 * 描述 ： 带前置图片（四个方向）的TextView
 */
public class DrawableTextView extends LinearLayout {
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * 前置图片方向
     */
    private enum DrawableDirection {
        LEFT(0),
        TOP(1),
        RIGHT(2),
        BOTTOM(3);

        int value;

        DrawableDirection(int value) {
            this.value = value;
        }

        /**
         * Returns null for any value outside 0–3.
         */
        private static DrawableDirection getByValue(int value) {
            for (DrawableDirection drawableDirection : DrawableDirection.values()) {
                if (value == drawableDirection.value) {
                    return drawableDirection;
                }
            }
            return null;
        }
    }

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        try {
            initImageView(context, typedArray);
            initTextView(context, typedArray);

            //前置图片方向
            DrawableDirection drawableDirection = DrawableDirection.getByValue(typedArray.getInteger(5, 0));
            if (drawableDirection == DrawableDirection.LEFT) {
                setOrientation(HORIZONTAL);
                addView(mImageView);
                addView(mTextView);
            } else if (drawableDirection == DrawableDirection.TOP) {
                setOrientation(VERTICAL);
                addView(mImageView);
                addView(mTextView);
            } else if (drawableDirection == DrawableDirection.RIGHT) {
                setOrientation(HORIZONTAL);
                addView(mTextView);
                addView(mImageView);
            } else if (drawableDirection == DrawableDirection.BOTTOM) {
                setOrientation(VERTICAL);
                addView(mTextView);
                addView(mImageView);
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Forwarded to every current child so that selector drawables and colour lists in the icon
        // and text react to the container's state.
        super.setSelected(selected);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarded for the same reason as setSelected, so that both children draw their disabled
        // state.
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * 初始化ImageView
     */
    private void initImageView(Context context, TypedArray typedArray) {
        mImageView = new ImageView(context);
        //图标大小
        int width = typedArray.getDimensionPixelSize(11, LayoutParams.WRAP_CONTENT);
        int height = typedArray.getDimensionPixelSize(6, LayoutParams.WRAP_CONTENT);
        //与图标的间距
        int marginLeft = typedArray.getDimensionPixelSize(7, 0);
        int marginRight = typedArray.getDimensionPixelSize(8, 0);
        int marginTop = typedArray.getDimensionPixelSize(9, 0);
        int marginBottom = typedArray.getDimensionPixelSize(4, 0);

        // All four margins are set because the icon may sit on any side of the text, depending on
        // the direction.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        layoutParams.topMargin = marginTop;
        layoutParams.bottomMargin = marginBottom;
        mImageView.setLayoutParams(layoutParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int imgSrc = typedArray.getResourceId(2, 0);
        mImageView.setImageResource(imgSrc);
        // Values 0, 1 and 2 map to visible, invisible and gone; any other value leaves the
        // ImageView visible, which is its default.
        int visibility = typedArray.getInt(10, 0);
        if (visibility == 0) {
            mImageView.setVisibility(VISIBLE);
        } else if (visibility == 1) {
            mImageView.setVisibility(INVISIBLE);
        } else if (visibility == 2) {
            mImageView.setVisibility(GONE);
        }
    }

    /**
     * 初始化TextView
     */
    private void initTextView(Context context, TypedArray typedArray) {
        mTextView = new TextView(context);
        // The label wraps its content so it sizes to its text; with centre gravity on the
        // container, the icon and text stay grouped in the middle.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(layoutParams);
        String textContent = typedArray.getString(3);
        mTextView.setText(textContent);
        int textSize = typedArray.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.px28));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A ColorStateList lets the colour change with the selected and enabled states pushed down
        // by the container. If the attribute is absent, the TextView keeps its default colour.
        ColorStateList textColor = typedArray.getColorStateList(1);
        if (textColor != null) {
            mTextView.setTextColor(textColor);
        }
    }

    //get & set
    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 设置TextView文本
     */
    public final void setText(CharSequence charSequence) {
        mTextView.setText(charSequence);
    }

    /**
     * 设置ImageView图标
     */
    public final void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }
}
