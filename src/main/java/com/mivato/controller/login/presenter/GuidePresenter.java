/*
 * Presenter for the guide screen contract; its only code of its own is initModel, which returns a
 * new GuideModel on each call.
 */
package com.mivato.controller.login.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.login.contract.IGuideContract;
import com.mivato.controller.login.model.GuideModel;

public class GuidePresenter extends AbsPresenter<IGuideContract.IView, IGuideContract.IModel> implements IGuideContract.IPresenter {
    @Override
    public IGuideContract.IModel initModel() {
        return new GuideModel();
    }
}
