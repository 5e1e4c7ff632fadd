package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

import java.util.List;

public interface IChooseContactContract {

    /**
     * addMemberFailure carries no exception, so the view cannot tell why adding failed.
     */
    interface IView extends IBaseView {
        /**
         * 添加群成员成功
         */
        void addMemberSuccess();

        /**
         * 添加群成员失败
         */
        void addMemberFailure();
    }

    interface IPresenter {
        /**
         * 添加群成员
         *
         * @param groupId   群组ID
         * @param memberIds 成员ID
         */
        void addMember(String groupId, List<String> memberIds);
    }

    /**
     * addMember returns its outcome directly rather than through a callback, so the caller waits
     * for it.
     */
    interface IModel extends IBaseModel {
        /**
         * 添加群成员
         *
         * @param groupId   群组ID
         * @param memberIds 成员ID
         * @return true 添加成功 false添加失败
         */
        boolean addMember(String groupId, List<String> memberIds);
    }
}
