/*
 * Loads contacts by type for the contact list, and for applications builds an expandable list
 * grouped under the devices that own them. A contact load goes straight to the view along with the
 * distinct getPt() values of that list. An application load first fetches all devices, then the
 * apps. It then joins each app to a device by matching the app's getAppOwner() with the device's
 * login name. Callbacks that touch the view first check that it is still attached.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.ApplicationGroupBean;
import com.mivato.controller.chat.bean.ExpandableBean;
import com.mivato.controller.chat.bean.GroupItemBean;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IAllContactContract;
import com.mivato.controller.chat.model.AllContactModel;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllContactPresenter extends AbsPresenter<IAllContactContract.IView, IAllContactContract.IModel> implements IAllContactContract.IPresenter {
    @Override
    public IAllContactContract.IModel initModel() {
        return new AllContactModel();
    }

    @Override
    public void getContactListByType(final int type, int startIndex, String byLetter) {
        //参照UserType，类型值加1后传给model
        getModel().getContactListByType(type + 1, startIndex, byLetter, new JMCallback<List<MivatoUserBean>>() {
            @Override
            public void onSuccess(List<MivatoUserBean> data) {
                if (!isViewAttached()){
                    return;
                }
                // Collects the distinct getPt() values in first-seen order; for example, A, B, A,
                // C gives [A, B, C]. List.contains is linear, so this is quadratic in list size
                // but keeps insertion order.
                List<String> pts = new ArrayList<>();
                for (MivatoUserBean userDetailBean : data) {
                    if (!pts.contains(userDetailBean.getPt())) {
                        pts.add(userDetailBean.getPt());
                    }
                }
                // The original type, not type + 1, is passed to the view, so the view gets back
                // the same value it asked for.
                getView().getContactListSuccess(type, data, pts);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getContactListFailure(e);
            }
        });
    }

    @Override
    public void getAppList(final int type, final int startIndex, final String byLetter) {
        // Two-step load: fetch devices first, then the apps of the given type. On failure of
        // either step the view gets getContactListFailure.
        getModel().getContactListByType(UserType.DEVICE.getCode(), startIndex, byLetter, new JMCallback<List<MivatoUserBean>>() {
            @Override
            public void onSuccess(List<MivatoUserBean> data) {
                // There is no attachment check here: the second fetch still runs, and its own
                // callbacks check before updating the view.
                getAppList(type, startIndex, byLetter, data);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getContactListFailure(e);
            }
        });
    }

    /**
     * 获取应用列表，并按设备分组
     */
    private void getAppList(final int type, final int startIndex, final String byLetter, final List<MivatoUserBean> deviceList) {
        getModel().getContactListByType(type, startIndex, byLetter, new JMCallback<List<MivatoUserBean>>() {
            @Override
            public void onSuccess(List<MivatoUserBean> data) {
                if (!isViewAttached()){
                    return;
                }
                formatApplicationInfo(data, deviceList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getContactListFailure(e);
            }
        });
    }

    /**
     * 在应用列表中可展开的列表中，需要对应用列表和设备名称进行处理
     */
    private void formatApplicationInfo(final List<MivatoUserBean> data, List<MivatoUserBean> deviceList) {
        List<ExpandableBean<ApplicationGroupBean, MivatoUserBean>> itemBeanList = new ArrayList<>();
        // With no apps the view gets an empty list even if devices exist, since devices without
        // apps are dropped below anyway.
        if (data.size() == 0) {
            getView().getApplicationListSuccess(itemBeanList);
            return;
        }
        // Keyed by device login name, so a later device with the same login name replaces the
        // earlier entry.
        Map<String, GroupItemBean<ApplicationGroupBean,MivatoUserBean>> stringGroupItemBeanMap = new HashMap<>();
        //生成所有设备的groupItemBean
        for (int i = 0; i < deviceList.size(); i++) {
            MivatoUserBean userDetailBean = deviceList.get(i);
            GroupItemBean<ApplicationGroupBean, MivatoUserBean> groupItemBean = new GroupItemBean<>();
            ApplicationGroupBean applicationGroupBean = new ApplicationGroupBean();
            applicationGroupBean.setDeviceName(userDetailBean.getDisplayName());
            //初始化应用列表的数据结构，设置默认长度为0，后期可以通过应用的管理着拿到对应的应用列表，添加到改设备下的应用集合中
            groupItemBean.setSubItemData(new ArrayList<MivatoUserBean>());
            groupItemBean.setData(applicationGroupBean);
            // Records the device's index in deviceList; the final list order does not come from
            // this value.
            groupItemBean.setPosition(i);
            groupItemBean.setExpand(false);
            stringGroupItemBeanMap.put(userDetailBean.getLoginName(), groupItemBean);
        }
        //把应用添加到对应的设备下
        for (MivatoUserBean userDetailBean : data) {
            GroupItemBean<ApplicationGroupBean, MivatoUserBean> groupItemBean = stringGroupItemBeanMap.get(userDetailBean.getAppOwner());
            // Apps whose owner is not among the fetched devices are dropped without notice.
            if (groupItemBean == null){
                continue;
            }
            groupItemBean.getSubItemData().add(userDetailBean);
        }

        //处理应用总数和在线数量
        for (MivatoUserBean userDetailBean : deviceList) {
            GroupItemBean<ApplicationGroupBean, MivatoUserBean> groupItemBean = stringGroupItemBeanMap.get(userDetailBean.getLoginName());
            List<MivatoUserBean> appList = groupItemBean.getSubItemData();
            int onLineCount = 0;
            for (MivatoUserBean tmpBean : appList) {
                // Only an online value of exactly 1 counts as online. For example, a device with
                // app A (online 1) and app B (online 0) gets appCount 2 and onlineAppCount 1.
                if (tmpBean.getOnline() == 1) {
                    onLineCount++;
                }
            }
            ApplicationGroupBean applicationGroupBean = groupItemBean.getData();
            applicationGroupBean.setOnlineAppCount(onLineCount);
            applicationGroupBean.setAppCount(appList.size());
        }
        // Iterates the HashMap's values, so group order follows hash order rather than device
        // order, and devices with no apps are left out.
        for (GroupItemBean<ApplicationGroupBean, MivatoUserBean> tmpBean : stringGroupItemBeanMap.values()) {
            if (tmpBean.getSubItemData().size() == 0) {
                continue;
            }
            ExpandableBean<ApplicationGroupBean, MivatoUserBean> itemBean = new ExpandableBean<>();
            // Every entry gets item type 1 and wraps a whole device group together with its app
            // list.
            itemBean.setItemType(1);
            itemBean.setData(tmpBean);
            itemBeanList.add(itemBean);
        }
        getView().getApplicationListSuccess(itemBeanList);
    }
}
