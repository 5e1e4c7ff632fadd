/*
 * Shows an app's icon, name and ID in a centered dialog, optionally with author and introduction,
 * plus a select button whose state depends on the chat command keyword. Callers build it with
 * newInstance, which packs the app bean, the show-all flag and the keyword into the arguments.
 * initData reads them back, lets dealView configure the right button from the keyword and the
 * bean's current selection, then has showUI fill the views. Pressing the right button flips the
 * bean's selected flag, hands that same bean to the registered listener and closes the dialog,
 * while long-pressing the ID copies it to the clipboard.
 */
package com.mivato.controller.chat.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.ToastUtil;

/**
 * 支持三种配置:1.显示基本信息 2.显示详细信息 3.对指令框改对话的扩展
 */
public class AppDetailCommonDialog extends JCDialogFragment {
    /**
     * Command keywords compared with the keyword argument; of these, only the five list keywords
     * are tested in dealView.
     */
    public static final String COMMAND_APP_INSTALL = "app install";
    public static final String COMMAND_APP_LIST = "app list";
    public static final String COMMAND_APP_LIST_RENEWABLE = "app list renewable";
    public static final String COMMAND_APP_LIST_INSTALLABLE = "app list installable";
    public static final String COMMAND_APP_RUN = "app run";
    public static final String COMMAND_APP_STOP = "app stop";
    public static final String COMMAND_APP_UNINSTALL = "app uninstall";
    public static final String COMMAND_APP_UPDATE = "app update";
    public static final String COMMAND_APP_LIST_RUNNING = "app list running";
    public static final String COMMAND_APP_LIST_STOPPED = "app list stopped";
    
    /**
     * Argument keys shared by newInstance, which writes them, and initData, which reads them;
     * changing one side alone makes the value read back as null or false.
     */
    private static final String APP_INFO = "appInfo";
    private static final String SHOW_ALL_INFO = "showAllInfo";
    private static final String KEYWORD = "keyWord";
    
    private ImageView mIvAppImg;
    private TextView mTvAppName;
    private TextView mTvAppId;
    private View mDetailView;
    private TextView mTvAuthor;
    private TextView mTvIntroduce;
    private Button mBtnClose;
    private TextView mBtnRight;
    private OnPositiveButtonClickListener mListener;
    /**
     * Bean from the arguments; the right button changes its selected flag in place before passing
     * it to the listener.
     */
    private AppInfoBean appInfoBean;
    /**
     * Keyword from the arguments and possibly null; dealView only calls equals on the constants,
     * so null matches no case.
     */
    private String mCurrentKeyWord;
    
    @Override
    public int initLayoutId() {
        return R.layout.dialog_common_app_detail;
    }
    
    /**
     * Binds the views; setListener dereferences these fields, so it has to run after this method.
     */
    @Override
    public void initView() {
        mIvAppImg = findViewByID(R.id.iv_app_img);
        mTvAppName = findViewByID(R.id.tv_app_name);
        mTvAppId = findViewByID(R.id.tv_app_id);
        mDetailView = findViewByID(R.id.ll_app_detail_long);
        mTvAuthor = findViewByID(R.id.tv_app_detail_author);
        mTvIntroduce = findViewByID(R.id.tv_app_detail_introduce);
        mBtnClose = findViewByID(R.id.btn_close);
        mBtnRight = findViewByID(R.id.btn_right);
    }
    
