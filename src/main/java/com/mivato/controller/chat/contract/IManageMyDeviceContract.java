/*
 * Declares the roles for showing a group's devices: the presenter loads them by group id through
 * the model's JMCallback, the view receives sorted entries with first letters, and a keyword
 * search runs over a list the caller supplies.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IManageMyDeviceContract {
    interface IView extends IBaseView {

        /**
         * 获取设备信息成功
         *
         * @param deviceList 设备列表
         * @param firstChars: 每个设备开头字母
         */
        void getDeviceInfoSuccess(List<SortedUserDetailBean> deviceList, List<String> firstChars);

        /**
         * 获取失败
         *
         * @param exception 错误信息
         */
        void getDeviceInfoFailure(Exception exception);

        /**
         * 搜索返回数据成功
         *
         * @param deviceList 设备列表
         */
        void searchResult(List<SortedUserDetailBean> deviceList, List<String> firstLetters);
    }

    interface IPresenter {

        void getDeviceInfo(String gid);

        /**
         * Searches a list the caller already holds instead of asking the model again, and the
         * view's searchResult receives the matches with their own first-letter list.
         */
        void search(String keyword, List<SortedUserDetailBean> contactInfoList);
    }

    interface IModel extends IBaseModel {


        /**
         * 获取 设备信息列表
         *
         * @param gid     群聊id
         * @param message 获取的回调信息
         */
        void getDeviceInfo(String gid, JMCallback<List<UserDetailBean>> message);
    }
}
