package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IGroupChatMemberContract {
    interface IView extends IBaseView {

        /**
         * 获取群聊成员列表成功
         *
         * @param memberList 群聊成员列表
         */
        void getMemberListSuccess(List<SortedUserDetailBean> memberList);

        /**
         * 获取群聊成员列表失败
         *
         * @param exception 错误信息
         */
        void getMemberListFailure(Exception exception);

        /**
         * 搜索群成员成功回调
         *
         * @param memberList 搜到的成员列表
         */
        void searchResult(List<SortedUserDetailBean> memberList);
    }

    /**
     * searchContact takes the list first and the keyword second, the reverse of the other search
     * methods. It filters that list and does not query the model.
     */
    interface IPresenter {
        /**
         * 查找成员
         *
         * @param memberList 成员列表
         * @param keyword    查内容
         */
        void searchContact(List<SortedUserDetailBean> memberList, String keyword);

        void getMemberList(String gid);
    }

    /**
     * Members come back as UserDetailBean and reach the view as SortedUserDetailBean, so the
     * conversion happens in the presenter.
     */
    interface IModel extends IBaseModel {

        /**
         * 获取 群聊成员列表
         *
         * @param gid   群聊id
         * @param message: 回调显示消息
         */
        void getMemberList(String gid, final JMCallback<List<UserDetailBean>> message);
    }
}
