package com.mivato.controller.device.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.controller.R;

/**
 * 通用标题栏: left image (closes the activity unless given another listener), centred title, right
 * text and right image, optional bottom line. It reads R.styleable.TitleBar by the same raw indices
 * as DeviceSetTitleBar: 0 bottom line, 1-5 left image padding (all, bottom, left, right, top),
 * 6 left image src, 7 left image visibility, 21-25 right image padding, 26 right image src,
 * 27 right image visibility, 28 right text, 29 right text color, 35 right text size,
 * 36 right text visibility, 37 title, 38 title color, 39 title size.
 */
public class TitleBar extends RelativeLayout {

    //此顺序与VISIBLE,INVISIBLE,GONE遍历出来的顺序对应，不要修改，否则与attr.xml文件不一致
    private static final int[] VISIBILITY_FLAGS = new int[]{VISIBLE, INVISIBLE, GONE};

    private final ImageView mIvLeft;
    private final ImageView mIvRight;
    private final TextView mTvTitle;
    private final TextView mTvRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        float density = getResources().getDisplayMetrics().density;

        mIvLeft = new ImageView(context);
        mIvLeft.setId(generateViewId());
        mIvLeft.setImageResource(array.getResourceId(6, 0));
        padding(mIvLeft, array, 1);
        mIvLeft.setVisibility(visibility(array, 7));
        mIvLeft.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        addView(mIvLeft, params(ALIGN_PARENT_LEFT, 0));

        mIvRight = new ImageView(context);
        mIvRight.setId(R.id.iv_right);
        mIvRight.setImageResource(array.getResourceId(26, 0));
        padding(mIvRight, array, 21);
        mIvRight.setVisibility(visibility(array, 27));
        addView(mIvRight, params(ALIGN_PARENT_RIGHT, 0));

        mTvRight = new TextView(context);
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setText(array.getString(28));
        mTvRight.setTextColor(array.getColor(29, 0xFF333333));
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(35, density * 14));
        mTvRight.setVisibility(visibility(array, 36));
        addView(mTvRight, params(LEFT_OF, mIvRight.getId()));

        mTvTitle = new TextView(context);
        mTvTitle.setSingleLine(true);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setText(array.getString(37));
        mTvTitle.setTextColor(array.getColor(38, 0xFF333333));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(39, density * 18));
        addView(mTvTitle, params(CENTER_HORIZONTAL, 0));

        if (array.getBoolean(0, false)) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2)));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(line, lp);
        }
        array.recycle();
    }

    private static LayoutParams params(int rule, int anchor) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule, anchor == 0 ? TRUE : anchor);
        return lp;
    }

    /**
     * Index base is the padding for all sides; base+1..base+4 override bottom, left, right, top.
     */
    private static void padding(View view, TypedArray array, int base) {
        int all = array.getDimensionPixelSize(base, 0);
        view.setPadding(array.getDimensionPixelSize(base + 2, all), array.getDimensionPixelSize(base + 4, all),
                array.getDimensionPixelSize(base + 3, all), array.getDimensionPixelSize(base + 1, all));
    }

    /**
     * Attribute values 0, 1, 2 are VISIBLE (the default), INVISIBLE, GONE.
     */
    private static int visibility(TypedArray array, int index) {
        return VISIBILITY_FLAGS[array.getInt(index, 0)];
    }

    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleText(int resId) {
        mTvTitle.setText(resId);
    }

    public void setRightImageVisibility(int visibility) {
        mIvRight.setVisibility(visibility);
    }

    public void setLeftImageOnClickListener(OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
    }

    public void setRightImageOnClickListener(OnClickListener listener) {
        mIvRight.setOnClickListener(listener);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    public void setRightImageResource(int resId) {
        mIvRight.setImageResource(resId);
    }

    public void setLeftImageResource(int resId) {
        mIvLeft.setImageResource(resId);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
    }
}
