/*
 * Loads the user's devices through ManageMyDeviceModel and orders them by a pinyin key. It tags
 * each device with a section letter and builds the distinct letter index the view shows alongside
 * the list. search filters a list the caller already holds and rebuilds the index from the matches
 * only.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IManageMyDeviceContract;
import com.mivato.controller.chat.model.ManageMyDeviceModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageMyDevicePresenter extends AbsPresenter<IManageMyDeviceContract.IView,IManageMyDeviceContract.IModel>
        implements IManageMyDeviceContract.IPresenter {
    @Override
    public IManageMyDeviceContract.IModel initModel() {
        return new ManageMyDeviceModel();
    }

    @Override
    public void getDeviceInfo(String deviceId) {
        getModel().getDeviceInfo(deviceId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> list) {
                if(!isViewAttached()){
                    return;
                }

                List<SortedUserDetailBean> listDeviceItemBean = new ArrayList<>();

                // 按照名字排序
                Collections.sort(list, new Comparator<UserDetailBean>() {
                    @Override
                    public int compare(UserDetailBean o1, UserDetailBean o2) {
                        return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayName()), PinyinUtil.getPingYin(o2.getDisplayName()));
                    }
                });

                for (UserDetailBean bean : list) {
                    SortedUserDetailBean sortedUserDetailBean = new SortedUserDetailBean(bean);
                    // Same rule as the member list: the first character of the key, upper-cased,
                    // or # when it is not A to Z.
                    String pt = PinyinUtil.getPingYin(sortedUserDetailBean.getDisplayName()).substring(0,1).toUpperCase();
                    if (pt.matches("[A-Z]")) {
                        sortedUserDetailBean.setPt(pt);
                    } else {
                        sortedUserDetailBean.setPt("#");
                    }

                    listDeviceItemBean.add(sortedUserDetailBean);
                }

                // Each letter is kept once, in the order first seen. For section letters A, A, C,
                // # the index is A, C, #.
                List<String> indexes = new ArrayList<>();
                for (SortedUserDetailBean bean : listDeviceItemBean) {
                    if (!indexes.contains(bean.getPt())) {
                        indexes.add(bean.getPt());
                    }
                }

                getView().getDeviceInfoSuccess(listDeviceItemBean,indexes);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().getDeviceInfoFailure(e);
            }
        });
    }

    @Override
    public void search(String keyword, List<SortedUserDetailBean> listDeviceItemBean) {
        // Matching is a case-sensitive substring test on remark, group nickname, nickname and
        // login name. An empty keyword is not rejected: it matches through the login name test,
        // because contains of an empty string is true.
        ArrayList<SortedUserDetailBean> resultSearch = new ArrayList<>();
        for (SortedUserDetailBean bean : listDeviceItemBean) {
            if ((!TextUtils.isEmpty(bean.getRemark()) && bean.getRemark().contains(keyword)) ||
                    (!TextUtils.isEmpty(bean.getNicknameInGroupChat()) && bean.getNicknameInGroupChat().contains(keyword)) ||
                    (!TextUtils.isEmpty(bean.getNickname()) && bean.getNickname().contains(keyword)) ||
                    (bean.getLoginName().contains(keyword))) {
                resultSearch.add(bean);
            }
        }
        // The index comes from the matches in their existing order, so it lists only letters that
        // still have results.
        List<String> indexes = new ArrayList<>();
        for (SortedUserDetailBean bean : resultSearch) {
            if (!indexes.contains(bean.getPt())) {
                indexes.add(bean.getPt());
            }
        }
        getView().searchResult(resultSearch,indexes);
    }
}
