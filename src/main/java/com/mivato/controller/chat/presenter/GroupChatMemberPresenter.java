/*
 * Loads a group chat's members through GroupChatMemberModel and turns them into
 * SortedUserDetailBean items with section letters, grouped by type and ordered by a pinyin key. It
 * also filters an already loaded list by keyword. searchContact makes no model call and works only
 * on the list the caller passes in, so it depends on an earlier getMemberListSuccess result.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IGroupChatMemberContract;
import com.mivato.controller.chat.model.GroupChatMemberModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupChatMemberPresenter extends AbsPresenter<IGroupChatMemberContract.IView,IGroupChatMemberContract.IModel>
        implements IGroupChatMemberContract.IPresenter{
    @Override
    public IGroupChatMemberContract.IModel initModel() {
        return new GroupChatMemberModel();
    }

    @Override
    public void getMemberList(String groupChatId) {

        // APP未联网，返回错误提示
        if (!NetworkUtil.isNetworkAvailable(App.getInstance())) {
            // The network check runs before the model is touched, so an offline device sends no
            // request and the view gets a NetworkUnavailableException instead.
            getView().getMemberListFailure(new NetworkUnavailableException());
            return;
        }

        getModel().getMemberList(groupChatId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> date) {
                if(!isViewAttached()){
                    return;
                }
                // Sorting runs in the callback before the view sees anything, so on this path the
                // view receives the list already grouped and ordered.
                ArrayList<SortedUserDetailBean> sortedList = sortList(date);
                getView().getMemberListSuccess(sortedList);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().getMemberListFailure(e);
            }
        });
    }

    @Override
    public void searchContact(List<SortedUserDetailBean> beanList, String keyword) {
        List<SortedUserDetailBean> resultList = matchOccupants(beanList, keyword);
        getView().searchResult(resultList);
    }

    private List<SortedUserDetailBean> matchOccupants(List<SortedUserDetailBean> beanList, String searchText) {
        List<SortedUserDetailBean> searchList = new ArrayList<>();
        // A null or empty keyword returns an empty result. Without this check, String.contains of
        // an empty string would match every member with a non-empty field.
        if(TextUtils.isEmpty(searchText)){
            return searchList;
        }
        SortedUserDetailBean sortedUserDetailBean;

        // Matching is a case-sensitive substring test on four fields, and matches keep beanList's
        // order. A member is added once even when several fields match, because the fields are
        // joined with OR.
        for (int i = 0; i < beanList.size(); i++) {
            sortedUserDetailBean = beanList.get(i);
            // 昵称、备注、登录名、群内别名中存在任意一种则匹配成功
            if( (!TextUtils.isEmpty(sortedUserDetailBean.getNickname())&& sortedUserDetailBean.getNickname().contains(searchText)) ||
                    (!TextUtils.isEmpty(sortedUserDetailBean.getRemark())&& sortedUserDetailBean.getRemark().contains(searchText)) ||
                    (!TextUtils.isEmpty(sortedUserDetailBean.getLoginName())&& sortedUserDetailBean.getLoginName().contains(searchText)) ||
                    (!TextUtils.isEmpty(sortedUserDetailBean.getNicknameInGroupChat())&& sortedUserDetailBean.getNicknameInGroupChat().contains(searchText))
            ){
                searchList.add(sortedUserDetailBean);
            }
        }

        return searchList;
    }

    /**
     * Each member first gets a section letter. The list is then sorted twice: once by the pinyin
     * key of the group display name, then by type.
     */
    private ArrayList<SortedUserDetailBean> sortList(List<UserDetailBean> list) {
        ArrayList<SortedUserDetailBean> SortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserDetailBean userDetailBean = list.get(i);
            String pingying = PinyinUtil.getPingYin(userDetailBean.getDisplayNameInGroupChat());
            // The section letter is the first character of the PinyinUtil.getPingYin result,
            // upper-cased. Anything outside A to Z becomes #: a key starting with z gives Z, and
            // one starting with 3 gives #.
            String pt = pingying.substring(0, 1).toUpperCase();
            SortedUserDetailBean sortedUserDetailBean = new SortedUserDetailBean(userDetailBean);
            if (pt.matches("[A-Z]")) {
                sortedUserDetailBean.setPt(pt);
            } else {
                sortedUserDetailBean.setPt("#");
            }
            SortList.add(sortedUserDetailBean);
        }

        Collections.sort(SortList, new Comparator<SortedUserDetailBean>() {
            @Override
            public int compare(SortedUserDetailBean o1, SortedUserDetailBean o2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayNameInGroupChat()), PinyinUtil.getPingYin(o2.getDisplayNameInGroupChat()));
            }
        });
        // Collections.sort is stable, so this pass groups members by ascending type and keeps key
        // order within each type. Example: A(type 1, key li), B(type 0, key zhang), C(type 1, key
        // chen). The first sort gives C, A, B; this one gives B, C, A.
        Collections.sort(SortList, new Comparator<SortedUserDetailBean>() {
            @Override
            public int compare(SortedUserDetailBean o1, SortedUserDetailBean o2) {

                return Integer.compare(o1.getType(), o2.getType());
            }
        });
        return SortList;
    }
}
