package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

/**
 * The host screen of the bind steps: no calls of its own.
 */
public interface ISecurePhoneContract {
    interface IModel extends IBaseModel {
    }

    interface IView extends IBaseView {
    }

    interface IPresenter {
    }
}
