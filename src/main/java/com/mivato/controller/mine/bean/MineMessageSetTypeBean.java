package com.mivato.controller.mine.bean;

/**
 * 消息接收方式设置项
 */
public class MineMessageSetTypeBean {
    private String dictValue;
    private String dictCode;

    public MineMessageSetTypeBean(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getDictCode() {
        return dictCode;
    }
}
