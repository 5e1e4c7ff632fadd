/*
 * Binds the help-and-feedback screen to a HelpFeedbackModel through initModel; the class declares
 * no other methods.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.IHelpFeedbackContract;
import com.mivato.controller.mine.model.HelpFeedbackModel;

/**
 * @description: 帮助与反馈presenter
 */

public class HelpFeedbackPresenter extends AbsPresenter<IHelpFeedbackContract.IView, IHelpFeedbackContract.IModel>
        implements IHelpFeedbackContract.IPresenter {

    @Override
    public IHelpFeedbackContract.IModel initModel() {
        return new HelpFeedbackModel();
    }

}
