/*
 * Presenter whose only code supplies a SetRemarkNameModel to the base class; it defines no actions
 * of its own beyond what AbsPresenter provides.
 */
package com.mivato.controller.chat.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.contract.ISetRemarkNameContract;
import com.mivato.controller.chat.model.SetRemarkNameModel;

public class SetRemarkNamePresenter extends AbsPresenter<ISetRemarkNameContract.IView, ISetRemarkNameContract.IModel> implements ISetRemarkNameContract.IPresenter {

    @Override
    public ISetRemarkNameContract.IModel initModel() {
        return new SetRemarkNameModel();
    }

}
