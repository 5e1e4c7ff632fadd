/*
 * Ties the search view to an MKSearchModel that declares no requests, so this presenter does
 * nothing beyond creating that model.
 */
package com.mivato.controller.market.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.market.contract.IMKSearchContract;
import com.mivato.controller.market.model.MKSearchModel;

/**
 * @description: 搜索P层实现类
 */

public class MKSearchPresenter extends AbsPresenter<IMKSearchContract.IView, IMKSearchContract.IModel>
        implements IMKSearchContract.IPresenter {

    /**
     * Returns a new MKSearchModel, which has no methods of its own.
     */
    @Override
    public IMKSearchContract.IModel initModel() {
        return new MKSearchModel();
    }
}
