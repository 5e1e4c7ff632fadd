/*
 * Drives an expandable list where each group is a device with its online and total app counts, and
 * each sub item is an application user row. Group rows show an arrow picked from their expand
 * state. showAnimation moves the group's divider and rotates that arrow. Sub rows follow the same
 * flag rules as the other contact lists: 1 shows a selection icon, and 2 also marks users who are
 * already in the group.
 */
package com.mivato.controller.chat.view.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.ApplicationGroupBean;
import com.mivato.controller.chat.bean.GroupItemBean;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.bean.SubItemBean;
import com.mivato.controller.chat.view.base.BaseExpandableAdapter;
import com.mivato.controller.util.MivatoUtil;

public class RcvApplicationAdapter extends BaseExpandableAdapter<ApplicationGroupBean, MivatoUserBean> {
    /**
     * Selection mode, fixed at construction. Values other than 1 and 2 leave the sub row's check
     * icon untouched.
     */
    private int mFlag;

    public RcvApplicationAdapter(Context context, int flag) {
        super(context);
        setEmptyView(R.layout.layout_rcv_contact_result_empty);
        this.mFlag = flag;
    }

    @Override
    protected void showAnimation(final BaseViewHolder viewHolder, final boolean isExpandOrCollapseAnimal) {
        View viewById = viewHolder.findViewById(R.id.divider_line);
        // The cast requires the divider's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        // When the parameter is false, the divider is inset by the px65 dimension; when it is
        // true, the divider spans the full width.
        if (!isExpandOrCollapseAnimal) {
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px65);
        } else {
            layoutParams.leftMargin = 0;
        }
        viewById.setLayoutParams(layoutParams);
        final View ivExpandStatus = viewHolder.findViewById(R.id.iv_expand_status);
        // The rotation runs from 90 to 0 degrees when the parameter is true and from 0 to 90 when
        // it is false. It lasts 300 ms and slows toward the end.
        ValueAnimator valueAnimator =
                ValueAnimator.ofFloat(isExpandOrCollapseAnimal ? 90f : 0f, isExpandOrCollapseAnimal ? 0f : 90f);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For a float animator, getAnimatedValue returns a boxed Float, hence the cast.
                ivExpandStatus.setRotation((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void bindSubItem(BaseViewHolder baseViewHolder, SubItemBean<MivatoUserBean> bean, int subPosition) {
        MivatoUserBean mivatoUserBean = bean.getData();
        ImageView ivImg = baseViewHolder.getImageView(R.id.iv_img);
//      加载头像
        if (mivatoUserBean.getHeadImg() == null || !mivatoUserBean.getHeadImg().equals(ivImg.getTag(R.id.iv_img))) {
            ivImg.setTag(R.id.iv_img, mivatoUserBean.getHeadImg());
            MivatoUtil.loadIMIcon(mivatoUserBean.getHeadImg(), ivImg);
        }
//      用户昵称
        baseViewHolder.setTvText(R.id.tv_nickname, mivatoUserBean.getDisplayName());
//      状态显示
        baseViewHolder.setVisibility(R.id.tv_status, View.VISIBLE);
        // Online is the value 1. Every other value gets the disabled state, the offline text and
        // the grey color.
        baseViewHolder.findViewById(R.id.tv_status).setEnabled(mivatoUserBean.getOnline() == 1);
        baseViewHolder.setTvText(R.id.tv_status, mivatoUserBean.getOnline() == 1 ? R.string.common_contact_online_text
                : R.string.common_contact_offline_text);
        baseViewHolder.setTvTextColor(R.id.tv_status, mivatoUserBean.getOnline() == 1
                ? getContext().getResources().getColor(R.color.main_color)
                : getContext().getResources().getColor(R.color.text_color_ffa4a8b0));
//      flag:1: 选择联系人; isChecked为true则选中;
        if (mFlag == 1) {
            baseViewHolder.getImageView(R.id.iv_checked)
                    .setImageResource(mivatoUserBean.isChecked() ? R.drawable.iv_contact_selected_src : R.drawable.iv_contact_unselected_src);
            /* flag:2: 添加群成员;
                    joinTimestamp不为空则为群成员 isChecked为true则选中; */
        } else if (mFlag == 2) {
            // A non-empty join timestamp marks an existing group member and overrides isChecked.
            if (!TextUtils.isEmpty(mivatoUserBean.getJoinTimestamp())) {
                baseViewHolder.getImageView(R.id.iv_checked).setImageResource(R.drawable.iv_contact_exist_src);
            } else {
                baseViewHolder.getImageView(R.id.iv_checked)
                        .setImageResource(mivatoUserBean.isChecked() ? R.drawable.iv_contact_selected_src : R.drawable.iv_contact_unselected_src);
            }
        }
    }

    @Override
    protected void bindGroupItem(BaseViewHolder baseViewHolder, GroupItemBean<ApplicationGroupBean, MivatoUserBean> groupItemBean, int groupPosition) {
        ApplicationGroupBean applicationGroupBean = groupItemBean.getData();
//      根据open状态设置箭头方向
        baseViewHolder.setIvImage(R.id.iv_expand_status, groupItemBean.isExpand() ? R.drawable.iv_expand_src : R.drawable.friend_iv_expand_src);
//      名称设置
        baseViewHolder.setTvText(R.id.tv_name, applicationGroupBean.getDeviceName());
        // The online count and the total count fill the string's two placeholders in that order,
        // so a device with 2 of 5 apps online passes 2, then 5.
        baseViewHolder.setTvText(R.id.tv_app_online_count, getContext().getString(R.string.choose_contact_application_online_text, applicationGroupBean.getOnlineAppCount(),
                applicationGroupBean.getAppCount()));
    }

    @Override
    protected int getGroupItemLayoutResId() {
        return R.layout.item_rcv_application_group;
    }

    @Override
    protected int getSubItemLayoutResId() {
        return R.layout.item_rcv_application;
    }
}
