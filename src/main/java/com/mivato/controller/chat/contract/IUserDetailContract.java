/*
 * Declares the roles for the user detail screen. The presenter loads one user and edits the
 * relationship through remark, delete and accept. The view receives either one of the show*UI
 * layouts or getUserInfoFailure for a load. Each of the three edits has a model counterpart taking
 * a JMCallback<Object>, and a Success/Failure pair in the view.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

public interface IUserDetailContract {
    interface IPresenter {
        /**
         * Takes four ids, while the model's getUserDetail takes only a login name and a device id.
         * The presenter must narrow the ids down and choose which show*UI layout to call.
         */
        void getUserDetail(String loginName, String deviceId,String myDeviceId,String groupId); // 获取用户信息

        void updateRemarkName(String loginName, String newRemark); // 修改备注

        void deleteFriend(String loginName); // 删除好友

        void agreeAdd(String loginName); // 同意添加好友
    }

    /**
     * The show*UI methods are alternatives for one loaded user. mivatoUser and userDetailBean are
     * separate beans, and the App variants also take a desktopApp bean.
     */
    interface IView extends IBaseView {

        void showMySelfUI(UserDetailBean userDetailBean, String newRemark); // 展示自己的界面

        void showFriendUI(UserDetailBean userDetailBean, String newRemark); // 展示好友的界面

        void showNotFriendUI(UserDetailBean userDetailBean, String newRemark); // 展示非好友的界面

        void showFriendDeviceUI(UserDetailBean mivatoUser, String newRemark, UserDetailBean userDetailBean); // 展示好友的设备界面

        void showFriendAppUI(UserDetailBean mivatoUser, String newRemark, UserDetailBean desktopApp, UserDetailBean userDetailBean); // 展示好友的App界面

        void showNotFriendDeviceUI(UserDetailBean mivatoUser, String newRemark, UserDetailBean userDetailBean); // 展示非好友的设备界面

        void showNotFriendAppUI(UserDetailBean mivatoUser, String newRemark, UserDetailBean desktopApp, UserDetailBean userDetailBean); // 展示非好友的App界面

        /**
         * Unlike the other layouts, this one receives raw deviceId and extra strings instead of a
         * second UserDetailBean.
         */
        void showWaitAcceptUI(UserDetailBean mivatoUser, String newRemark, String deviceId, String extra); // 展示等待对方通过或添加好友的界面

        void getUserInfoFailure(Exception exception); // 获取用户信息失败


        void updateRemarkNameSuccess(String newRemark); // 修改备注成功

        void updateRemarkNameFailure(Exception exception); // 修改备注失败


        void deleteFriendSuccess(String loginName); // 删除好友成功

        void deleteFriendFailure(Exception exception); // 删除好友失败


        void agreeAddSuccess(String loginName); // 同意添加好友成功

        void agreeAddFailure(Exception exception); // 同意添加好友失败
    }


    interface IModel extends IBaseModel {
        /**
         * Returns the bean directly rather than through a callback. It is the only synchronous
         * method in this model, so a presenter calling it blocks until the lookup returns.
         */
        UserDetailBean getUserDetail(String loginName, String destDeviceId); // 获取用户信息

        void updateRemarkName(String loginName, String newRemark, JMCallback<Object> callback); // 修改备注

        void deleteFriend(String loginName, JMCallback<Object> callback); // 删除好友

        void agreeAdd(String loginName, JMCallback<Object> callback); // 同意添加好友
    }
}