    @Override
    public void setListener() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDetailCommonDialog.this.dismiss();
            }
        });
        
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips before the callback, so the listener receives the bean in
                // its new state; for example, an unselected installable app arrives with
                // isSelect() true.
                appInfoBean.setSelect(!appInfoBean.isSelect());
                if (mListener != null) {
                    mListener.onPositiveButtonClick(appInfoBean);
                }
                AppDetailCommonDialog.this.dismiss();
            }
        });
        
        mTvAppId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the raw ID, not the formatted text shown in mTvAppId, under a label taken
                // from resources. The dialog closes even when no clipboard service is returned,
                // and returning true consumes the long press so it is not also handled as a click.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    ClipData clipData = ClipData.newPlainText(getContext().getResources().getString(R.string.chat_btn_info_app_id_text), appInfoBean.getId());
                    cmb.setPrimaryClip(clipData);
                    ToastUtil.show("已复制到剪贴板");
                }
                dismiss();
                return true;
            }
        });
    }
    
    @Override
    public void initData() {
        // Without arguments there is nothing to show, so the dialog closes before any view is
        // filled.
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return;
        }
        appInfoBean = (AppInfoBean) bundle.get(APP_INFO);
        boolean showAllInfo = bundle.getBoolean(SHOW_ALL_INFO);
        mCurrentKeyWord = bundle.getString(KEYWORD);
        // Both steps read appInfoBean and the keyword, so they must follow the assignments above.
        dealView();
        showUI(showAllInfo);
    }
    
    /**
     * Fills the header that is always visible. With showAllInfo false the detail block is GONE, so
     * it takes no space and author and introduction stay unset.
     */
    private void showUI(boolean showAllInfo) {
        MivatoUtil.loadImage(appInfoBean.getSmallImg(), mIvAppImg);
        mTvAppName.setText(appInfoBean.getName());
        mTvAppId.setText(String.format(getString(R.string.chat_tv_info_for_id_text), appInfoBean.getId()));
        if(showAllInfo){
            mDetailView.setVisibility(View.VISIBLE);
            mTvAuthor.setText(appInfoBean.getDeveloperName());
            mTvIntroduce.setText(appInfoBean.getIntroduction());
        }else {
            mDetailView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets the right button's state from the keyword. The plain, running and stopped lists hide
     * the button. The renewable and installable lists show it as a choose or cancel-choose button
     * styled by the bean's current selection. Any other keyword, including null, leaves the button
     * as the layout defines it.
     */
    private void dealView() {
        // 设备应用显示类型判断
        if (COMMAND_APP_LIST.equals(mCurrentKeyWord)
                || COMMAND_APP_LIST_RUNNING.equals(mCurrentKeyWord)
                || COMMAND_APP_LIST_STOPPED.equals(mCurrentKeyWord)) {
            mBtnRight.setVisibility(View.GONE);
        } else if (COMMAND_APP_LIST_RENEWABLE.equals(mCurrentKeyWord)
                || COMMAND_APP_LIST_INSTALLABLE.equals(mCurrentKeyWord)) {
            // A selected bean gets the cancel text, blue text and the cancel background; an
            // unselected one gets the choose text, white text and the choose background.
            mBtnRight.setText(appInfoBean.isSelect() ? getString(R.string.common_cancel_choose) : getString(R.string.common_choose));
            mBtnRight.setTextColor(appInfoBean.isSelect() ?
                    getResources().getColor(R.color.common_color_4b7eff) :
                    getResources().getColor(R.color.white));
            mBtnRight.setBackground(appInfoBean.isSelect() ?
                    getResources().getDrawable(R.drawable.shape_chant_btn_cancel_choose) :
                    getResources().getDrawable(R.drawable.shape_chant_btn_choose));
        }
    }
    
    
    /**
     * Centers the window and sizes it to its content; if there is no window, the dialog is
     * returned unchanged.
     */
    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
    
    /**
     * Returns this so the call can be chained onto newInstance; without a listener the right
     * button still toggles the flag and closes the dialog.
     */
    public AppDetailCommonDialog setOnPositiveButtonClickListener(OnPositiveButtonClickListener listener) {
        mListener = listener;
        return this;
    }
    
    public interface OnPositiveButtonClickListener {
        void onPositiveButtonClick(AppInfoBean appInfoBean);
    }
    
    /**
     * Stores the bean as Serializable, along with the show-all flag and the keyword, under the
     * keys initData reads.
     */
    public static AppDetailCommonDialog newInstance(AppInfoBean appInfoBean, boolean isNeedShowAllInfo, String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(APP_INFO, appInfoBean);
        bundle.putBoolean(SHOW_ALL_INFO, isNeedShowAllInfo);
        bundle.putString(KEYWORD, keyWord);
        AppDetailCommonDialog appDetailCommonDialog = new AppDetailCommonDialog();
        appDetailCommonDialog.setArguments(bundle);
        return appDetailCommonDialog;
    }
}
