/*
 * Model for the friend screen; it declares no members of its own.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IFriendContract;

public class FriendModel implements IFriendContract.IModel {
}
