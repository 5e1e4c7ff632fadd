/*
 * Declares the three roles for fetching one user's details by jid: the presenter takes the
 * request, the model supplies the data and the view gets the outcome.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.UserDetailBean;

public interface IAddFriendContract {

    interface IView extends IBaseView {
        void getUserInfoSuccess(UserDetailBean userDetailBean);
    
        void getUserInfoFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 获取朋友的基本信息
         *
         * @param jid
         */
        void getUserInfo(String jid);
    }

    /**
     * Returns the bean directly rather than through a callback.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取好友的基本信息
         *
         * @param jid
         * @return 用户基本信息
         */
        UserDetailBean getUserDetail(String jid);
    }
}
