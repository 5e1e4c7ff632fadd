/*
 * Loads a group's members through the model, sorts them by their pt value, and hands the view the
 * sorted list together with the distinct pt values in that order. search filters an already loaded
 * member list locally by keyword and reports the matches with their own letter list. transferOwner
 * passes the request straight to the model. Model callbacks check isViewAttached first, because
 * the view may be gone when the result arrives.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IChooseGroupOwnerContract;
import com.mivato.controller.chat.model.ChooseGroupOwnerModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseGroupOwnerPresenter extends AbsPresenter<
        IChooseGroupOwnerContract.IView,
        IChooseGroupOwnerContract.IModel
        > implements IChooseGroupOwnerContract.IPresenter {

    @Override
    public IChooseGroupOwnerContract.IModel initModel() {
        return new ChooseGroupOwnerModel();
    }

    @Override
    public void getMemberList(String groupId) {
        getModel().getMemberList(groupId, new JMCallback<List<MivatoUserBean>>() {
            @Override
            public void onSuccess(List<MivatoUserBean> MivatoUserBeans) {
                if (!isViewAttached()) {
                    return;
                }
                // Sorts the model's list in place by pt alone; members with equal pt keep their
                // incoming order, as Collections.sort is stable.
                Collections.sort(MivatoUserBeans, new Comparator<MivatoUserBean>() {
                    @Override
                    public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                        return MivatoUtil.compare(o1.getPt(), o2.getPt());
                    }
                });

                // The list is already sorted by pt, so taking the first occurrence of each pt
                // gives the letters in sorted order with no duplicates; for example, members whose
                // pts run A, A, C give [A, C].
                ArrayList<String> letters = new ArrayList<>();
                for (MivatoUserBean MivatoUserBean : MivatoUserBeans) {
                    if (!letters.contains(MivatoUserBean.getPt())) {
                        letters.add(MivatoUserBean.getPt());
                    }
                }
                getView().getMemberListSuccess(MivatoUserBeans, letters);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMemberListFailure(e);
            }
        });
    }

    /**
     * 转让群主
     */
    @Override
    public void transferOwner(String groupId, String loginName) {
        // No callback is passed, so this presenter never learns whether the transfer succeeded and
        // does not notify the view.
        getModel().transferOwner(groupId, loginName);
    }

    @Override
    public void search(String keyword, List<MivatoUserBean> users) {
        ArrayList<MivatoUserBean> resultList = new ArrayList<>();
        for (MivatoUserBean user : users) {
            // A user matches when the keyword is a case-sensitive substring of the remark, group
            // nickname, nickname or login name. The first three are skipped when empty, while the
            // login name is tested with no emptiness check.
            if (!TextUtils.isEmpty(user.getRemark()) && user.getRemark().contains(keyword)
                    || (!TextUtils.isEmpty(user.getNicknameInGroupChat()) && user.getNicknameInGroupChat().contains(keyword))
                    || (!TextUtils.isEmpty(user.getNickname()) && user.getNickname().contains(keyword))
                    || (user.getLoginName().contains(keyword))) {
                resultList.add(user);
            }
        }
        // Matches keep the input list's order, so the letters follow that order too.
        ArrayList<String> letters = new ArrayList<>();
        for (MivatoUserBean MivatoUserBean : resultList) {
            if (!letters.contains(MivatoUserBean.getPt())) {
                letters.add(MivatoUserBean.getPt());
            }
        }
        getView().searchResult(resultList, letters);
    }
}
