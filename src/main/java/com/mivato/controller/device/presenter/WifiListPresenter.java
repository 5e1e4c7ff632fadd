/*
 * Presenter for the Wi-Fi list screen that supplies a WifiListModel and adds no other behaviour of
 * its own.
 */
package com.mivato.controller.device.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IWifiListContract;
import com.mivato.controller.device.model.WifiListModel;

public class WifiListPresenter extends AbsPresenter<IWifiListContract.IView, IWifiListContract.IModel>
                implements IWifiListContract.IPresenter {

    @Override
    public IWifiListContract.IModel initModel() {
        return new WifiListModel();
    }
}
