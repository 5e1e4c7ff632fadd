package com.mivato.controller.market.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

/**
 * Declares empty view, model and presenter roles for search, adding nothing to the base view and
 * model interfaces.
 */
public interface IMKSearchContract {
    interface IView extends IBaseView {

    }

    interface IModel extends IBaseModel {

    }

    interface IPresenter {

    }
}
