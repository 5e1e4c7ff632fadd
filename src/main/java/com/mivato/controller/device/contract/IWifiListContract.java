/*
 * Declares empty model, view and presenter roles, and the model and view add nothing to their base
 * interfaces.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IWifiListContract {

    interface IModel extends IBaseModel {
    }

    interface IView extends IBaseView {
    }

    interface IPresenter {
    }
}
