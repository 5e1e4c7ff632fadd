/*
 * Declares no members of its own; it only supplies the contract's model type.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.login.contract.IUpdateUserInfoResultContract;

public class UpdateUserInfoResultModel implements IUpdateUserInfoResultContract.IModel {
}
