/*
 * Loads a group chat's members for a removal screen, filters them by keyword, and removes the
 * chosen ones. getMemberList asks the model for the members and, on success, passes them through
 * sortMemberList before handing them to the view. search filters whatever list the caller supplies
 * and answers at once. removeMember runs the model call on a background thread and posts the
 * outcome to the main thread. Asynchronous results are dropped if the view has detached by then.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.IRemoveGroupChatMemberContract;
import com.mivato.controller.chat.model.RemoveGroupChatMemberModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoveGroupChatMemberPresenter extends AbsPresenter<IRemoveGroupChatMemberContract.IView, IRemoveGroupChatMemberContract.IModel> implements IRemoveGroupChatMemberContract.IPresenter {

    @Override
    public IRemoveGroupChatMemberContract.IModel initModel() {
        return new RemoveGroupChatMemberModel();
    }

    @Override
    public void getMemberList(String groupChatId) {
        getModel().getMemberList(groupChatId, new JMCallback<List<UserDetailBean>>(){

            @Override
            public void onSuccess(List<UserDetailBean> list) {
                // The callback can arrive after the screen is gone; this check keeps getView()
                // from being used on a detached view.
                if (!isViewAttached()){
                    return;
                }
                List<MivatoUserBean> mivatoUserBeans = sortMemberList(list);
                getView().getMemberListSuccess(mivatoUserBeans);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()){
                    return;
                }
                getView().getMemberListFailure(e);
            }
        });
    }

    /**
     * 获取按拼音排序好的群聊成员列表
     * @param memberList 成员列表
     * @return 排序后的成员列表
     */
    private List<MivatoUserBean> sortMemberList(List<UserDetailBean> memberList) {
        // The result is three groups joined in a fixed order: humans, then devices, then
        // applications, each sorted on its own. Example: input [human B, device D, current user,
        // app X, human A] gives [A, B, D, X] when the comparator puts A before B, and the current
        // user is gone.
        List<MivatoUserBean> sortedMemberList = new ArrayList<>();
        List<MivatoUserBean> humanList = new ArrayList<>();
        List<MivatoUserBean> deviceList = new ArrayList<>();
        List<MivatoUserBean> appList = new ArrayList<>();
        for (UserDetailBean userDetailBean : memberList){
            // Matching on the logged-in user's login name keeps the current user out of the
            // removable list; JMClient must still hold a logged-in user when this callback runs.
            if (userDetailBean.getLoginName().equals(JMClient.SINGLETON.getUserDetailBean().getLoginName())){
                //移除自己
                continue;
            }
            // A member whose type matches none of the three codes falls through every branch and
            // is left out of the result.
            if (userDetailBean.getType() == UserType.HUMAN.getCode()){
                humanList.add(new MivatoUserBean(userDetailBean));
            } else if (userDetailBean.getType() == UserType.DEVICE.getCode()){
                deviceList.add(new MivatoUserBean(userDetailBean));
            } else if (userDetailBean.getType() == UserType.APPLICATION.getCode()){
                appList.add(new MivatoUserBean(userDetailBean));
            }
        }
        // The sort key is PinyinUtil.getPingYin of the display name in the group chat, compared
        // with MivatoUtil.compare; the same comparator is repeated for the device and application
        // groups.
        Collections.sort(humanList, new Comparator<MivatoUserBean>() {
            @Override
            public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayNameInGroupChat()), PinyinUtil.getPingYin(o2.getDisplayNameInGroupChat()));
            }
        });
        Collections.sort(deviceList, new Comparator<MivatoUserBean>() {
            @Override
            public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayNameInGroupChat()), PinyinUtil.getPingYin(o2.getDisplayNameInGroupChat()));
            }
        });
        Collections.sort(appList, new Comparator<MivatoUserBean>() {
            @Override
            public int compare(MivatoUserBean o1, MivatoUserBean o2) {
                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayNameInGroupChat()), PinyinUtil.getPingYin(o2.getDisplayNameInGroupChat()));
            }
        });
        // Inserting at the current size appends, so the groups end up in the order of these three
        // lines.
        sortedMemberList.addAll(sortedMemberList.size(),humanList);
        sortedMemberList.addAll(sortedMemberList.size(),deviceList);
        sortedMemberList.addAll(sortedMemberList.size(),appList);
        return sortedMemberList;
    }

    @Override
    public void search(String keyWord, List<MivatoUserBean> memberList) {
        List<MivatoUserBean> searchResult = new ArrayList<>();
        for (MivatoUserBean mivatoUserBean : memberList){
            // This is a case-sensitive substring match on remark, nickname, login name and group
            // nickname, and empty or null fields are skipped. A member matches if any one field
            // holds the keyword. An empty keyword matches every member with at least one non-empty
            // field, since every string contains "".
            if ((!TextUtils.isEmpty(mivatoUserBean.getRemark()) && mivatoUserBean.getRemark().contains(keyWord))
                    ||(!TextUtils.isEmpty(mivatoUserBean.getNickname()) && mivatoUserBean.getNickname().contains(keyWord))
                    ||(!TextUtils.isEmpty(mivatoUserBean.getLoginName()) && mivatoUserBean.getLoginName().contains(keyWord))
                    ||(!TextUtils.isEmpty(mivatoUserBean.getNicknameInGroupChat()) && mivatoUserBean.getNicknameInGroupChat().contains(keyWord))){
                searchResult.add(mivatoUserBean);
            }
        }
        // The result goes to the view synchronously, on the calling thread.
        getView().searchResult(searchResult);
    }

    @Override
    public void removeMember(final String groupChatId, final List<String> toUserIdList) {
        // A new thread is started for each call, because model.removeMember returns its result
        // directly rather than through a callback.
        new Thread(new Runnable(){
            @Override
            public void run() {
                final boolean result = getModel().removeMember(groupChatId,toUserIdList);
                // If the view is already gone, nothing is posted.
                if (!isViewAttached()){
                    return;
                }
                //主线程返回结果
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated on the main thread, because the view can detach
                        // between the post and this run.
                        if (!isViewAttached()){
                            return;
                        }
                        // result is the model's boolean; false reports failure to the view without
                        // any exception detail.
                        if(result){
                            getView().removeMemberSuccess();
                        }else {
                            getView().removeMemberFailure();
                        }

                    }
                });

            }
        }).start();
    }

}
