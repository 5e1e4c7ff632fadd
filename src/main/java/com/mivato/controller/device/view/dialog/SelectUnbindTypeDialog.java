/*
 * Bottom sheet that lets the user pick one of three unbind types for a device and reports the
 * choice to a listener. newInstance puts the DeviceBean in the arguments, and initData reads it
 * back; for an offline device it hides the second and third buttons, so only type 0 can be chosen.
 * Each type button sends its numeric code and its own label text to the listener and then
 * dismisses. The cancel button dismisses without calling the listener.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.util.SystemUtil;

/**
 * Description：选择解绑类型弹窗
 */
public class SelectUnbindTypeDialog extends JCDialogFragment {
    private static final String DEVICE_BEAN="deviceBean";

    private Button mBtnUnbindType1;
    private Button mBtnUnbindType2;
    private Button mBtnUnbindType3;


    /**
     * Optional. When it is null, a type button still dismisses the dialog but the choice is not
     * reported anywhere, so set it before the user can click.
     */
    private OnSelectUnbindTypeListener mOnSelectUnbindTypeListener;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_select_unbind_type;
    }

    @Override
    public void initView() {
        mBtnUnbindType1 = findViewByID(R.id.btn_unbind_type_1);
        mBtnUnbindType2 = findViewByID(R.id.btn_unbind_type_2);
        mBtnUnbindType3 = findViewByID(R.id.btn_unbind_type_3);
    }

    @Override
    public void setListener() {
        // The codes are fixed per button: 0, 10 and 20 in order. The label passed along is read
        // from the button at click time, so the caller can show exactly the text the user tapped.
        mBtnUnbindType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectUnbindTypeListener != null){
                    mOnSelectUnbindTypeListener.onSelect(0,mBtnUnbindType1.getText().toString());
                }
                dismiss();
            }
        });
        mBtnUnbindType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectUnbindTypeListener != null){
                    mOnSelectUnbindTypeListener.onSelect(10,mBtnUnbindType2.getText().toString());
                }
                dismiss();
            }
        });
        mBtnUnbindType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectUnbindTypeListener != null){
                    mOnSelectUnbindTypeListener.onSelect(20,mBtnUnbindType3.getText().toString());
                }
                dismiss();
            }
        });
        findViewByID(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        // This uses the buttons found in initView, so initView must have run first. A getOnline()
        // value of 0 marks the device as offline.
        DeviceBean deviceBean = ((DeviceBean) getArguments().getSerializable(DEVICE_BEAN));
        //设备不在线时,只保留第一种解绑方式
        if (deviceBean.getOnline()==0){
            mBtnUnbindType2.setVisibility(View.GONE);
            mBtnUnbindType3.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.BOTTOM);
        // Width is the real screen width minus R.dimen.px40, and height wraps the content. For
        // example, a 1080-pixel screen with that dimension at 40 pixels gives a 1040-pixel-wide
        // sheet anchored to the bottom.
        window.setLayout(SystemUtil.getRealScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.px40), ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 设置点击监听器
     */
    public void setOnSelectUnbindTypeListener(OnSelectUnbindTypeListener listener){
        mOnSelectUnbindTypeListener = listener;
    }

    public static SelectUnbindTypeDialog newInstance(DeviceBean deviceBean) {
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_BEAN,deviceBean);

        SelectUnbindTypeDialog fragment = new SelectUnbindTypeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 点击选择解绑类型的回调
     */
    public interface OnSelectUnbindTypeListener {
        /**
         * 选择解绑类型
         * @param unbindType 解绑类型：0、10、20
         * @param title 所选按钮的文字
         */
        void onSelect(int unbindType,String title);
    }
}
