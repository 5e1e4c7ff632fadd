/*
 * Shows the user's contact channel before a check code is sent. It displays the formatted phone
 * number when one is set, otherwise the formatted email, and nothing when both are empty. Unlike
 * the input step, it keeps no state and makes no model requests.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.contract.IUnbindSendCheckCodeContract;
import com.mivato.controller.device.model.UnbindSendCheckCodeModel;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.UserManager;

public class UnbindSendCheckCodePresenter extends AbsPresenter<IUnbindSendCheckCodeContract.IView, IUnbindSendCheckCodeContract.IModel> implements IUnbindSendCheckCodeContract.IPresenter {
    @Override
    public IUnbindSendCheckCodeContract.IModel initModel() {
        return new UnbindSendCheckCodeModel();
    }

    @Override
    public void getUIStyle() {
        // The phone number takes precedence over email; the checks read UserManager each time, so
        // the result follows the current user data.
        if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserPhoneNumber())) {
            getView().showPhoneNumberUI(MivatoUtil.formatPhoneNumber(UserManager.SINGLETON.getUserPhoneNumber()));
        } else if(!TextUtils.isEmpty(UserManager.SINGLETON.getUserEmail())) {
            getView().showEmailUI(MivatoUtil.formatEmail(UserManager.SINGLETON.getUserEmail()));
        }
    }
}
