/*
 * Connects the QR-code scan view to a new QRCodeScanModel; it defines nothing beyond initModel, so
 * other behaviour comes from AbsPresenter.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IQRCodeScanContract;
import com.mivato.controller.device.model.QRCodeScanModel;

/**
 * 描述： 二维码扫码页Presenter
 */
public class QRCodeScanPresenter extends AbsPresenter<IQRCodeScanContract.IView,IQRCodeScanContract.IModel>
                                 implements IQRCodeScanContract.IPresenter{
    @Override
    public IQRCodeScanContract.IModel initModel() {
        return new QRCodeScanModel();
    }
}
