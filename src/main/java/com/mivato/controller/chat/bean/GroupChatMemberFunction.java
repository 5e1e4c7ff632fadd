/*
 * Enum of two member actions, ADD_MEMBER and DELETE_MEMBER.
 */
package com.mivato.controller.chat.bean;

public enum GroupChatMemberFunction {
    ADD_MEMBER,
    DELETE_MEMBER;
}
