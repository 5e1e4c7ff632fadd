package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.ApplicationGroupBean;
import com.mivato.controller.chat.bean.ExpandableBean;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IAllContactContract {

    /**
     * getContactListSuccess gives back the requested type, so one view can tell which list a
     * result belongs to. One failure callback serves both the contact list and the application
     * list.
     */
    interface IView extends IBaseView {
        /**
         * 获取成功
         *
         * @param appList:    应用列表
         * @param firstChars: 每个应用开头字母
         */
        void getContactListSuccess(int type, List<MivatoUserBean> appList, List<String> firstChars);

        /**
         * 获取成功
         *
         * @param applicationList: 应用列表
         */
        void getApplicationListSuccess(List<ExpandableBean<ApplicationGroupBean, MivatoUserBean>> applicationList);

        /**
         * 获取失败
         *
         * @param exception 错误信息
         */
        void getContactListFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 获取所有的应用
         *
         * @param type   0:获取群聊列表, 1:获取好友列表, 2:获取我的设备列表
         * @param start  起始下标
         */
        void getContactListByType(int type, int start, String title);

        /**
         * 获取任务列表 和 其他应用下条目的数据
         *
         * @param type   0:获取群聊列表, 1:获取好友列表, 2:获取我的设备列表
         * @param start  起始下标
         */
        void getAppList(int type, int start, String title);
    }

    /**
     * The model uses the same type codes as the presenter: 0 for group chats, 1 for friends, 2 for
     * my devices. It delivers the list through the callback rather than returning it.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取所有应用
         *
         * @param type 0:获取群聊列表, 1:获取好友列表, 2:获取我的设备列表
         * @param start    起始下标
         * @param message  请求获取的回调信息
         */
        void getContactListByType(int type, int start, String length, JMCallback<List<MivatoUserBean>> message);
    }
}
