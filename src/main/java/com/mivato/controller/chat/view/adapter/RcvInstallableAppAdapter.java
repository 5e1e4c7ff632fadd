package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.controller.util.MivatoUtil;

/**
 * @Description 可安装应用列表
 */

public class RcvInstallableAppAdapter extends RcvSingleBaseAdapter<AppInfoBean> {
    private boolean showAllInfo;
    private OnSelectChangedListener mOnSelectChangedListener;

    public RcvInstallableAppAdapter(Context context, boolean showAllInfo) {
        super(context, R.layout.item_rcv_installable_app);
        this.showAllInfo = showAllInfo;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final AppInfoBean appInfoBean, final int position) {
        // 选择状态更新
        MivatoUtil.loadCornerImage(
                appInfoBean.isSelect() ?
                        R.drawable.chat_iv_app_select_src_2 : R.drawable.chat_iv_app_select_src_1,
                baseViewHolder.getImageView(R.id.iv_check), getContext().getResources().getDimensionPixelSize(R.dimen.px8));
        // 加载缩略图
        MivatoUtil.loadImage(appInfoBean.getSmallImg(), baseViewHolder.getImageView(R.id.iv_app_list_item_icon));
        // 应用基本信息
        baseViewHolder.setTvText(R.id.tv_app_list_item_name, appInfoBean.getName());
        baseViewHolder.setTvText(R.id.tv_app_list_item_id,
                String.format(getContext().getResources().getString(R.string.chat_tv_info_for_id_text), appInfoBean.getId()));

        // showAllInfo is fixed when the adapter is built. Both branches set visibility because
        // rows are recycled and keep the last state.
        if (showAllInfo) {
            // 应用可选项
            baseViewHolder.setVisibility(R.id.ll_introduce, View.VISIBLE);
            baseViewHolder.setVisibility(R.id.ll_author, View.VISIBLE);
            baseViewHolder.setTvText(R.id.tv_app_list_item_introduce, appInfoBean.getIntroduction());
            baseViewHolder.setTvText(R.id.tv_app_list_item_author, appInfoBean.getDeveloperName());
        } else {
            // 应用可选项，不必显示
            baseViewHolder.setVisibility(R.id.ll_introduce, View.GONE);
            baseViewHolder.setVisibility(R.id.ll_author, View.GONE);
        }
        // 勾选框设置响应事件
        baseViewHolder.findViewById(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 原来的选择状态
                int pos = -1;
                for (int i = 0; i < getDataList().size(); i++) {
                    AppInfoBean appInfoBean = getDataList().get(i);
                    if (position == i) {
                        appInfoBean.setSelect(!appInfoBean.isSelect());
                    } else if(appInfoBean.isSelect()) {
                        appInfoBean.setSelect(false);
                        pos = i;
                    }
                }
                // 设置新的选择状态
                notifyItemChanged(position);
                // 原来的选择状态
                if (pos != -1) {
                    notifyItemChanged(pos);
                }
                // This appInfoBean is the bound item, not the loop variable, so the listener gets
                // the clicked app and its state after the toggle.
                if (mOnSelectChangedListener != null) {
                    mOnSelectChangedListener.onChange(appInfoBean.isSelect(), appInfoBean);
                }

            }
        });
    }

    public void setOnSelectChangedListener(OnSelectChangedListener onSelectChangedListener) {
        mOnSelectChangedListener = onSelectChangedListener;
    }

    /**
     * @Description 选择状态变化回调
     */

    public interface OnSelectChangedListener {
        /**
         * @Description 选择状态变化
         */
        void onChange(boolean selected, AppInfoBean appInfoBean);
    }
}
