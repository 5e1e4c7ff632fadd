/*
 * Backs a group chat settings screen through GroupChatSettingModel. It loads members, group info
 * and device entries, changes the do-not-disturb and member-name display settings, leaves the
 * group and clears history. Most operations pass a JMCallback and forward its result after an
 * isViewAttached check. Leaving the group is different: the model's exit returns a boolean
 * directly, so it runs on a new thread, and the result is posted back to the main thread through
 * mHandler.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IGroupChatSettingContract;
import com.mivato.controller.chat.model.GroupChatSettingModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupChatSettingPresenter extends AbsPresenter<IGroupChatSettingContract.IView,IGroupChatSettingContract.IModel>
    implements IGroupChatSettingContract.IPresenter {
    /**
     * Handler bound to the main looper. exit uses it to deliver results on the UI thread from its
     * worker thread.
     */
    private Handler mHandler;
    public GroupChatSettingPresenter() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IGroupChatSettingContract.IModel initModel() {
        return new GroupChatSettingModel();
    }

    @Override
    public void getMemberList(String groupChatId) {
        getModel().getMemberList(groupChatId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(final List<UserDetailBean> list) {
                if(!isViewAttached()){
                    return;
                }

                if(!isViewAttached()){
                    return;
                }

                getView().getMemberListSuccess(list);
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
    public void getGroupChatInfo(String groupChatId) {
        getModel().getGroupChatInfo(groupChatId, new JMCallback<GroupChatBean>() {
            @Override
            public void onSuccess(GroupChatBean date) {
                if(!isViewAttached()){
                    return;
                }
                getView().getGroupChatInfoSuccess(date);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().getGroupChatInfoFailed(e);
            }
        });
    }

    @Override
    public void getDeviceInfo(String deviceId) {
        getModel().getDeviceInfo(deviceId, new JMCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> list) {
                if (!isViewAttached()) {
                    return;
                }

                // Each device is wrapped and sorted by display name through MivatoUtil.compare
                // directly, without a pinyin conversion.
                ArrayList<SortedUserDetailBean> sortList = new ArrayList<>();
                for (UserDetailBean bean : list) {
                    // setPt is not called in this method, so these items carry no section letter.
                    SortedUserDetailBean sortedBean = new SortedUserDetailBean(bean);
                    sortList.add(sortedBean);
                }

                Collections.sort(sortList, new Comparator<SortedUserDetailBean>() {
                    @Override
                    public int compare(SortedUserDetailBean o1, SortedUserDetailBean o2) {
                        return MivatoUtil.compare(o1.getDisplayName(),o2.getDisplayName());
                    }
                });

                getView().getDeviceInfoSuccess(sortList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceInfoFailure(e);
            }
        });
    }

    @Override
    public void setDoNotDisturb(String groupChatId, int value) {
        getModel().setDoNotDisturb(groupChatId,value,new JMCallback<Integer>() {
            @Override
            public void onSuccess(Integer date) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDoNotDisturbSuccess(date);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDoNotDisturbFailure(value);
            }
        });
    }

    @Override
    public void setDisplayMemberName(String groupChatId, int value) {
        getModel().setDisplayMemberName(groupChatId,value,new JMCallback<Integer>() {
            @Override
            public void onSuccess(Integer date) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDisplayMemberNameSuccess(date);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().setDisplayMemberNameFailure(value);
            }
        });

    }

    @Override
    public void exit(final String groupChatId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The model call blocks this worker thread instead of the main thread. Its boolean
                // decides between exitSuccess and exitFailure.
                final boolean exit = getModel().exit(groupChatId);
                if(!isViewAttached()){
                    return;
                }

                // View methods are called from the main looper through mHandler, because this code
                // runs on the worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(exit){
                            getView().exitSuccess();
                        }else{
                            // The model gives only false here and no exception of its own, so one
                            // is built that names the group chat id.
                            getView().exitFailure(new Exception("exit groupChat :" + groupChatId + " failure"));
                        }
                    }
                });

            }
        }).start();
    }

    @Override
    public void clearChatHistory(String groupChatId) {
        getModel().clearChatHistory(groupChatId, new JMCallback<Object>() {

            @Override
            public void onSuccess(Object date) {
                if(!isViewAttached()){
                    return;
                }
                getView().clearChatHistorySuccess();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
