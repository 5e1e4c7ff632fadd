package com.mivato.controller.deviceset.bean;

import java.util.List;

/**
 * 设备地区列表: one group of regions under its initial (title), as /setting/listDistrict returns it.
 */
public class DeviceRegionBean {
    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One region: its code, its name (cn) and, set on the phone, the group initial (pt) and whether
     * it is the one picked.
     */
    public static class ListBean {
        private String code;
        private String cn;
        private String pt;
        private boolean selected;

        public String getCode() {
            return code;
        }

        public String getCn() {
            return cn;
        }

        public String getPt() {
            return pt;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
