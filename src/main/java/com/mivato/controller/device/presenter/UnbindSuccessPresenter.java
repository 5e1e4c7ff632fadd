/*
 * Connects the unbind-success view to its model and adds no behaviour of its own.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IUnbindSuccessContract;
import com.mivato.controller.device.model.UnbindSuccessModel;

public class UnbindSuccessPresenter extends AbsPresenter<IUnbindSuccessContract.IView, IUnbindSuccessContract.IModel> implements IUnbindSuccessContract.IPresenter {
    @Override
    public IUnbindSuccessContract.IModel initModel() {
        return new UnbindSuccessModel();
    }
}
