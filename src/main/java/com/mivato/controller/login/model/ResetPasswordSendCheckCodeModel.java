/*
 * Model for the reset-password send-check-code step. It adds no members of its own.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.login.contract.IResetPasswordSendCheckCodeContract;

public class ResetPasswordSendCheckCodeModel implements IResetPasswordSendCheckCodeContract.IModel {
}
