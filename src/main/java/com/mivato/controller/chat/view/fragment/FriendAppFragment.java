/*
 * Shows the friend list as groups of users in a grouped RecyclerView. Data comes either from a
 * "contactList" list passed in the arguments, which the presenter formats, or from the presenter's
 * own getAppList request. The online/offline listener is registered only when no such list is
 * passed, and it is removed in onDestroyView. Events and status callbacks edit the users inside
 * the adapter's groups in place, then refresh the group row that holds them.
 */
package com.mivato.controller.chat.view.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.AppGroupBean;
import com.mivato.controller.chat.contract.IFriendAppContract;
import com.mivato.controller.chat.presenter.FriendAppPresenter;
import com.mivato.controller.chat.view.adapter.RcvFriendAppGroupAdapter;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description : 好友列表的应用
 */
public class FriendAppFragment extends JCFragment<FriendAppPresenter> implements IFriendAppContract.IView {

    /**
     * Holds AppGroupBean groups, each with a child list of users; the updates below change those
     * child lists and refresh by group index.
     */
    private RcvFriendAppGroupAdapter mRcvFriendAppGroupAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend_app;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    @Override
    public int initStatusBarColor() {
        return getContext().getResources().getColor(R.color.bg_color_ffffffff);
    }

    @Override
    public void initJCView() {
        RecyclerView rvFriendApp = findViewByID(R.id.rcv_friend_app);
        mRcvFriendAppGroupAdapter = new RcvFriendAppGroupAdapter(getContext(), rvFriendApp);
        rvFriendApp.setAdapter(mRcvFriendAppGroupAdapter);
    }

    @Override
    public void setListener() {
        // Online status is tracked only for lists the presenter loads, not for a list passed in.
        if (getArguments() == null || getArguments().getSerializable("contactList") == null) {
            JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // The passed list is formatted by the presenter and handed straight to
            // getAppListSuccess, with no request made.
            ArrayList appList = (ArrayList) getArguments().getSerializable("contactList");
            ShowLogUtil.info("appList--->" + appList);
            if (appList != null) {
                getAppListSuccess(getPresenter().formatData(appList));
            } else {
                getPresenter().getAppList();
            }
        } else {
            getPresenter().getAppList();
        }
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // A friend list change reloads through initData, which again chooses between the passed
        // list and a presenter request.
        if (eventBean.getType() == EventBean.Type.UPDATE_FRIEND_LIST) {
            initData();
        } else if (eventBean.getType() == EventBean.Type.UPDATE_USER_INFO) {
            // The event carries the new user details. The first child with the same login name is
            // replaced and its group is re-sorted by the pinyin of display names, since a new name
            // can move the user. break ends only that group's scan, so other groups are still
            // checked.
            UserDetailBean userDetailBean = (UserDetailBean) eventBean.getData();
            List<AppGroupBean> dataList = mRcvFriendAppGroupAdapter.getDataList();
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                List<UserDetailBean> userDetailBeanList = dataList.get(i).getChildUserDetailBeanList();
                for (int j = 0; userDetailBeanList != null && j < userDetailBeanList.size(); j++) {
                    UserDetailBean mivatoUserBean = userDetailBeanList.get(j);
                    if (TextUtils.equals(mivatoUserBean.getLoginName(), userDetailBean.getLoginName())) {
                        userDetailBeanList.set(userDetailBeanList.indexOf(mivatoUserBean), userDetailBean);
                        Collections.sort(userDetailBeanList, new Comparator<UserDetailBean>() {
                            @Override
                            public int compare(UserDetailBean o1, UserDetailBean o2) {
                                return MivatoUtil.compare(PinyinUtil.getPingYin(o1.getDisplayName()),
                                        PinyinUtil.getPingYin(o2.getDisplayName()));
                            }
                        });
                        // Only group i is redrawn, not the whole list.
                        mRcvFriendAppGroupAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), R.drawable.friend_iv_empty_src, getString(R.string.friend_tv_empty_text));
    }

    @Override
    public void getAppListSuccess(List<AppGroupBean> userDetailList) {
        mRcvFriendAppGroupAdapter.setDataList(userDetailList);
        // Checks the adapter's stored list, so zero groups shows the empty view.
        if (mRcvFriendAppGroupAdapter.getDataList().size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override
    public void getAppListFailure(Exception e) {
        showEmptyView();
    }

    private IOnFriendStatusListener mOnFriendStatusListener = new IOnFriendStatusListener() {

        @Override
        public void onError() {
        }

        @Override
        public void onOnline(String username) {
            // Online events are ignored when no user is logged in or when the event is about the
            // current user; offline events have no such check.
            if (!TextUtils.isEmpty(JMClient.SINGLETON.getCurrentUsername()) && !TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), username)) {
                updateOnline(username, 1);
            }
        }

        @Override
        public void onOffline(String username) {
            updateOnline(username, 0);
        }

        @Override
        public void onSubscribe(String username, String otherUsername, String reason) {

        }

        @Override
        public void onSubscribed(String username) {
            // A new subscription reloads the whole list.
            initData();
        }

        @Override
        public void onUnsubscribe(String username) {

        }

        @Override
        public void onUnsubscribed(String username) {
        }
    };

    /**
     * 更新在线状态
     *
     * @param loginName
     * @param online
     */
    private void updateOnline(String loginName, int online) {
        // Sets online, 1 from onOnline or 0 from onOffline, on the first matching user in each
        // group and redraws each group that changed; a name in no group changes nothing.
        List<AppGroupBean> dataList = mRcvFriendAppGroupAdapter.getDataList();
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            List<UserDetailBean> userDetailBeanList = dataList.get(i).getChildUserDetailBeanList();
            for (int j = 0; userDetailBeanList != null && j < userDetailBeanList.size(); j++) {
                UserDetailBean mivatoUserBean = userDetailBeanList.get(j);
                if (TextUtils.equals(mivatoUserBean.getLoginName(), loginName)) {
                    mivatoUserBean.setOnline(online);
                    mRcvFriendAppGroupAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
