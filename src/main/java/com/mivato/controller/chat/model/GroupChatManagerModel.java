/*
 * Model for the group chat manager screen; it declares no members of its own.
 */
package com.mivato.controller.chat.model;

import com.mivato.controller.chat.contract.IGroupChatManagerContract;

public class GroupChatManagerModel implements IGroupChatManagerContract.IModel {
}
