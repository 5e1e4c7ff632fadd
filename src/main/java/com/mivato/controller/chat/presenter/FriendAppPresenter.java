/*
 * Builds a two-level list of devices and the applications each one owns from the model's contact
 * list. getAppList fetches the contacts, groups them with formatData, and posts the result to the
 * main looper before giving it to the view. formatData makes a group for each DEVICE entry and
 * fills it with the APPLICATION entries whose app owner equals the device's login name. It then
 * drops empty groups and sorts both groups and children by the pinyin of their display names.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.AppGroupBean;
import com.mivato.controller.chat.contract.IFriendAppContract;
import com.mivato.controller.chat.model.FriendAppModel;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FriendAppPresenter extends AbsPresenter<IFriendAppContract.IView, IFriendAppContract.IModel>
        implements IFriendAppContract.IPresenter {
    @Override
    public IFriendAppContract.IModel initModel() {
        return new FriendAppModel();
    }

    @Override
    public void getAppList() {
        getModel().getAppList(new JCCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> data) {
                // A null list is answered at once with an empty group list on the callback's own
                // thread, without the main-looper post used below.
                if (data == null) {
                    getView().getAppListSuccess(new ArrayList<AppGroupBean>());
                    return;
                }
                // Grouping and sorting run on the callback's thread; only the view update is
                // posted.
                final List<AppGroupBean> appGroupBeanList = formatData(data);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // 在主线程中刷新UI
                        getView().getAppListSuccess(appGroupBeanList);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * 按设备分组应用，并按拼音排序
     */
    public List<AppGroupBean> formatData(List<? extends UserDetailBean> data) {
        List<AppGroupBean> appGroupBeanList = new ArrayList<>();
        // First pass: each DEVICE entry becomes a group with a new, empty child list; entries of
        // other types are ignored here.
        for (UserDetailBean userDetailBean : data) {
            final UserType userType = UserType.getByCode(userDetailBean.getType());
            if (userType == UserType.DEVICE) {
                appGroupBeanList.add(new AppGroupBean(userDetailBean, new ArrayList<UserDetailBean>()));
            }
        }
        // The second pass scans the whole input once per group, so its cost grows with devices
        // times entries. An application whose owner matches no device ends up in no group. For
        // example, device D (login "d"), app A1 (owner "d") and app A2 (owner "x") give one group
        // D holding A1, and A2 is dropped.
        Iterator<AppGroupBean> iterator = appGroupBeanList.iterator();
        while (iterator.hasNext()) {
            AppGroupBean appGroupBean = iterator.next();
            for (UserDetailBean userDetailBean : data) {
                final UserType userType = UserType.getByCode(userDetailBean.getType());
                if (userType == UserType.APPLICATION
                        && TextUtils.equals(userDetailBean.getAppOwner(), appGroupBean.getGroupUserDetailBean().getLoginName())) {
                    appGroupBean.getChildUserDetailBeanList().add(userDetailBean);
                }
            }
            // 没有任何应用的设备分组没有意义, 所以要移除
            if (appGroupBean.getChildUserDetailBeanList().size() == 0) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the group list.
                iterator.remove();
            }
        }

        // 分组按设备名称拼音排序
        Collections.sort(appGroupBeanList, new Comparator<AppGroupBean>() {
            @Override
            public int compare(AppGroupBean bean1, AppGroupBean bean2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(bean1.getGroupUserDetailBean().getDisplayName()), PinyinUtil.getPingYin(bean2.getGroupUserDetailBean().getDisplayName()));
            }
        });
        // 每个分组的list里再进行按拼音排序
        for (AppGroupBean appGroupBean : appGroupBeanList) {
            Collections.sort(appGroupBean.getChildUserDetailBeanList(), new Comparator<UserDetailBean>() {
                @Override
                public int compare(UserDetailBean bean1, UserDetailBean bean2) {
                    return MivatoUtil.compare(PinyinUtil.getPingYin(bean1.getDisplayName()), PinyinUtil.getPingYin(bean2.getDisplayName()));
                }
            });
        }
        return appGroupBeanList;
    }
}
