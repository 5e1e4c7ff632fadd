/*
 * Declares view, presenter and model roles for setting a remark name, each adding no methods.
 */
package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface ISetRemarkNameContract {
    interface IView extends IBaseView {

    }

    interface IPresenter {

    }

    interface IModel extends IBaseModel {

    }
}
