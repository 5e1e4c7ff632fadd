/*
 * Connects the security email screen to a SecureEmailModel through initModel; the class defines no
 * other methods and makes no requests itself.
 */
package com.mivato.controller.mine.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.mine.contract.ISecureEmailContract;
import com.mivato.controller.mine.model.SecureEmailModel;

/**
 * @description: 安全邮箱 presenter
 */

public class SecureEmailPresenter extends AbsPresenter<ISecureEmailContract.IView, ISecureEmailContract.IModel>
        implements ISecureEmailContract.IPresenter {
    @Override
    public ISecureEmailContract.IModel initModel() {
        return new SecureEmailModel();
    }
}
