/*
 * Defines three empty roles; anything they offer comes only from IBaseModel and IBaseView.
 */
package com.mivato.controller.mine.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;

public interface IHelpFeedbackContract {
    interface IModel extends IBaseModel {
    }
    interface IView extends IBaseView {

    }
    interface IPresenter {

    }
}
