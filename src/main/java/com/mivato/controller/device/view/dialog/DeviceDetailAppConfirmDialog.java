/*
 * Bottom-anchored confirmation dialog for an app action on a device, configured only through the
 * arguments Bundle written by newInstance. initData reads the event type and app name and picks
 * one of two layouts. The switch and stop-all types show a single title line. Start, stop,
 * uninstall and update show a title plus a description and set the confirm button text to match.
 * Clicking the confirm button passes the stored event type to the registered
 * OnPositiveButtonClickListener. Any handled click then dismisses the dialog.
 */
package com.mivato.controller.device.view.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.common.enums.AppConstant;

public class DeviceDetailAppConfirmDialog extends JCDialogFragment {

    private static final String EVENT_TYPE="eventType";
    private static final String APP_NAME="appName";
    private TextView mTvTitle;
    private TextView mTvDescription;
    /**
     * Kept after initData so the click handler can report which action was confirmed.
     */
    private int mEventType;
    private TextView mTvOtherTitle;
    private TextView mTvConfirm;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_device_detai_do_option;
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewByID(R.id.tv_option_title);
        mTvDescription = (TextView) findViewByID(R.id.tv_option_description);
        mTvOtherTitle = (TextView) findViewByID(R.id.tv_other_title);
        mTvConfirm = (TextView) findViewByID(R.id.tv_confirm);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.tv_cancel).setOnClickListener(clickListener);
        mTvConfirm.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
       Bundle bundle= getArguments();
       // Without arguments the event type stays 0 and the views keep whatever text and visibility
       // the layout gives them.
       if(null==bundle){
           return;
       }
        mEventType=bundle.getInt(EVENT_TYPE);
       // formatAppName calls length() on the value, so newInstance must be given a non-null app
       // name.
       String appName=formatAppName(bundle.getString(APP_NAME));

        // Every type in this branch uses only mTvOtherTitle. Only STOP_ALL changes the confirm
        // button's text, and the other three keep the layout's text.
        if(mEventType==AppConstant.Type.SWITCH.getValue()||mEventType==AppConstant.Type.SWITCH_OFF.getValue()
                ||mEventType==AppConstant.Type.SWITCH_ON.getValue()||mEventType==AppConstant.Type.STOP_ALL.getValue()){
            mTvOtherTitle.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            mTvDescription.setVisibility(View.GONE);
            if(mEventType==AppConstant.Type.SWITCH.getValue()){
                mTvOtherTitle.setText(getString(R.string.device_detail_app_tv_prompt_text_switch_title,appName));
            }else if(mEventType==AppConstant.Type.SWITCH_OFF.getValue()){
                mTvOtherTitle.setText(getString(R.string.device_change_app_dialog_switch_self_text));
            }else if(mEventType==AppConstant.Type.SWITCH_ON.getValue()){
                mTvOtherTitle.setText(getString(R.string.device_change_app_dialog_switch_auto_text));
            }else if(mEventType==AppConstant.Type.STOP_ALL.getValue()){
                mTvOtherTitle.setText(getString(R.string.device_change_app_dialog_close_all_text));
                mTvConfirm.setText(getString(R.string.common_close));

            }
            return;
        }

        mTvOtherTitle.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvDescription.setVisibility(View.VISIBLE);
        String title="";
        String message="";
        // This default confirm text stays for UPDATE and for any unmatched type. An unmatched type
        // also leaves the title and description empty.
        String positiveText=getString(R.string.common_confirm_text_2);
        if(mEventType==AppConstant.Type.START.getValue()){
            String tvContent=getString(R.string.device_detail_app_tv_start);
            message=getString(R.string.device_detail_app_tv_prompt_text_option_start_description);
            title=getString(R.string.device_detail_app_tv_prompt_text_option_title,tvContent,appName);
            positiveText=getString(R.string.common_start);
        }else if(mEventType==AppConstant.Type.STOP.getValue()){
            String tvContent=getString(R.string.device_detail_app_tv_stop);
            message=getString(R.string.device_detail_app_tv_prompt_text_option_stop_description);
            title=getString(R.string.device_detail_app_tv_prompt_text_option_title,tvContent,appName);
            positiveText=getString(R.string.common_close);
        }else if(mEventType==AppConstant.Type.UNINSTALL.getValue()){
            String tvContent=getString(R.string.device_detail_app_tv_uninstall);
            message=getString(R.string.device_detail_app_tv_prompt_text_option_uninstall_description);
            title=getString(R.string.device_detail_app_tv_prompt_text_option_title,tvContent,appName);
            positiveText=getString(R.string.device_detail_app_tv_uninstall);
        }else if(mEventType==AppConstant.Type.UPDATE.getValue()){
            message=getString(R.string.device_detail_app_tv_prompt_text_option_update_description,appName);
            title=getString(R.string.device_detail_app_tv_prompt_text_update);
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mTvConfirm.setText(positiveText);
        mTvTitle.setText(title);
        mTvDescription.setText(message);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window win=dialog.getWindow();
        if(win==null){
            return dialog;
        }
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    PreventRepeatOnClickListener clickListener=new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            int id=v.getId();
            // The cancel button falls through to dismiss without notifying the listener. The
            // confirm button also dismisses, and a missing listener is skipped.
            if(id==R.id.tv_confirm){
                if(null!=mLisetner){
                    mLisetner.onPositiveButtonClick(mEventType);
                }
            }
            dismiss();
        }
    };
    /**
     * Names longer than 8 characters are cut to their first 8 plus "...". A 10-character name
     * becomes 11 characters, while names of 8 or fewer pass through unchanged.
     */
    private String formatAppName(String appName){
        StringBuffer buffer=new StringBuffer();
        if(appName.length()>8){
            buffer.append(appName.substring(0,8));
            buffer.append("...");
            return buffer.toString();
        }
        return appName;
    }
    public static DeviceDetailAppConfirmDialog newInstance(int eventType,String appName ){
        Bundle bundle=new Bundle();
        bundle.putInt(EVENT_TYPE,eventType);
        bundle.putString(APP_NAME,appName);
        DeviceDetailAppConfirmDialog dialog=new DeviceDetailAppConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Not stored in the arguments Bundle, so it must be set through the setter on the instance
     * that is shown.
     */
    private OnPositiveButtonClickListener mLisetner;
    public DeviceDetailAppConfirmDialog setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener){
        this.mLisetner =listener;
        return this;
    }
    public interface OnPositiveButtonClickListener{
        void onPositiveButtonClick(int eventType);
    }
}
