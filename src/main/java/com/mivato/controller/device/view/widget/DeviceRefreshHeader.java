/*
 * Supplies a pull-to-refresh header through the refresh layout's RefreshHeader callbacks. It shows
 * a fixed-height background image, with a status text and a spinning icon both pinned to the
 * bottom centre, so the state handling shows one of them at a time. The layout paints BG_COLOR
 * behind it once initialised and starts the icon's animation when the user releases. Icon and text
 * swap as the state changes, and on finish the icon stops and a success or failure message stays
 * for FINISH_DURATION milliseconds.
 */
package com.mivato.controller.device.view.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.market.view.widget.ProgressDrawable;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class DeviceRefreshHeader extends FrameLayout implements RefreshHeader {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int BG_COLOR = 0xFF003FED;
    private static final int FINISH_DURATION = 500;

    /**
     * These texts are shared by all instances, so assigning new text changes what every header
     * shows from then on.
     */
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_LOADING = "正在加载...";

    protected ImageView mIvLoading;
    protected TextView mTextView;

    public DeviceRefreshHeader(Context context) {
        this(context, null);
    }

    public DeviceRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px155)));
        imageView.setImageResource(R.drawable.device_refresh_header_bg);
        addView(imageView);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px24));
        mTextView.setTextColor(TEXT_COLOR);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(mTextView, layoutParams);

        mIvLoading = new ImageView(context);
        // Only configures the interpolator for later property animations on the icon; nothing
        // starts here.
        mIvLoading.animate().setInterpolator(new LinearInterpolator());
        // The icon is started and stopped only through the Animatable checks in onReleased and
        // onFinish.
        ProgressDrawable progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0xFFFFFFFF);
        mIvLoading.setImageDrawable(progressDrawable);
        LayoutParams layoutParams1 = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.px40),
                getResources().getDimensionPixelSize(R.dimen.px40)
        );
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(mIvLoading, layoutParams1);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The header slides down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        // Asks the layout to paint BG_COLOR behind the header area.
        kernel.requestDrawBackgroundForHeader(BG_COLOR);
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Drawable drawable = mIvLoading.getDrawable();
        // The drawable is animated only if it implements Animatable; otherwise the icon stays
        // static.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        Drawable drawable = mIvLoading.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        // The icon is hidden here so only the result text shows; onStateChanged makes it visible
        // again when the next pull begins.
        mIvLoading.setVisibility(INVISIBLE);
        if (isSuccess) {
            mTextView.setText(REFRESH_HEADER_FINISH);
        } else {
            mTextView.setText(REFRESH_HEADER_FAILED);
        }
        // Returned to the layout as the time, in milliseconds, to keep the finished state on
        // screen.
        return FINISH_DURATION;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Example: a new pull goes through PullDownToRefresh, which clears any old result text and
        // shows the icon again. ReleaseToRefresh only clears the text and leaves the icon as it
        // was. Loading hides the icon and shows the loading text.
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case RefreshReleased:
            case Refreshing:
                mTextView.setText("");
                mIvLoading.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                mTextView.setText("");
                break;
            case Loading:
                mIvLoading.setVisibility(INVISIBLE);
                mTextView.setText(REFRESH_HEADER_LOADING);
                break;
            default:
                break;
        }
    }
}
