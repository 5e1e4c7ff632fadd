/*
 * Prepares the member list for choosing whom to mention in a group chat, and filters that list by
 * keyword. getGroupMember fetches members asynchronously and removes the current user. It then
 * keeps only non-human members for command messages, or only humans for text messages. Command
 * results are sorted by type and then by name. Text results are sorted by name, and each member
 * gets an index letter. The two search methods run synchronously over a list the view already
 * holds and return matches through separate view callbacks.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IChooseAtMemberContract;
import com.mivato.controller.chat.model.ChooseAtMemberModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChooseAtMemberPresenter extends AbsPresenter<IChooseAtMemberContract.IView, IChooseAtMemberContract.IModel> implements IChooseAtMemberContract.IPresenter {
    @Override
    public IChooseAtMemberContract.IModel initModel() {
        return new ChooseAtMemberModel();
    }

    @Override
    public void getGroupMember(String groupChatId, final MessageContentType messageContentType) {
        getModel().getGroupMember(groupChatId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> data) {
                if (!isViewAttached()){
                    return;
                }
                // Removes through the iterator, so the model's list is filtered in place without a
                // ConcurrentModificationException.
                Iterator<UserDetailBean> iterator = data.iterator();
                while (iterator.hasNext()){
                    UserDetailBean tmpBean = iterator.next();
                    // 去掉自己，不@自己
                    if (tmpBean.getLoginName().equals(JMClient.SINGLETON.getUserDetailBean().getLoginName())){
                        iterator.remove();
                        continue;
                    }
                    //如果是命令格式的信息，则只能@机器人公众号或者是其他设备
                    if (MessageContentType.COMMAND == messageContentType){
                        // Command messages drop humans and keep every non-human type; for content
                        // types other than COMMAND and TEXT, only the current user is removed.
                        if (tmpBean.getType() == UserType.HUMAN.getCode()){
                            iterator.remove();
                            continue;
                        }
                    }

                    //如果是文本格式的信息，则只能@人
                    if (MessageContentType.TEXT == messageContentType){
                        if (tmpBean.getType() != UserType.HUMAN.getCode()){
                            iterator.remove();
                            continue;
                        }
                    }
                }


                // For any content type other than COMMAND or TEXT, neither success method is
                // called, so the view gets no callback.
                if (MessageContentType.COMMAND == messageContentType){
                    // Collections.sort is stable, so sorting by pinyin name first and then by type
                    // gives a list grouped by type, with names in pinyin order inside each group.
                    // For example, B(2), C(1), A(2) ends as C(1), A(2), B(2).
                    Collections.sort(data, new Comparator<UserDetailBean>() {
                        @Override
                        public int compare(UserDetailBean o1, UserDetailBean o2) {
                            return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayName()), PinyinUtil.getPingYin(o2.getDisplayName()));
                        }
                    });
                    Collections.sort(data, new Comparator<UserDetailBean>() {
                        @Override
                        public int compare(UserDetailBean o1, UserDetailBean o2) {
                            return o1.getType() - o2.getType();
                        }
                    });
                    // The view receives the model's own list, filtered and sorted in place.
                    getView().getGroupMemberSuccess(data);
                }
                else if (MessageContentType.TEXT == messageContentType){
                    List<SortedUserDetailBean> sortedList = new ArrayList<>();
                    Collections.sort(data, new Comparator<UserDetailBean>() {
                        @Override
                        public int compare(UserDetailBean o1, UserDetailBean o2) {
                            // The sort key is the remark when one is present, otherwise the
                            // nickname, converted to pinyin.
                            String _o1DisplayName = TextUtils.isEmpty(o1.getRemark())?o1.getNickname():o1.getRemark();
                            String _o2DisplayName = TextUtils.isEmpty(o2.getRemark())?o2.getNickname():o2.getRemark();
                            return MivatoUtil.compare(PinyinUtil.getPingYin(_o1DisplayName), PinyinUtil.getPingYin(_o2DisplayName));
                        }
                    });
                    for (UserDetailBean userDetailBean : data) {
                        SortedUserDetailBean sortedUserDetailBean = new SortedUserDetailBean(userDetailBean);
                        // The index letter is the first pinyin character of the display name,
                        // uppercased; for example, "li" gives "L". Anything outside A-Z, such as a
                        // digit, is grouped under "#".
                        String firstLetter = PinyinUtil.getPingYin(sortedUserDetailBean.getDisplayName()).substring(0, 1).toUpperCase();
                        if (firstLetter.matches("[A-Z]")) {
                            sortedUserDetailBean.setPt(firstLetter);
                        } else {
                            sortedUserDetailBean.setPt("#");
                        }
                        sortedList.add(sortedUserDetailBean);
                    }
                    // Only humans reach this branch, and they arrive wrapped as
                    // SortedUserDetailBean in sorted order.
                    getView().getHumanGroupMemberSuccess(sortedList);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getGroupMemberFailure(e);
            }
        });
    }

    @Override
    public void searchDeviceOrApp(String keyword, List<UserDetailBean> members) {
        // Each member is added at most once. Fields are tried in the order remark, group nickname,
        // nickname, login name, and the first match adds the member and skips the rest. Matching
        // is a case-sensitive substring test, and an empty keyword matches every member, at the
        // latest through the login name.
        List<UserDetailBean> searchedUserList = new ArrayList<>();
        for (UserDetailBean userDetailBean : members) {
            if (!TextUtils.isEmpty(userDetailBean.getRemark()) && userDetailBean.getRemark().contains(keyword)) {
                searchedUserList.add(userDetailBean);
                continue;
            }
            if (!TextUtils.isEmpty(userDetailBean.getNicknameInGroupChat()) && userDetailBean.getNicknameInGroupChat().contains(keyword)) {
                searchedUserList.add(userDetailBean);
                continue;
            }
            if (!TextUtils.isEmpty(userDetailBean.getNickname()) && userDetailBean.getNickname().contains(keyword)) {
                searchedUserList.add(userDetailBean);
                continue;
            }

            if (userDetailBean.getLoginName().contains(keyword)) {
                searchedUserList.add(userDetailBean);
            }
        }
        getView().searchDeviceOrAppResult(searchedUserList);
    }

    @Override
    public void searchHuman(String keyword, List<SortedUserDetailBean> members) {
        // Uses the same field order and rule as searchDeviceOrApp, but over the sorted human list,
        // so matches keep their index letters and their order.
        List<SortedUserDetailBean> searchedUserList = new ArrayList<>();
        List<String> searchedLoginNames= new ArrayList<>();

        for (SortedUserDetailBean member : members) {
            if (!TextUtils.isEmpty(member.getRemark()) && member.getRemark().contains(keyword)) {
                searchedUserList.add(member);
                continue;
            }
            if (!TextUtils.isEmpty(member.getNicknameInGroupChat()) && member.getNicknameInGroupChat().contains(keyword)) {
                searchedUserList.add(member);
                continue;
            }
            if (!TextUtils.isEmpty(member.getNickname()) && member.getNickname().contains(keyword)) {
                searchedUserList.add(member);
                continue;
            }

            if (member.getLoginName().contains(keyword)) {
                searchedUserList.add(member);
            }
        }
        getView().searchHumanResult(searchedUserList);
    }
}
