/*
 * Pairs an event kind from the nested Type enum with an optional payload of any type T, so one
 * object carries both what happened and its data. The three constructors set neither field, the
 * kind only, or both, and the setters can change either later. Nothing in this class sends or
 * receives events. A field left unset stays null, so a receiver should check getData, and getType
 * after the no-arg constructor, before use.
 */
package com.mivato.controller.device.bean;

/**
 * @desc 描述: 事件
 */
public class EventBean<T> {

    /**
     * 事件类型
     */
    private Type mType;
    /**
     * 事件携带的数据
     */
    private T mData;

    /**
     * 构造函数
     */
    public EventBean() {

    }

    /**
     * 构造函数
     *
     * @param type Type 数据类型
     */
    public EventBean(Type type) {
        // The payload stays null here, so an event built this way carries only its kind.
        this.mType = type;
    }

    /**
     * 构造函数
     *
     * @param type Type 数据类型
     * @param data 数据
     */
    public EventBean(Type type, T data) {
        this.mType = type;
        this.mData = data;
    }

    @Override
    public String toString() {
        // Prints the kind and the payload through their own toString, or "null" for either one
        // when unset.
        return "EventBean{" +
                "mType=" + mType +
                ", mData=" + mData +
                '}';
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    /**
     * Returns null unless the two-argument constructor or setData supplied a value. T is erased at
     * runtime, so a receiver that assigns the result to a concrete type must agree with the sender
     * on which payload type goes with each kind.
     */
    public T getData() {
        return mData;
    }

    public void setData(T data) {
        this.mData = data;
    }

    /**
     * Lists the kinds of event an EventBean can carry. Nothing in this class ties a kind to a
     * payload type, so that pairing has to be agreed between whoever builds an event and whoever
     * reads it.
     */
    public enum Type {
        /**
         * 刷新设备列表
         */
        REFRESH_DEVICE_LIST,
        /**
         * 刷新设备在线状态
         */
        ONLINE_STATUS,
        /**
         * 刷新应用列表
         */
        REFRESH_APP_LIST,
        /**
         * 应用列表滚动到首行
         */
        REFRESH_TOP_APP,
        /**
         * 刷新设备应用列表
         */
        REFRESH_DEVICE_APP_LIST,
        /**
         * 刷新应用列表完成
         */
        REFRESH_APP_LIST_FINISH,
        /**
         * 隐藏软键盘
         */
        HIDE_SOFT_KEY_BOARD,
        /**
         * 搜索
         */
        MARKET_SEARCH_KEY,
        /**
         * 清空搜索
         */
        MARKET_SEARCH_KEY_CLEAR,
        /**
         * 销毁View
         */
        DESTROY_VIEW,
        /**
         * 刷新设备Wifi列表
         */
        REFRESH_DEVICE_WIFI_LIST,
        /**
         * 设备连接Wifi
         */
        DEVICE_CONNECT_WIFI,
        /**
         * 静态Wifi的ssid和pwd
         */
        WIFI_SSID_PWD,
        /**
         * 好友列表添加好友推送
         */
        ITEM_ADD,
        /**
         * 好友列表删除好友推送
         */
        ITEM_DELETE,
        /**
         * 已经选择的好友和群成员删除
         */
        SELECTED_ITEM_DELETE,
        /**
         * 刷新未读数
         */
        UPDATE_UNREAD_COUNT,
        /**
         * 刷新对话列表
         */
        UPDATE_CONVERSATION_LIST,
        /**
         * 刷新个人头像与昵称
         */
        UPDATE_USER_INFO,
        /**
         * 好友或者群信息被修改
         */
        UPDATE_FRIEND_LIST,
        /**
         * 好友请求发生变化（删除或者刷新）
         */
        UPDATE_FRIEND_REQUEST_HISTORY_UNREAD_COUNT,
        /**
         * 更新群成员名称显示状态
         */
        UPDATE_MEMBER_NICK_NAME_STATUS,
        /**
         * 更新群成员消息免打扰状态
         */
        UPDATE_DO_NOT_DISTURB_STATUS,
        /**
         * 清空聊天记录推送
         */
        CLEAR_CHAT_HISTORY,
        /**
         * 聊天界面Title更新
         */
        UPDATE_GROUP_CHAT_NAME,
        /**
         * 新增或删除群成员，是否显示了成员名称
         */
        UPDATE_MEMBER_NAME_IN_CHAT_NAME,
        /**
         * 删除消息
         */
        DELETE_MESSAGE,
        /**
         * 选择时区
         */
        SELECT_TIME_ZONE_BEAN,
        EXIT_CURRENT_PAGE,
        /**
         * Fragment显示长按列表
         */
        SHOW_LONG_PRESS_MENU,
        /**
         * Fragment隐藏长按列表
         */
        HIDE_LONG_PRESS_MENU,
        /**
         * 刷新群聊设置成员列表
         */
        REFRESH_GROUP_CHAT_SETTING_DEVICE_LIST,
        /**
         * 聊天中@了某人
         */
        AT_MEMBER,
        /**
         * 更新自己上传或者下载好友头像的昵称缓存更新
         */
        UPDATE_USER_DETAIL_NAME,
        /**
         * 结束注销页面
         */
        FINISH_ACCOUNT_PAGE
    }
}
