/*
 * Searches the user's joined group chats and friend list for a keyword and returns the matches as
 * SearchResultBean items through a JCCallback. Group chats are fetched asynchronously from the
 * group-chat manager. The friend list is then read synchronously from the friend manager inside
 * that callback. Matching is a case-sensitive substring test: groups match on nickname only, and
 * friends match on login name, nickname or remark. Results reach the caller through onSuccess even
 * when the group fetch fails.
 */
package com.mivato.controller.chat.model;

import android.text.TextUtils;

import com.mivato.controller.chat.bean.SearchResultBean;
import com.mivato.controller.chat.contract.ISearchContract;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchModel implements ISearchContract.IModel {
    /**
     * A null or empty field never matches, so a friend with no remark or nickname is simply not
     * matched on that field.
     */
    private boolean contains(String testStr, String pattern) {
        if (TextUtils.isEmpty(testStr)) {
            return false;
        }
        return testStr.contains(pattern);
    }

    @Override
    public void search(String keyWord, final JCCallback<List<SearchResultBean>> jcCallback) {
        // Both callback branches fill this one list, and groups are added first, so group matches
        // always come before friend matches.
        final List<SearchResultBean> searchResultBeanList = new ArrayList<>();
        if ("".equals(keyWord)) {
            // 如果用户输入空字符串，则直接返回一个空的集合
            jcCallback.onSuccess(searchResultBeanList);
            return;
        }

        JMClient.SINGLETON.getGroupChatManager().getMyGroupList(new JMCallback<List<GroupChatBean>>() {
            @Override
            public void onSuccess(List<GroupChatBean> data) {
                for (GroupChatBean groupChatBean : data) {
                    if (!TextUtils.isEmpty(groupChatBean.getNickname()) && groupChatBean.getNickname().contains(keyWord)) {
                        SearchResultBean searchResultBean = new SearchResultBean(groupChatBean.getId(), SearchResultBean.Type.GROUP_CHAT, groupChatBean.getNickname(), groupChatBean.getHeadImg());
                        searchResultBeanList.add(searchResultBean);
                    }
                }

                for (UserDetailBean userDetailBean : JMClient.SINGLETON.getFriendManager().getList()) {
                    if (contains(userDetailBean.getLoginName(), keyWord) || contains(userDetailBean.getNickname(), keyWord) || contains(userDetailBean.getRemark(), keyWord)) {
                        // The friend's int type is used as an ordinal into SearchResultBean.Type,
                        // so it must fall within that enum's range; for example, type 0 maps to
                        // the first constant.
                        SearchResultBean searchResultBean = new SearchResultBean(userDetailBean.getLoginName(), SearchResultBean.Type.values()[userDetailBean.getType()], userDetailBean.getDisplayName(), userDetailBean.getHeadImg(), userDetailBean.getOnline(), userDetailBean.getAppOwner());
                        searchResultBeanList.add(searchResultBean);
                    }
                }
                jcCallback.onSuccess(searchResultBeanList);
            }

            @Override
            public void onFailure(Exception e) {
                //即使查询我加入的群聊失败，依然查询好友
                for (UserDetailBean userDetailBean : JMClient.SINGLETON.getFriendManager().getList()) {
                    if (contains(userDetailBean.getLoginName(), keyWord) || contains(userDetailBean.getNickname(), keyWord) || contains(userDetailBean.getRemark(), keyWord)) {
                        SearchResultBean searchResultBean = new SearchResultBean(userDetailBean.getLoginName(), SearchResultBean.Type.values()[userDetailBean.getType()], userDetailBean.getDisplayName(), userDetailBean.getHeadImg(), userDetailBean.getOnline(), userDetailBean.getAppOwner());
                        searchResultBeanList.add(searchResultBean);
                    }
                }
                // Failure of the group lookup is absorbed here, so the caller receives only friend
                // matches and no error.
                jcCallback.onSuccess(searchResultBeanList);
            }
        });
    }
}
