package com.mivato.jmessagemodule.bean;

import java.util.List;

/**
 * 建群结果：新群的 localpart，以及因不是好友而未能拉进群的成员
 */
public class NonFriendsBean {
    private final String localpart;
    private final List<String> nonFriendLocalparts;

    public NonFriendsBean(String localpart, List<String> nonFriendLocalparts) {
        this.localpart = localpart;
        this.nonFriendLocalparts = nonFriendLocalparts;
    }

    public String getLocalpart() {
        return localpart;
    }

    public List<String> getNonFriendLocalparts() {
        return nonFriendLocalparts;
    }
}
