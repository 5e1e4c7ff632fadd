/*
 * Prepares selectable contacts for the create-group screen and submits the group creation.
 * dealWithData sorts the contacts and stamps each with an index letter, and the view receives them
 * with the letter list. createGroupChat checks the network and the selection size locally before
 * asking the model to create the group, then reports success with a NonFriendsBean, or any
 * failure, to the view.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.ICreateGroupChatContract;
import com.mivato.controller.chat.model.CreateGroupChatModel;
import com.mivato.controller.exception.CreateGroupChatMemberCountLessThan3Exception;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.bean.NonFriendsBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreateGroupChatPresenter extends AbsPresenter<
        ICreateGroupChatContract.IView,
        ICreateGroupChatContract.IModel>
        implements ICreateGroupChatContract.IPresenter {

    @Override
    public ICreateGroupChatContract.IModel initModel() {
        return new CreateGroupChatModel();
    }

    @Override
    public void dealWithData(List<MivatoUserBean> data) {
        // Sorts the caller's list in place, so the caller's own list ends up reordered.
        Collections.sort(data, new Comparator<MivatoUserBean>() {
            @Override
            public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayName()), PinyinUtil.getPingYin(o2.getDisplayName()));
            }
        });

        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MivatoUserBean beanWrapper = data.get(i);
            // The sort key and the letter come from the same getPingYin result, so letters appear
            // in sort order. For example, a result starting with "w" gives "W", and one starting
            // with a digit gives "#". getPingYin must not return an empty string here, because
            // substring(0, 1) would then throw.
            String pt = PinyinUtil.getPingYin(beanWrapper.getDisplayName()).substring(0, 1).toUpperCase();
            if (pt.matches("[A-Z]")) {
                beanWrapper.setPt(pt);
            } else {
                beanWrapper.setPt("#");
            }
            // List.contains keeps only the first occurrence of each letter.
            if (!letters.contains(beanWrapper.getPt())) {
                letters.add(beanWrapper.getPt());
            }
        }
        getView().updateView(data, letters);
    }

    @Override
    public void createGroupChat(String groupName, List<String> loginNames) {
        // Checked first, so no local validation runs and no request is made while offline.
        if (!NetworkUtil.isNetworkAvailable(App.getInstance())) {
            getView().networkError();
            return;
        }

        //本地验证，选中成员少于2个时直接回调失败
        if (loginNames.size() < 2) {
            getView().createGroupChatFailure(new CreateGroupChatMemberCountLessThan3Exception());
            return;
        }
        getModel().createGroupChat(groupName, loginNames, new JMCallback<NonFriendsBean>() {
            @Override
            public void onSuccess(NonFriendsBean nonFriendsBean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().createGroupChatSuccess(nonFriendsBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().createGroupChatFailure(e);
            }
        });
    }
}
