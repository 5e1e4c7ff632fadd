/*
 * Wraps a list of login names in a plain value object with no table annotations.
 */
package com.mivato.jmessagemodule.bean;

import java.util.ArrayList;

public class AtBean {

    /**
     * Package-private, so classes in this package can read or replace the list without the
     * accessors.
     */
    ArrayList<String> loginNameList;

    /**
     * Stores the caller's list reference as given, without copying it.
     */
    public AtBean(ArrayList<String> loginNameList) {
        this.loginNameList = loginNameList;
    }

    public ArrayList<String> getLoginNameList() {
        return loginNameList;
    }

    public void setLoginNameList(ArrayList<String> loginNameList) {
        this.loginNameList = loginNameList;
    }

    @Override
    public String toString() {
        return "AtBean{" +
                "loginNameList=" + loginNameList +
                '}';
    }
}
