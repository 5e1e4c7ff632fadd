/*
 * Empty implementation of the secure phone contract's model; it adds no methods or state.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.mine.contract.ISecurePhoneContract;

public class SecurePhoneModel implements ISecurePhoneContract.IModel {
}
