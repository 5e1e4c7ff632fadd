/*
 * Sends an unbind request for a device, with the chosen unbind type, through a
 * SelectUnbindTypeModel and tells the view whether it succeeded. Both callbacks skip the view when
 * isViewAttached() is false.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.ISelectUnbindTypeContract;
import com.mivato.controller.device.model.SelectUnbindTypeModel;
import com.mivato.networkmodule.callback.Callback;

/**
 * 描述： 选择解绑方式Presenter
 */
public class SelectUnbindTypePresenter extends AbsPresenter<ISelectUnbindTypeContract.IView,ISelectUnbindTypeContract.IModel>
                                       implements ISelectUnbindTypeContract.IPresenter{
    @Override
    public ISelectUnbindTypeContract.IModel initModel() {
        return new SelectUnbindTypeModel();
    }

    @Override
    public void deviceUnbind(String machineCode, int type) {
        // The response object is ignored; any success callback counts as a completed unbind.
        getModel().deviceUnbind(machineCode, type, new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if(!isViewAttached()){
                    return;
                }
                getView().deviceUnbindSuccess();
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isViewAttached()){
                    return;
                }
                getView().deviceUnbindFailure(exception);
            }
        });
    }
}
