/*
 * Implements the registration success model role with no behaviour of its own.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.login.contract.IRegisterSuccessContract;

public class RegisterSuccessModel implements IRegisterSuccessContract.IModel {

}
