/*
 * Declares the roles for listing human friends: the model returns UserDetailBean entries through a
 * JCCallback and the view gets SortedUserDetailBean entries with their first letters.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.List;

public interface IFriendHumanContract {

    interface IView extends IBaseView {
        /**
         * 获取好友列表成功
         * @param humanList 人类好友列表
         */
        void getFriendListSuccess(List<SortedUserDetailBean> humanList, List<String> firstChars);

        /**
         * 获取好友列表失败
         *
         * @param exception 错误信息
         */
        void getFriendListFailure(Exception exception);
    }

    interface IPresenter {
        void getFriendList();
    }

    /**
     * Takes a JCCallback, not the JMCallback used by the group-chat contracts, so implementations
     * plug into a different callback type.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取 好友(人类)列表
         *
         * @param message:请求获取的回调信息
         */
        void getFriendList(JCCallback<List<UserDetailBean>> message);
    }
}
