/*
 * Declares the roles for listing friends: the presenter starts the load, the model returns
 * UserDetailBean entries through a JCCallback, and the view receives SortedUserDetailBean entries
 * plus first letters.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.List;

public interface IFriendDeviceContract {

    interface IView extends IBaseView {
        /**
         * 获取好友列表成功
         *
         * @param deviceList: 好友列表
         * @param firstChars: 每个好友开头字母
         */
        void getFriendListSuccess(List<SortedUserDetailBean> deviceList, List<String> firstChars);

        /**
         * 获取失败
         *
         * @param exception 错误信息
         */
        void getFriendListFailure(Exception exception);
    }

    /**
     * The view expects sorted beans and first letters while the model gives plain beans, so the
     * presenter must build both from the model's result.
     */
    interface IPresenter {
        /**
         * 获取 好友列表
         */
        void getFriendList();
    }

    interface IModel extends IBaseModel {
        /**
         * 获取 好友列表
         *
         * @param message:请求获取的回调信息
         */
        void getFriendList(final JCCallback<List<UserDetailBean>> message);
    }
}
