package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface ISearchContactContract {
    interface IView extends IBaseView {
        /**
         * 搜索返回数据成功
         *
         * @param contactInfoList 联系人列表
         */
        void searchResult(List<MivatoUserBean> contactInfoList);


    }

    /**
     * With type 0, id is the group chat whose members are searched. With type 1, contacts are
     * searched and id is ignored. The view has no failure callback, so only results arrive.
     */
    interface IPresenter {
        /**
         * 搜索联系人
         *
         * @param type           0：群成员  1：联系人
         * @param id  id值 type==0=群聊ID  type==1=无意义
         * @param keyword        输入的关键字
         */
        void searchContact(String keyword, String id, int type);

    }

    /**
     * getGroupMemberList serves type 0 and getContactList serves type 1. They use different
     * callback types, JMCallback and JCCallback.
     */
    interface IModel extends IBaseModel {

        /**
         * 获取 群成员列表
         *
         * @param gid     群聊id
         * @param message 获取的回调信息
         */
        void getGroupMemberList(String gid, JMCallback<List<UserDetailBean>> message);

        /**
         * 获取 联系人列表
         *
         * @param message 获取的回调信息
         */
        void getContactList(JCCallback<List<UserDetailBean>> message);
    }
}
