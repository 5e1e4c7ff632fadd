package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.SearchResultBean;
import com.mivato.controller.common.callback.JCCallback;

import java.util.List;

public interface ISearchContract {
    interface IView extends IBaseView {
        /**
         * 搜索成功回调
         * @param searchResultList 搜索结果列表
         */
        void searchSuccess(List<SearchResultBean> searchResultList);

        /**
         * 搜索失败回调
         * @param exception 错误信息
         */
        void searchFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 查找 联系人，群聊，设备
         *
         * @param name: 查找内容
         */
        void search(String name);

    }

    /**
     * One query string searches contacts, group chats and devices together, and all matches come
     * back as SearchResultBean entries in a single list.
     */
    interface IModel extends IBaseModel {

        /**
         * 搜索 联系人，群聊，设备
         *
         * @param name       输入内容
         * @param message 回调显示消息
         */
        void search(String name, JCCallback<List<SearchResultBean>> message);
    }
}
