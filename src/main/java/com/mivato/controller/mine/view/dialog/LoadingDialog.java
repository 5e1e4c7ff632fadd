/*
 * Loading indicator with an optional message and a spinning image, shown without dimming the
 * screen behind it. The static show methods pack the text and image id into the arguments, display
 * the fragment and return it so the caller can dismiss it later. initData reads the arguments,
 * sets the views and starts an endless rotation. A dismiss listener cancels that rotation when the
 * dialog closes.
 */
package com.mivato.controller.mine.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mivato.commonmodule.base.AbsDialogFragment;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;

/**
 * @Description：加载
 */
public class LoadingDialog extends JCDialogFragment {

    private static final String LOADING_TEXT = "loadingText";
    private static final String LOADING_IMAGE_ID = "loadingImageId";

    private TextView mTvLoadingText;
    private ImageView mIvLoadingImg;
    /**
     * Created in initData and cancelled on dismiss; it stays null if initData found no arguments.
     */
    private RotateAnimation animation;

    @Override
    public void initView() {
        mTvLoadingText = (TextView) findViewByID(R.id.tv_loading_text);
        mIvLoadingImg = (ImageView) findViewByID(R.id.iv_loading_image);
    }

    @Override
    public void setListener() {
        // Cancels the endless rotation when the dialog closes, so it stops together with the
        // dialog.
        setOnDismissListener(new AbsDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnimation();
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments there is nothing to show, so the dialog closes itself at once.
        if (arguments == null) {
            dismiss();
            return;
        }
        // Falls back to the common loading string when the key is absent or holds null. An empty
        // string is kept and skips the block below, leaving the text view as the layout sets it.
        String loadingText = arguments.getString(LOADING_TEXT, getString(R.string.common_loading));
        // The text-only show overload never stores an image id, so this default icon is used
        // there.
        int loadingImID = arguments.getInt(LOADING_IMAGE_ID, R.drawable.connect_loading_icon);
        if (!TextUtils.isEmpty(loadingText)) {
            mTvLoadingText.setVisibility(View.VISIBLE);
            mTvLoadingText.setText(loadingText);
        }
        mIvLoadingImg.setImageResource(loadingImID);
        //动画
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full 0 to 360 degree turn about the image centre every 1000 ms, restarted forever at
        // constant speed by the linear interpolator.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mIvLoadingImg.startAnimation(animation);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        //去掉背后半透明
        Window window = dialog.getWindow();
        if (window != null) {
            // Removes the dimmed backdrop so the screen behind stays fully visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    private void stopAnimation() {
        // hasStarted covers the case where the dialog closes before the animation has begun.
        if (animation != null && animation.hasStarted()) {
            animation.cancel();
        }
    }

    /**
     * Show Loading Dialog
     *
     * @param loadingText    loadingText
     * @param loadingImageId loadingImageId
     * @param manager        manager
     */
    public static LoadingDialog show(String loadingText, int loadingImageId, FragmentManager manager) {
        LoadingDialog loadingDialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LOADING_TEXT, loadingText);
        bundle.putInt(LOADING_IMAGE_ID, loadingImageId);
        loadingDialog.setArguments(bundle);
        loadingDialog.show(manager);
        return loadingDialog;
    }

    /**
     * Show Loading Dialog
     *
     * @param loadingText loadingText
     * @param manager     manager
     */
    public static LoadingDialog show(String loadingText, FragmentManager manager) {
        LoadingDialog loadingDialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(LOADING_TEXT, loadingText);
        loadingDialog.setArguments(bundle);
        loadingDialog.show(manager);
        return loadingDialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_loading;
    }
}
