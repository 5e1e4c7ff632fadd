/*
 * Declares the roles for listing friend apps: the model fetches plain UserDetailBean entries
 * through a JCCallback, while the view expects them grouped as AppGroupBean, so the presenter must
 * do the grouping between the two.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.AppGroupBean;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.List;

public interface IFriendAppContract {

    interface IView extends IBaseView {
        /**
         * 获取好友列表成功
         * @param appGroupBeans AppGroupBean应用分组列表
         */
        void getAppListSuccess(List<AppGroupBean> appGroupBeans);

        /**
         * 获取好友列表失败
         *
         * @param exception 错误信息
         */
        void getAppListFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * Takes no arguments, so the whole list is requested at once.
         */
        void getAppList();
    }

    interface IModel extends IBaseModel {
        /**
         * 获取 好友列表
         *
         * @param message:请求获取的回调信息
         */
        void getAppList(JCCallback<List<UserDetailBean>> message);
    }
}
