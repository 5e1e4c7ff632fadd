package com.mivato.controller.deviceset.bean;

import java.util.List;

/**
 * 设备时区列表, as /setting/listRegion returns it.
 */
public class DeviceZoneBean {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * One time zone: its code (what the device is set to), its name (cn) and, set on the phone,
     * whether it carries the check icon.
     */
    public static class ListsBean {
        private String code;
        private String cn;
        private boolean icon;

        public String getCode() {
            return code;
        }

        public String getCn() {
            return cn;
        }

        public boolean isIcon() {
            return icon;
        }

        public void setIcon(boolean icon) {
            this.icon = icon;
        }
    }
}
