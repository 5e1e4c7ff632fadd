/*
 * Connects the QR-code preparation view to a new QRCodePrepareModel; it adds no request methods
 * beyond initModel.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IQRCodePrepareContract;
import com.mivato.controller.device.model.QRCodePrepareModel;

public class QRCodePreparePresenter extends AbsPresenter<IQRCodePrepareContract.IView,IQRCodePrepareContract.IModel>
                                    implements IQRCodePrepareContract.IPresenter{
    @Override
    public IQRCodePrepareContract.IModel initModel() {
        return new QRCodePrepareModel();
    }
}
