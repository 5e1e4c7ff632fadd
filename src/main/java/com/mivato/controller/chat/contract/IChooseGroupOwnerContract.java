/*
 * Declares the roles for choosing a new group owner: the presenter loads a group's members through
 * the model, searches a list it is given by keyword, and asks the model to transfer ownership.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IChooseGroupOwnerContract {

    interface IView extends IBaseView {

        void getMemberListSuccess(List<MivatoUserBean> memberList, List<String> firstChars);

        void getMemberListFailure(Exception exception);

        void searchResult(List<MivatoUserBean> deviceList, List<String> firstLetters);
    }

    /**
     * transferOwner has no matching view callback, so its result never reaches the view through
     * this contract.
     */
    interface IPresenter {

        void transferOwner(String targetId, String gid);

        void getMemberList(String gid);

        void search(String keyword, List<MivatoUserBean> deviceList);
    }

    interface IModel extends IBaseModel {

        void getMemberList(String gid, final JMCallback<List<MivatoUserBean>> message);

        void transferOwner(String targetId, String gid);
    }
}
