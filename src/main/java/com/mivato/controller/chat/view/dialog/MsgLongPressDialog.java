/*
 * Shows a popup for a long-pressed chat message at window coordinates the caller supplies, with
 * Copy and Delete actions. newInstance packs the position, the pointer triangle's side and the
 * MessageBean into arguments. initData reads them back, picks the up or down triangle and places
 * it horizontally once layout has measured the views, and customDialog applies the coordinates to
 * the window. Copy writes the message content to the clipboard. Delete removes the message through
 * JMClient and, when that succeeds, posts a DELETE_MESSAGE event on the default EventBus; both
 * actions close the popup.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.RoundCornerLayout;
import com.mivato.controller.util.ToastUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;

import org.greenrobot.eventbus.EventBus;

public class MsgLongPressDialog extends JCDialogFragment {
    private static final String X = "x";
    private static final String Y = "y";
    private static final String DOWN_TRIANGLE = "downTriangle";
    private static final String TRIANGLE_AT_RIGHT = "triangleAtRight";
    private static final String MESSAGE_BEAN = "messageBean";
    private RoundCornerLayout mRlRoot;
    private ImageView mIvUpTriangle;
    private ImageView mIvDownTriangle;
    /**
     * Set from the arguments in initData, and read by both click handlers, which therefore assume
     * initData found a bean.
     */
    private MessageBean mMessageBean;

    /**
     * x and y become top-left window offsets in customDialog. isDownTriangle shows the triangle
     * below the bubble instead of above it, and isTriangleAtRight pins it near the right edge
     * rather than the left.
     */
    public static MsgLongPressDialog newInstance(
            int x,
            int y,
            boolean isDownTriangle,
            boolean isTriangleAtRight,
            MessageBean messageBean) {
        Bundle args = new Bundle();
        args.putInt(X, x);
        args.putInt(Y, y);
        args.putBoolean(DOWN_TRIANGLE, isDownTriangle);
        args.putBoolean(TRIANGLE_AT_RIGHT, isTriangleAtRight);
        args.putSerializable(MESSAGE_BEAN, messageBean);
        MsgLongPressDialog fragment = new MsgLongPressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_msg_long_press;
    }

    @Override
    public void initView() {
        // initData and its posted runnables dereference these fields, so they depend on this
        // method having assigned them first.
        mRlRoot = (RoundCornerLayout) findViewByID(R.id.rl_root);
        mIvUpTriangle = (ImageView) findViewByID(R.id.iv_up_triangle);
        mIvDownTriangle = (ImageView) findViewByID(R.id.iv_down_triangle);
    }

    @Override
    public void setListener() {
        // 复制
        findViewByID(R.id.ll_copy)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If no clipboard service is returned, nothing is copied and no
                                // toast appears, but the popup still closes.
                                ClipboardManager clipboard =
                                        (ClipboardManager)
                                                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    // The app name is only the clip's label; the text that gets
                                    // pasted is the message content.
                                    ClipData clip =
                                            ClipData.newPlainText(
                                                    getContext()
                                                            .getResources()
                                                            .getString(R.string.app_name),
                                                    mMessageBean.getContent());
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.show("已复制到剪贴板");
                                }
                                dismiss();
                            }
                        });
        // 删除
        findViewByID(R.id.ll_delete)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event is posted only when deleteById returns 1. Any other
                                // result just closes the popup, so subscribers never hear of it.
                                if (JMClient.SINGLETON.getMessageManager().deleteById(mMessageBean.getPid()) == 1) {
                                    EventBus.getDefault()
                                            .post(
                                                    new EventBean<>(
                                                            EventBean.Type.DELETE_MESSAGE,
                                                            mMessageBean));
                                }
                                dismiss();
                            }
                        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments the triangles keep their layout visibility and mMessageBean stays
        // null.
        if (arguments == null) {
            return;
        }
        mMessageBean = (MessageBean) arguments.getSerializable(MESSAGE_BEAN);
        // A missing bean closes the popup at once, since neither action can work without it.
        if (mMessageBean == null) {
            dismiss();
            return;
        }

        boolean isDownTriangle = arguments.getBoolean(DOWN_TRIANGLE);
        boolean isTriangleAtRight = arguments.getBoolean(TRIANGLE_AT_RIGHT);
        if (isDownTriangle) {
            mIvUpTriangle.setVisibility(View.GONE);
            mIvDownTriangle.setVisibility(View.VISIBLE);
            // setX is deferred with post because measured widths are still 0 before the first
            // layout pass. Run directly, the right-side formula would give 0 minus the margin
            // minus 0, a negative x.
            mIvDownTriangle.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isTriangleAtRight) {
                                // In the right-aligned case, x is the root width minus the margin
                                // minus the triangle width. For example, a 300 px root, a 20 px
                                // margin and a 24 px triangle give x = 256, leaving a 20 px gap on
                                // the right.
                                mIvDownTriangle.setX(
                                        mRlRoot.getMeasuredWidth()
                                                - getContext()
                                                        .getResources()
                                                        .getDimensionPixelSize(R.dimen.px20)
                                                - mIvDownTriangle.getMeasuredWidth());
                            } else {
                                // In the left-aligned case, the triangle starts one margin in from
                                // the root's left edge.
                                mIvDownTriangle.setX(
                                        getContext()
                                                .getResources()
                                                .getDimensionPixelSize(R.dimen.px20));
                            }
                        }
                    });
        } else {
            mIvUpTriangle.setVisibility(View.VISIBLE);
            mIvDownTriangle.setVisibility(View.GONE);
            mIvUpTriangle.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isTriangleAtRight) {
                                mIvUpTriangle.setX(
                                        mRlRoot.getMeasuredWidth()
                                                - getContext()
                                                        .getResources()
                                                        .getDimensionPixelSize(R.dimen.px20)
                                                - mIvUpTriangle.getMeasuredWidth());
                            } else {
                                mIvUpTriangle.setX(
                                        getContext()
                                                .getResources()
                                                .getDimensionPixelSize(R.dimen.px20));
                            }
                        }
                    });
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        Bundle arguments = getArguments();
        if (arguments == null) {
            return dialog;
        }
        int x = arguments.getInt(X, 0);
        int y = arguments.getInt(Y, 0);

        // TOP|LEFT gravity makes the x and y attributes plain offsets from the top-left, so the
        // caller's coordinates are used unchanged. Missing values default to 0.
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        window.getAttributes().x = x;
        window.getAttributes().y = y;

        // A dim amount of 0 keeps the chat behind the popup at full brightness.
        window.setDimAmount(0.0f);
        return dialog;
    }
}
