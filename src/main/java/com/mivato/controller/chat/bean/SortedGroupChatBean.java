/*
 * Copies eleven of a GroupChatBean's values through the superclass constructor and adds a pt
 * string that stays null until setPt is called.
 */
package com.mivato.controller.chat.bean;

import com.mivato.jmessagemodule.bean.GroupChatBean;

public class SortedGroupChatBean extends GroupChatBean  {
    private String pt;

    /**
     * Calls getters on bean directly, so a null bean throws NullPointerException.
     */
    public SortedGroupChatBean(GroupChatBean bean){
        super(bean.getId(),bean.getOwnerId(),bean.getNickname(),bean.getHeadImg(),bean.getNicknameInGroupChat(),bean.getMemberCount(),bean.getNicknameDefault(),bean.getTop(),bean.getDoNotDisturb(),bean.getShowGroupChatMemberNickname(),bean.getStatus());
    }
    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }
}
