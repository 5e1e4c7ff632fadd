/*
 * Title bar for device settings screens. It inflates a fixed layout into itself and styles the
 * left text, left icon, title and bottom line from TitleBar attributes read by index. Visibility
 * attributes are enum integers that are mapped through VISIBILITY_FLAGS. Back clicks finish the
 * hosting Activity when the context is one; the left icon otherwise falls back to a listener set
 * later through setDeviceSetTitleBarActionListen. The two right-hand icons open a device info
 * dialog or start DeviceDetailActivity, and getters expose child views so callers can customise
 * them further.
 */
package com.mivato.controller.deviceset.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivato.controller.R;
import com.mivato.controller.device.view.activity.DeviceDetailActivity;
import com.mivato.controller.device.view.dialog.DeviceInfoDialog;

/**
 * describe: 设备设置页自定义的 titleBar
 */
public class DeviceSetTitleBar extends FrameLayout {

    /**
     * Used only by the left icon when the context is not an Activity; while it is null, that click
     * does nothing.
     */
    private IDeviceSetTitleBarAction actionListener;
    private View mAppFloatButton;
    private TextView mTvLeft;
    private ImageView mIvLeft;
    private TextView mTvTitle;
    private View mViewBottomLine;
    private ImageView mIvMore;
    private ImageView mIvClose;

    //此顺序与VISIBLE,INVISIBLE,GONE遍历出来的顺序对应，不要修改，否则与attr.xml文件不一致
    private static final int[] VISIBILITY_FLAGS = new int[]{
            View.VISIBLE,
            INVISIBLE,
            View.GONE};

    /**
     * Passes on to the three-argument constructor with null attributes, so each attribute read
     * below takes its default.
     */
    public DeviceSetTitleBar(Context context) {
        this(context, null);
    }

