package com.mivato.controller.mine.bean;

import java.util.List;

/**
 * 消息列表（分页）
 */
public class MessageListBean {
    private List<MessageListItemBean> list;

    public List<MessageListItemBean> getList() {
        return list;
    }
}
