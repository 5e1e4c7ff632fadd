/*
 * Loads the group chats through the model and turns them into a sorted, letter-indexed list for
 * the view. The success callback moves the work to a new background thread. That thread gives
 * unnamed groups a placeholder name, sorts by nickname with the default nickname as fallback,
 * wraps each group in a SortedGroupChatBean with an index letter, and collects the distinct
 * letters. The finished lists are posted to the main looper for the view, while failures go to the
 * view directly from the callback.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.SortedGroupChatBean;
import com.mivato.controller.chat.contract.IFriendGroupChatContract;
import com.mivato.controller.chat.model.FriendGroupChatModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendGroupChatPresenter extends AbsPresenter<
        IFriendGroupChatContract.IView,
        IFriendGroupChatContract.IModel>
        implements IFriendGroupChatContract.IPresenter {

    @Override
    public IFriendGroupChatContract.IModel initModel() {
        return new FriendGroupChatModel();
    }

    @Override
    public void getGroupChatList() {
        // A null group-chat manager is treated as no login session, so the model is not called.
        if (JMClient.SINGLETON.getGroupChatManager() == null) {
            getView().getGroupChatListFailure(new IllegalStateException("please login first"));
            return;
        }
        getModel().getGroupChatList(new JMCallback<List<GroupChatBean>>() {
            @Override
            public void onSuccess(final List<GroupChatBean> groupChatBeans) {
                // Pinyin conversion and sorting run off the callback's thread, on a thread started
                // for each successful result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (GroupChatBean groupChatBean : groupChatBeans) {
                            // Only groups with both names empty get the placeholder. It is written
                            // into the nickname before sorting, so those groups sort and index by
                            // the placeholder text.
                            if (TextUtils.isEmpty(groupChatBean.getNickname())
                                    && TextUtils.isEmpty(groupChatBean.getNicknameDefault())) {
                                groupChatBean.setNickname(App.getInstance().getString(R.string.friend_tv_group_chat_text));
                            }
                        }

                        final ArrayList<SortedGroupChatBean> sortedGroupChatBeanList = new ArrayList<>();

                        Collections.sort(groupChatBeans, new Comparator<GroupChatBean>() {
                            @Override
                            public int compare(GroupChatBean o1, GroupChatBean o2) {
                                // The nickname wins whenever it is non-empty, and the default
                                // nickname is only a fallback; the same key is used for the letter
                                // below.
                                String nickname1 = o1.getNickname();
                                if (TextUtils.isEmpty(nickname1)) {
                                    nickname1 = o1.getNicknameDefault();
                                }
                                String nickname2 = o2.getNickname();
                                if (TextUtils.isEmpty(nickname2)) {
                                    nickname2 = o2.getNicknameDefault();
                                }
                                return MivatoUtil.compare(PinyinUtil.getPingYin(nickname1), PinyinUtil.getPingYin(nickname2));
                            }
                        });

                        for (GroupChatBean groupChatBean : groupChatBeans) {
                            SortedGroupChatBean sortedGroupChatBean = new SortedGroupChatBean(groupChatBean);
                            String nickname1 = groupChatBean.getNickname();
                            if (TextUtils.isEmpty(nickname1)) {
                                nickname1 = groupChatBean.getNicknameDefault();
                            }
                            // The letter uses the same name as the sort, so letters appear in
                            // sorted order. For example, a name whose pinyin begins with "b" gives
                            // "B", and anything outside A to Z gives "#".
                            String pt = PinyinUtil.getPingYin(nickname1).substring(0, 1).toUpperCase();
                            if (pt.matches("[A-Z]")) {
                                sortedGroupChatBean.setPt(pt);
                            } else {
                                sortedGroupChatBean.setPt("#");
                            }
                            sortedGroupChatBeanList.add(sortedGroupChatBean);
                        }

                        final List<String> ptList = new ArrayList<>();
                        for (SortedGroupChatBean sortedGroupChatBean : sortedGroupChatBeanList) {
                            if (!ptList.contains(sortedGroupChatBean.getPt())) {
                                ptList.add(sortedGroupChatBean.getPt());
                            }
                        }
                        // The view is updated on the main thread. isViewAttached is checked there,
                        // at delivery time, because the view may detach while the background work
                        // runs.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().getGroupChatListSuccess(sortedGroupChatBeanList, ptList);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getGroupChatListFailure(e);
            }
        });
    }
}
