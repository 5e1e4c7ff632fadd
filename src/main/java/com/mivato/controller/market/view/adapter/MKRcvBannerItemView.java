/*
 * Renders the banner row of the home list for items of type BANNER. Each bind builds a new
 * MKHomeBannerAdapter over the item's banners and attaches it to the auto-scrolling pager. When
 * banners exist, it sizes the indicator to their real count, links the indicator to the pager and
 * starts auto play.
 */
package com.mivato.controller.market.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.controller.R;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.controller.market.bean.MKHomeBean;
import com.mivato.controller.market.view.widget.AutoScrollViewPager;
import com.mivato.controller.market.view.widget.UIndicator;

import java.util.List;

public class MKRcvBannerItemView extends BaseItemView<MKHomeBean> {

    public MKRcvBannerItemView(@NonNull Context context) {
        super(context, R.layout.item_rcv_market_home_bannner);
    }

    @Override
    public boolean isForViewType(MKHomeBean item, int position) {
        return item.getType() == MKHomeBean.Type.BANNER;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MKHomeBean item,int position) {
        MKHomeBannerAdapter adapter = new MKHomeBannerAdapter(item.getBannerBeans(), getContext());
        AutoScrollViewPager vp = (AutoScrollViewPager) holder.findViewById(R.id.asp_mk_home_banner);
        vp.setAdapter(adapter);
        // setPageMargin takes pixels, so pages are separated by a 10 px gap.
        vp.setPageMargin(10);
        UIndicator uIndicator = holder.findViewById(R.id.asp_mk_home_indicator);
        List<MKHomeBannerBean> bannerBeans = item.getBannerBeans();
        if (bannerBeans!=null&&bannerBeans.size() > 0) {
            // The indicator needs the real banner count because the pager adapter reports
            // Integer.MAX_VALUE pages.
            uIndicator.setItemCount(item.getBannerBeans().size());
            uIndicator.attachToViewPager(vp);
            vp.startAutoPlay();
        }else {
            // For a null or empty banner list, the indicator is not attached and auto play is not
            // started; the ll_mk_home_banner view is made visible instead.
            holder.setVisibility(R.id.ll_mk_home_banner, View.VISIBLE);
        }
    }
}
