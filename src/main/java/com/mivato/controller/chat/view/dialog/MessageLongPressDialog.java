/*
 * A popup shown on long-pressing a chat message, offering copy and delete, with a small arrow
 * pointing at the message. newInstance packs the position, arrow direction, arrow side and the
 * MessageBean into the arguments. customDialog places the window at x and y with no dimming,
 * initView binds the root and both arrow views, and initData restores the message and sets up the
 * arrow. The click handlers use the message stored by initData, so it must be set before a tap.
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

/**
 * 消息框 长按显示弹窗
 */
public class MessageLongPressDialog extends JCDialogFragment {
    private static final String X = "x";
    private static final String Y = "y";
    private static final String DOWN_TRIANGLE = "downTriangle";
    private static final String TRIANGLE_AT_RIGHT = "triangleAtRight";
    private static final String MESSAGE_BEAN = "messageBean";

    /**
     * @param x             距左边距离
     * @param y             距上边距离
     * @param downTriangle   是否将向下箭头显示（false：显示向上箭头）
     * @param triangleAtRight 箭头是否在 弹窗的右侧
     * @param messageBean   长按 消息BEAN
     */
    public static MessageLongPressDialog newInstance(int x, int y, boolean downTriangle, boolean triangleAtRight, MessageBean messageBean) {
        Bundle args = new Bundle();
        args.putInt(X, x);
        args.putInt(Y, y);
        args.putBoolean(DOWN_TRIANGLE, downTriangle);
        args.putBoolean(TRIANGLE_AT_RIGHT, triangleAtRight);
        // The bean goes in as a Serializable, which initData casts back to MessageBean.
        args.putSerializable(MESSAGE_BEAN, messageBean);
        MessageLongPressDialog fragment = new MessageLongPressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Root layout whose measured width decides where a right-side arrow goes.
     */
    private RoundCornerLayout mRlRoot;
    private ImageView mIvUpTriangle;
    private ImageView mIvDownTriangle;
    private MessageBean mMessageBean; // 长按 消息BEAN

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        Bundle args = getArguments();
        if (args == null) {
            return dialog;
        }
        int x = args.getInt(X, 0);
        int y = args.getInt(Y, 0);
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.getAttributes().x = x;
        window.getAttributes().y = y;
        // A dim amount of 0 keeps the chat behind fully visible while the popup is open.
        window.setDimAmount(0);
        return dialog;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_message_long_press;
    }

    @Override
    public void initView() {
        mRlRoot = findViewByID(R.id.rl_root);
        mIvUpTriangle = findViewByID(R.id.iv_up_triangle);
        mIvDownTriangle = findViewByID(R.id.iv_down_triangle);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip is labelled with the app name and holds the message content as
                    // plain text; the toast shows only when a clipboard service was found, but the
                    // dialog closes either way.
                    ClipData clip = ClipData.newPlainText(getContext().getResources().getString(R.string.app_name),
                            mMessageBean.getContent());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.show("已复制到剪贴板");
                }
                dismiss();
            }
        });
        findViewByID(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resultCode = JMClient.SINGLETON.getMessageManager().deleteById(mMessageBean.getPid());
                // The DELETE_MESSAGE event carrying the bean is posted on EventBus only when
                // deleteById returns 1; any other result just closes the dialog.
                if (resultCode == 1) {
                    EventBus.getDefault().post(new EventBean<>(EventBean.Type.DELETE_MESSAGE,
                            mMessageBean));
                }
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mMessageBean = (MessageBean) args.getSerializable(MESSAGE_BEAN);
        // A missing message closes the dialog at once, since copy and delete both need it.
        if (mMessageBean == null) {
            dismiss();
            return;
        }
        boolean downTriangle = args.getBoolean(DOWN_TRIANGLE);
        final boolean triangleAtRight = args.getBoolean(TRIANGLE_AT_RIGHT);
        // Only the chosen arrow is visible; initView must already have bound both arrow views.
        if (downTriangle) {
            // 显示下方三角
            mIvUpTriangle.setVisibility(View.GONE);
            mIvDownTriangle.setVisibility(View.VISIBLE);
            // Positioning is posted so it runs after layout, when measured widths are known;
            // before the first layout pass they read 0.
            mIvDownTriangle.post(new Runnable() {
                @Override
                public void run() {
                    if (triangleAtRight) {
                        // Right side: x = root width minus the px20 margin minus arrow width, e.g.
                        // root 600, px20 resolving to 20 and arrow 30 gives x = 550; the left side
                        // uses px20 alone.
                        mIvDownTriangle.setX(mRlRoot.getMeasuredWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.px20) - mIvDownTriangle.getMeasuredWidth());
                    } else {
                        mIvDownTriangle.setX(getContext().getResources().getDimensionPixelSize(R.dimen.px20));
                    }
                }
            });
        } else {
            mIvUpTriangle.setVisibility(View.VISIBLE);
            mIvDownTriangle.setVisibility(View.GONE);
            mIvUpTriangle.post(new Runnable() {
                @Override
                public void run() {
                    // Same placement rule for the upward arrow, with the margin kept from the
                    // root's right or left edge.
                    if (triangleAtRight) {
                        mIvUpTriangle.setX(mRlRoot.getMeasuredWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.px20) - mIvUpTriangle.getMeasuredWidth());
                    } else {
                        mIvUpTriangle.setX(getContext().getResources().getDimensionPixelSize(R.dimen.px20));
                    }
                }
            });
        }
    }

}
