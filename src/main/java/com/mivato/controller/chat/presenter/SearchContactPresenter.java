/*
 * Searches the user's contacts by keyword and can tag each hit with the time that person joined a
 * group chat. The contact list and the group member list are fetched from the model when first
 * needed, converted to MivatoUserBean and cached in fields. Later searches reuse those cached
 * lists. Search type 2 first makes sure the member list is loaded, then runs the contact search
 * with join-time tagging; other types search contacts only.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.ISearchContactContract;
import com.mivato.controller.chat.model.SearchContactModel;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchContactPresenter extends AbsPresenter<ISearchContactContract.IView, ISearchContactContract.IModel> implements ISearchContactContract.IPresenter {

    //缓存的联系人列表
    private ArrayList<MivatoUserBean> mContactList;
    //缓存的群聊成员列表
    private ArrayList<MivatoUserBean> mMemberList;

    @Override
    public ISearchContactContract.IModel initModel() {
        return new SearchContactModel();
    }

    @Override
    public void searchContact(final String searchContent, final String groupChatId, final int searchType) {
        //2: 搜索群聊成员
        if (searchType == 2){
            // Once the member list is loaded it is reused, with no new fetch.
            if (mMemberList != null){
                searchContact(searchContent, true);
                return;
            }

            getModel().getGroupMemberList(groupChatId, new JMCallback<List<UserDetailBean>>() {
                @Override
                public void onSuccess(List<UserDetailBean> list) {
                    ArrayList<MivatoUserBean> memberList = new ArrayList<>();
                    for (UserDetailBean userDetailBean : list) {
                        memberList.add(new MivatoUserBean(userDetailBean));
                    }
                    mMemberList = memberList;
                    searchContact(searchContent, true);
                }

                @Override
                public void onFailure(Exception e) {
                    // The search still runs after a failure, but mMemberList stays null, so every
                    // join time set in search will be null.
                    searchContact(searchContent, true);
                }
            });
        } else {
            searchContact(searchContent, false);
        }

    }

    //从联系人中搜索
    private void searchContact(final String searchContent, final boolean checkGroupMember) {
        // Contacts are fetched once in the same way, and later searches use the stored list.
        if (mContactList != null){
            search(searchContent, checkGroupMember);
            return;
        }

        getModel().getContactList(new JCCallback<List<UserDetailBean>>() {

            @Override
            public void onSuccess(List<UserDetailBean> list) {
                mContactList = new ArrayList<>();
                for (UserDetailBean userDetailBean : list) {
                    mContactList.add(new MivatoUserBean(userDetailBean));
                }
                search(searchContent, checkGroupMember);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // If the contacts can't be loaded, the view gets an empty list rather than an
                // error.
                getView().searchResult(new ArrayList<MivatoUserBean>());
            }
        });
    }

    private void search(String keyWord, boolean checkGroupMember){
        ArrayList<MivatoUserBean> searchResult = new ArrayList<>();
        for (MivatoUserBean mivatoUserBean : mContactList){
            // An empty or null keyword matches every contact. Otherwise contains checks remark,
            // nickname, login name, phone number and email for the keyword as a case-sensitive
            // substring.
            if (TextUtils.isEmpty(keyWord) || contains(keyWord, mivatoUserBean.getRemark(), mivatoUserBean.getNickname(),
                        mivatoUserBean.getLoginName(), mivatoUserBean.getPhoneNumber(), mivatoUserBean.getEmail())){
                if (checkGroupMember){
                    // The join time is set on the cached bean itself, so it stays on that bean for
                    // later searches; a contact not in the member list gets null.
                    mivatoUserBean.setJoinTimestamp(getGroupChatJoinTime(mivatoUserBean.getLoginName()));
                }
                searchResult.add(mivatoUserBean);
            }
        }
        //展示结果
        if (isViewAttached()) {
            getView().searchResult(searchResult);
        }
    }

    /**
     * Scans the cached members in order by login name and returns null when the list isn't loaded,
     * the name is empty, or no member matches.
     */
    private String getGroupChatJoinTime(String loginName){
        if (mMemberList != null && !TextUtils.isEmpty(loginName)) {
            for (MivatoUserBean mivatoUserBean : mMemberList) {
                if (TextUtils.equals(loginName, mivatoUserBean.getLoginName())) {
                    return mivatoUserBean.getJoinTimestamp();
                }
            }
        }
        return null;
    }

    /**
     * 判断原字符串中是否包含目标字符串数组中任意一个
     * @param sourceString 原始字符串
     * @param targetStringArray 目标字符串数组
     * @return true表示原始字符串中包含数组中任意值，false表示原始字符串中不包含数组中任意值
     */
    private boolean contains(String sourceString, String... targetStringArray){
        // Here sourceString is the keyword and the array holds the candidate fields, so the result
        // is true as soon as one non-empty field contains the keyword. Example: keyword "li" with
        // fields (null, "Lily", "li01") returns true at the third field, since "Lily" holds "Li"
        // but not "li".
        if (TextUtils.isEmpty(sourceString) || targetStringArray == null || targetStringArray.length == 0){
            return false;
        }
        for (int i = 0; i < targetStringArray.length; i++){
            String targetString = targetStringArray[i];
            if (!TextUtils.isEmpty(targetString) && targetString.contains(sourceString)){
                return true;
            }
        }
        return false;
    }
}
