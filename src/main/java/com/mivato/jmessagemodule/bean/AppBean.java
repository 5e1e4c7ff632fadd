/*
 * Maps one row of the "app" table through the project's Table, Column and Id annotations, pairing
 * a login name with a machine login name. The no-argument constructor leaves both fields null
 * until the setters fill them; the two-argument constructor sets both at once.
 */
package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

@Table(name = "app")
public class AppBean {
    /**
     * Carries both Column and Id, so loginName is the key column of the app table, while
     * machineLoginName is a plain column.
     */
    @Column
    @Id
    // 登录用户名
    private String loginName;
    // 机器登录用户名
    @Column
    private String machineLoginName;

    public AppBean() {
    }

    public AppBean(String loginName, String machineLoginName) {
        this.loginName = loginName;
        this.machineLoginName = machineLoginName;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "loginName='" + loginName + '\'' +
                ", machineLoginName='" + machineLoginName + '\'' +
                '}';
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMachineLoginName() {
        return machineLoginName;
    }

    public void setMachineLoginName(String machineLoginName) {
        this.machineLoginName = machineLoginName;
    }
}