    public DeviceSetTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceSetTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_device_set_title_bar, this);
        // Because this view is passed as the root, the layout is attached to it, so lookups on
        // this view and on the returned view find the same children.
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mAppFloatButton = inflate.findViewById(R.id.ll_h5_title_bar);
        mIvLeft = (ImageView) inflate.findViewById(R.id.iv_left);
        mTvLeft = (TextView) inflate.findViewById(R.id.tv_left);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mIvMore = (ImageView) inflate.findViewById(R.id.iv_h5_title_device);
        mIvClose = (ImageView) inflate.findViewById(R.id.iv_h5_title_back);
        mViewBottomLine = inflate.findViewById(R.id.view_h5_title_bottom_line);

        /**
         * 获取自定义的属性用typearry
         */
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        /*
         * root_layout 总布局
         */
        //padding
        rlRoot.setPadding(
                (int)
                        array.getDimension(18,
                                0),
                (int)
                        array.getDimension(20,
                                0),
                (int)
                        array.getDimension(19,
                                0),
                (int)
                        array.getDimension(17,
                                0));

        /**左侧文字*/
        mTvLeft.setText(
                array.getString(8));
        // getDimension returns pixels, and dividing by density gives the number setTextSize treats
        // as sp. With density 3, a 42px attribute becomes 14, and the default works out to 14 on
        // any screen.
        mTvLeft.setTextSize(
                array.getDimension(
                        15,
                        context.getResources().getDisplayMetrics().density * 14) / context.getResources().getDisplayMetrics().density);
        mTvLeft.setTextColor(
                array.getColor(
                        9,
                        0xFF333333));
        // Index 10 supplies a shared padding for any side of the left text whose own attribute is
        // absent.
        int defaultPadding = array.getDimensionPixelSize(10, 0);
        mTvLeft.setPadding(
                (int)
                        array.getDimension(12,
                                defaultPadding),
                (int)
                        array.getDimension(14,
                                defaultPadding),
                (int)
                        array.getDimension(13,
                                defaultPadding),
                (int)
                        array.getDimension(11,
                                defaultPadding));
        // Unlike the left icon, the left text has no listener fallback when the context is not an
        // Activity.
        mTvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        int settingsVisibility = array.getInt(16, 0);
        // The enum value indexes VISIBILITY_FLAGS, so 0 means VISIBLE, 1 means INVISIBLE and 2
        // means GONE. Any value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        mTvLeft.setVisibility(VISIBILITY_FLAGS[settingsVisibility]);

        /********左侧图片********/
        mIvLeft.setImageResource(
                array.getResourceId(
                        6,
                        0));
        //padding
        float defaultPadding2 =
                array.getDimension(
                        1,
                        0);
        // Each side uses its own attribute, or the shared index-1 padding when that side is unset.
        mIvLeft.setPadding(
                (int)
                        array.getDimension(
                                3,
                                defaultPadding2),
                (int)
                        array.getDimension(
                                5,
                                defaultPadding2),
                (int)
                        array.getDimension(
                                4,
                                defaultPadding2),
                (int)
                        array.getDimension(
                                2,
                                defaultPadding2));
        mIvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //在context是Activity的情况，默认关闭Activity，保证点击有反应
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                    //否则交给actionListener处理
                } else if(actionListener != null) {
                    actionListener.backToPrevious();
                }
            }
        });
        settingsVisibility = array.getInt(7, 0);
        mIvLeft.setVisibility(VISIBILITY_FLAGS[settingsVisibility]);

        /****标题*******/
        mTvTitle.setText(

                array.getString(
                        37));
        // Uses the same pixel-to-sp conversion as the left text, defaulting to 18.
        mTvTitle.setTextSize(
                array.getDimension(
                        39,
                        context.getResources().getDisplayMetrics().density * 18) / context.getResources().getDisplayMetrics().density);
        mTvTitle.setTextColor(
                array.getColor(
                        38,
                        0xFF333333));
        // The bottom line stays hidden unless the boolean attribute is set to true.
        mViewBottomLine.setVisibility(array.getBoolean(0,false) ? VISIBLE : GONE);
        // All attribute reads must happen before this call, because the TypedArray is handed back
        // for reuse and must not be read afterwards.
        array.recycle();

        mIvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs a support FragmentManager, so in any other kind of context the
                // click does nothing.
                if(getContext() instanceof FragmentActivity){
                    new DeviceInfoDialog().show(((FragmentActivity)getContext()).getSupportFragmentManager());
                }
            }
        });
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts DeviceDetailActivity whatever the context type is.
                DeviceDetailActivity.start(getContext());
            }
        });
    }

    /**
     * 设置中间标题
     * @param text
     */
    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    /**
     * 设置中间标题
     * @param resId
     */
    public void setTitleText(int resId) {
        // Resolves the string resource first; an unknown id throws Resources.NotFoundException.
        String text = getContext().getString(resId);
        mTvTitle.setText(text);
    }

    /**
     * 设置标题栏操作监听
     * @param actionListener 监听
     */
    public void setDeviceSetTitleBarActionListen(IDeviceSetTitleBarAction actionListener) {
        // 以最后设置的监听为准
        this.actionListener = actionListener;
    }

    /**
     * Within this class only backToPrevious is called.
     */
    interface IDeviceSetTitleBarAction {
        // 显示设备信息弹窗
        public void showDeviceInfoPop();

        // 关闭DeviceSetActivity
        public void closeDeviceSet();

        // 回到上一页
        public void backToPrevious();
    }

    /* 返回各种控件 */
    public TextView getTvTitle() {
        return mTvTitle;
    }
    public ImageView getIvMore() {
        return mIvMore;
    }
    /**
     * 获得 {@link #mIvLeft}.
     * @return {@link #mIvLeft}.
     */
    public ImageView getLeftImageView() {
        return mIvLeft;
    }

    public TextView getLeftTextView() {
        return mTvLeft;
    }

    /**
     * Takes a View visibility constant and applies it to the ll_h5_title_bar container, separately
     * from the attribute-driven settings above.
     */
    public void setAppFloatButtonVisibility(int visibility) {
        mAppFloatButton.setVisibility(visibility);
    }
}
