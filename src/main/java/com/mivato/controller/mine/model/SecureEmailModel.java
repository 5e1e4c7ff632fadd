/*
 * Empty implementation of the secure email contract's model; it adds no methods or state.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.mine.contract.ISecureEmailContract;

public class SecureEmailModel implements ISecureEmailContract.IModel {
}
