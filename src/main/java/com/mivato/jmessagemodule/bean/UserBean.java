package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

/**
 * 用户资料，好友和群成员共用
 */
@Table(name = "user")
public class UserBean {
    @Id
    @Column
    private String loginName;
    @Column(type = Column.Type.INTEGER)
    private int type;
    @Column
    private String nickname;
    @Column
    private String headImg;
    @Column
    private String phoneNumber;
    @Column
    private String email;
    @Column(type = Column.Type.INTEGER)
    private int gender;

    public UserBean() {
    }

    public UserBean(String loginName, int type, String nickname, String headImg, int gender, String phoneNumber, String email) {
        this.loginName = loginName;
        this.type = type;
        this.nickname = nickname;
        this.headImg = headImg;
        this.gender = gender;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }
}
