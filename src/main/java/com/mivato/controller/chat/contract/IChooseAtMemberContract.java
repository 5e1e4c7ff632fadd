package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;

import java.util.List;

public interface IChooseAtMemberContract {
    /**
     * Members arrive split by kind: humans as SortedUserDetailBean, and devices and apps as plain
     * UserDetailBean. One failure callback covers both lists.
     */
    interface IView extends IBaseView {
        /**
         * 获取群成员成功
         *
         * @param list 人类群成员列表
         */
        void getHumanGroupMemberSuccess(List<SortedUserDetailBean> list);

        /**
         * 获取群成员成功
         *
         * @param list 设备、APP群成员列表
         */
        void getGroupMemberSuccess(List<UserDetailBean> list);

        /**
         * 获取群成员失败
         *
         * @param exception
         */
        void getGroupMemberFailure(Exception exception);

        /**
         * 搜索人类（成员）结果
         *
         * @param list 搜到的人类（成员）列表
         */
        void searchHumanResult(List<SortedUserDetailBean> list);

        /**
         * 搜索设备、APP（成员）结果
         *
         * @param list 搜到的（成员）列表
         */
        void searchDeviceOrAppResult(List<UserDetailBean> list);

    }

    /**
     * Both searches filter the list the caller passes in, and the model has no search call, so
     * results only cover members already loaded. getGroupMember takes a MessageContentType that
     * the model call does not receive.
     */
    interface IPresenter {
        /**
         * 获取群成员
         *
         * @param gid
         */
        void getGroupMember(String gid, MessageContentType type);

        /**
         * 搜索人类（成员）
         *
         * @param content 输入的搜索内容
         * @param list    成员列表
         */
        void searchHuman(String content, List<SortedUserDetailBean> list);

        /**
         * 搜索设备、APP（成员）
         *
         * @param content 输入的搜索内容
         * @param list    成员列表
         */
        void searchDeviceOrApp(String content, List<UserDetailBean> list);
    }

    /**
     * The model returns all members in one UserDetailBean list, so splitting them into the human
     * list and the device or app list falls to the presenter.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取群成员
         *
         * @param groupId 群组ID
         */
        void getGroupMember(String groupId, JMCallback<List<UserDetailBean>> message);
    }
}
