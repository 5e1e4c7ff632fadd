package com.mivato.controller.deviceset.bean;

/**
 * 设备语言列表: one language as /setting/listLanguage returns it (code and name), and, set on the
 * phone, whether it carries the check icon.
 */
public class DeviceLanguageBean {
    private String dictCode;
    private String dictValue;
    private boolean icon;

    public String getDictCode() {
        return dictCode;
    }

    public String getDictValue() {
        return dictValue;
    }

    public boolean isIcon() {
        return icon;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }
}
