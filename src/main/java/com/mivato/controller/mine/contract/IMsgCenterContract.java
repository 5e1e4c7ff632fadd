/*
 * Defines the roles for loading the list of message types and for marking all messages read. Both
 * model calls take a userId and an int type. The view gets the list on success, the Exception on a
 * failed load, and one hook for a successful mark-all.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMsgCenterContract {

    interface IModel extends IBaseModel {
        void getMessageTypeList(String userId, int type, Callback<List<MineMessageTypeBean>> callback);
        void remarkAllMessageRead(String userId, int type ,Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void getMessageTypeSuccess(List<MineMessageTypeBean> messageTypeList);
        void getMessageTypeFailure(Exception e);
        /**
         * Marking all read has no failure hook.
         */
        void allMarkReadSuccess();
    }

    interface IPresenter {
        /**
         * Each presenter action comes in two overloads, with and without userId. Only the userId
         * form matches the model's arguments.
         */
        void getMessageTypeList(int type);
        void getMessageTypeList(String userId, int type);
        void allMarkRead(int type);
        void allMarkRead(String userId, int type);
    }
}
