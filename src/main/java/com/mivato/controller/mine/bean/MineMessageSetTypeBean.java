package com.mivato.controller.mine.bean;

/**
 * 消息接收方式设置项
 */
public class MineMessageSetTypeBean {
    private String dictValue;
    private String dictCode;

    public MineMessageSetTypeBean() {
    }

    /**
     * 只有名称的设置项（服务端没有给出列表时的本地默认项）
     */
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
