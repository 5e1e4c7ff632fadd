/*
 * Lists installable apps with a single-choice check. Tapping a row's check area toggles that app
 * and clears isSelect on every other app in the data list. It then refreshes the whole list and
 * passes the tapped app to the optional listener. Selection lives in the AppInfoBean objects
 * themselves, so each bind redraws the check icon from isSelect.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.commonmodule.rcvbaseadapter.RcvSingleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.AppInfoBean;
import com.mivato.controller.util.MivatoUtil;

public class RcvAppListRenewableAdapter extends RcvSingleBaseAdapter<AppInfoBean> {

    private boolean showAllInfo;
    private onItemSelectStatusChangeListener mListener;
    /**
     * The last app whose check area was tapped. It is null until the first tap and is handed to
     * the listener after every tap.
     */
    private AppInfoBean mCurrentInfo;

    public RcvAppListRenewableAdapter(Context context, boolean showAllInfo) {
        super(context, R.layout.item_rcv_installable_app);
        this.showAllInfo = showAllInfo;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, AppInfoBean appInfoBean, int position) {
        // The check image reflects only the bean's isSelect flag, which the click handler below
        // rewrites for every item.
        MivatoUtil.loadImage(appInfoBean.isSelect() ? R.drawable.chat_iv_app_select_src_2 : R.drawable.chat_iv_app_select_src_1,
                baseViewHolder.getImageView(R.id.iv_check));

        MivatoUtil.loadImage(appInfoBean.getSmallImg(), baseViewHolder.getImageView(R.id.iv_app_list_item_icon));
        baseViewHolder.setTvText(R.id.tv_app_list_item_name, appInfoBean.getName());
        baseViewHolder.setTvText(R.id.tv_app_list_item_id,
                String.format(getContext().getResources().getString(R.string.chat_tv_info_for_id_text), appInfoBean.getId()));
        if (showAllInfo) {
            baseViewHolder.setVisibility(R.id.ll_introduce, View.VISIBLE);
            baseViewHolder.setVisibility(R.id.ll_author, View.VISIBLE);
            baseViewHolder.setTvText(R.id.tv_app_list_item_introduce, appInfoBean.getIntroduction());
            baseViewHolder.setTvText(R.id.tv_app_list_item_author, appInfoBean.getDeveloperName());
        } else {
            baseViewHolder.setVisibility(R.id.ll_introduce, View.GONE);
            baseViewHolder.setVisibility(R.id.ll_author, View.GONE);
        }

        // Each bind attaches a new click listener that replaces the previous one and captures the
        // position of this bind.
        baseViewHolder.findViewById(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: three apps with index 0 selected. Tapping index 1 sets it to true and
                // index 0 to false. Tapping index 1 again leaves all three false, and the listener
                // still receives app 1, now with isSelect false.
                for (int i = 0; i < getDataList().size(); i++) {
                    AppInfoBean appInfoBean = getDataList().get(i);
                    if (i == position) {
                        appInfoBean.setSelect(!appInfoBean.isSelect());
                        mCurrentInfo = appInfoBean;
                    } else {
                        appInfoBean.setSelect(false);
                    }
                }
                // The whole list is refreshed because rows other than the tapped one may have
                // changed their check icon.
                notifyDataSetChanged();
                // The listener is optional; with none set, the tap only updates selection state
                // and redraws.
                if (null != mListener) {
                    mListener.onItemSelectStatusChange(mCurrentInfo);
                }
            }
        });
    }

    public void setOnItemSelectStatusChangeListener(onItemSelectStatusChangeListener listener) {
        mListener = listener;
    }

    public interface onItemSelectStatusChangeListener {
        void onItemSelectStatusChange(AppInfoBean appInfoBean);
    }

}
