/*
 * Connects the PDF reading view to a new ReadPDFModel; initModel is its only method, so it makes
 * no requests itself.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IReadPDFContract;
import com.mivato.controller.device.model.ReadPDFModel;

/**
 * 描述： 阅读PDF文件Presenter
 */
public class ReadPDFPresenter extends AbsPresenter<IReadPDFContract.IView,IReadPDFContract.IModel>
                              implements IReadPDFContract.IPresenter{
    @Override
    public IReadPDFContract.IModel initModel() {
        return new ReadPDFModel();
    }
}
