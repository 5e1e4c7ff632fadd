package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IGroupChatSettingContract {
    /**
     * The do-not-disturb and member-name failure callbacks carry the requested value instead of an
     * exception. Clearing the history reports only success; there is no failure callback for it.
     */
    interface IView extends IBaseView {
        /**
         * 退出成功
         */
        void exitSuccess();

        /**
         * 退出失败
         *
         * @param exception:错误信息
         */
        void exitFailure(Exception exception);

        /**
         * 获取群聊信息成功
         *
         * @param groupChatBean 群聊信息
         */
        void getGroupChatInfoSuccess(GroupChatBean groupChatBean);

        /**
         * 获取群聊信息失败
         *
         * @param exception 错误信息
         */
        void getGroupChatInfoFailed(Exception exception);

        /**
         * 获取群聊设备列表成功
         *
         * @param userDetailBeans 群聊设备列表
         */
        void getDeviceInfoSuccess(List<SortedUserDetailBean> userDetailBeans);

        /**
         * 获取群聊设备列表失败
         *
         * @param exception 错误信息
         */
        void getDeviceInfoFailure(Exception exception);

        /**
         * 设置是否免打扰成功
         *
         * @param doNotDisturb 免打扰状态
         */
        void setDoNotDisturbSuccess(int doNotDisturb);

        /**
         * 设置是否免打扰失败
         *
         * @param doNotDisturb 免打扰状态
         */
        void setDoNotDisturbFailure(int doNotDisturb);

        /**
         * 设置显示群昵称成功
         *
         * @param displayMemberName 显示昵称状态
         */
        void setDisplayMemberNameSuccess(int displayMemberName);

        /**
         * 设置显示群昵称失败
         *
         * @param displayMemberName 显示昵称状态
         */
        void setDisplayMemberNameFailure(int displayMemberName);

        /**
         * 清空聊天记录成功
         */
        void clearChatHistorySuccess();

        /**
         * 获取群聊成员列表成功
         *
         * @param memberList 群聊成员列表
         */
        void getMemberListSuccess(List<UserDetailBean> memberList);

        /**
         * 获取群聊成员列表失败
         *
         * @param exception 错误信息
         */
        void getMemberListFailure(Exception exception);

    }

    /**
     * doNotDisturb is 0 for off or 1 for on. displayMemberName has three values: 0 (default) and 1
     * both show names, and 2 hides them, so code reading it must treat 0 and 1 alike.
     */
    interface IPresenter {
        /**
         * 退出
         *
         * @param name: 影响实体名称
         */
        void exit(String name);

        /**
         * 获取群聊信息
         */
        void getGroupChatInfo(String gid);

        /**
         * 清空聊天记录
         *
         * @param gid 群聊的id
         */
        void clearChatHistory(String gid);

        /**
         * 设置是否免打扰
         *
         * @param gid      群聊的id
         * @param doNotDisturb 免打扰状态 0:关闭 1:开启
         */
        void setDoNotDisturb(String gid, int doNotDisturb);

        /**
         * 设置显示群成员名称
         *
         * @param gid               群聊的id
         * @param displayMemberName 成员名称状态 0:默认（开） 1:开 2:关
         */
        void setDisplayMemberName(String gid, int displayMemberName);

        /**
         * 获取 群聊成员列表
         *
         * @param gid 群聊的id
         */
        void getMemberList(String gid);

        /**
         * 获取 预览群聊设备数据
         */
        void getDeviceInfo(String gid);
    }

    /**
     * exit returns its outcome directly, so the caller waits for it; every other call answers
     * through JMCallback. getDeviceInfo yields UserDetailBean entries that the view receives as
     * SortedUserDetailBean. The two setters report an Integer that is unboxed for the view's int
     * callbacks, so a null would throw NullPointerException.
     */
    interface IModel extends IBaseModel {

        /**
         * 获取 群聊信息
         *
         * @param gid    群聊的id
         * @param message 回调显示消息
         */
        void getGroupChatInfo(String gid, JMCallback<GroupChatBean> message);

        /**
         * 退出群聊
         *
         * @param gid: 群聊的id
         */
        boolean exit(String gid);

        /**
         * 清空聊天记录
         *
         * @param gid      群聊的id
         * @param message: 回调显示消息
         */
        void clearChatHistory(String gid, JMCallback<Object> message);


        /**
         * 设置是否免打扰
         *
         * @param gid      群聊的id
         * @param doNotDisturb 免打扰状态 0:关闭 1:开启
         * @param message      回调显示消息
         */
        void setDoNotDisturb(String gid, int doNotDisturb, JMCallback<Integer> message);

        /**
         * 设置显示群成员名称
         *
         * @param gid               群聊的id
         * @param displayMemberName 成员名称状态 0:默认（开） 1:开 2:关
         * @param message           回调显示消息
         */
        void setDisplayMemberName(String gid, int displayMemberName, JMCallback<Integer> message);

        /**
         * 获取 群聊成员列表
         *
         * @param gid    群聊的id
         * @param message 回调显示消息
         */
        void getMemberList(String gid, final JMCallback<List<UserDetailBean>> message);

        /**
         * 获取 群聊设备列表
         *
         * @param gid    群聊的id
         * @param message 回调显示消息
         */
        void getDeviceInfo(String gid, final JMCallback<List<UserDetailBean>> message);
    }
}
