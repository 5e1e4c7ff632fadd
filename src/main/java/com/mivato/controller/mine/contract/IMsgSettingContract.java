/*
 * Defines the roles for message settings: loading the available receive types, setting a receive
 * way and rank, loading the defaults as a MineSettingMessageTypeBean, and switching do-not-disturb
 * with a time window. Each model call has a presenter counterpart with the same arguments minus
 * the Callback. Every call has its own success and failure hooks on the view.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IMsgSettingContract {

    interface IModel extends IBaseModel {
        void getMessageReceiveType(Callback<List<MineMessageSetTypeBean>> callback);
        /**
         * Takes the way and rank as separate Strings. These match the messageWay and messageRank
         * fields of the nested beans in MineSettingMessageTypeBean.
         */
        void setMessageReceiveType(String msgWay, String msgRank,Callback<Object> callback);
        void getMessageDefaultSet(Callback<MineSettingMessageTypeBean> callback);
        /**
         * The three arguments follow the order of MessageDisturbBean's constructor: switch, start
         * time, end time.
         */
        void setMessageNoDisturb( int notDisturb,String startTime,String endTime,Callback<Object> callback);
    }

    interface IView extends IBaseView {
        void getMessageReceiveTypeSuccess(List<MineMessageSetTypeBean> messageSetTypeList);
        void getMessageReceiveTypeFailure(Exception e);
        void setReceiveTypeSuccess();
        void setReceiveTypeFailure(Exception e);
        void getMessageDefaultSetSuccess(MineSettingMessageTypeBean messageTypeBean);
        void getMessageDefaultSetFailure(Exception e);
        /**
         * The success hook takes a boolean, while the model's callback carries only Object. The
         * presenter has to derive the boolean, for example from the notDisturb value it sent.
         */
        void changeNoDisturbStatusSuccess(boolean isNoDisturb);
        void changeNoDisturbStatusFailure(Exception e);

    }

    interface IPresenter {
        void getMessageReceiveType();
        void setMessageReceiveType(String msgWay, String msgRank);
        void getMessageDefaultSet();
        void setMessageNoDisturb(int notDisturb,String startTime,String endTime);
    }
}
