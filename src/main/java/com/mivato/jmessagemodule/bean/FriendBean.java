package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

/**
 * 好友关系，有这一行即为好友
 */
@Table(name = "friend")
public class FriendBean {
    @Id
    @Column
    private String loginName;
    @Column
    private String remark;
    // 置顶 0/1
    @Column(type = Column.Type.INTEGER)
    private int top;
    // 免打扰 0/1
    @Column(type = Column.Type.INTEGER)
    private int doNotDisturb;

    public FriendBean() {
    }

    public FriendBean(String loginName, String remark, int top, int doNotDisturb) {
        this.loginName = loginName;
        this.remark = remark;
        this.top = top;
        this.doNotDisturb = doNotDisturb;
    }

    public String getRemark() {
        return remark;
    }

    public int getTop() {
        return top;
    }

    public int getDoNotDisturb() {
        return doNotDisturb;
    }
}
