/*
 * Fills the model role of the remark-name contract and adds no members of its own.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.ISetRemarkNameContract;

public class SetRemarkNameModel implements ISetRemarkNameContract.IModel {
}
