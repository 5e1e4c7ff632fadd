package com.mivato.jmessagemodule.bean;

import android.text.TextUtils;

import com.mivato.jmessagemodule.enums.MessageType;

/**
 * 会话列表项：会话行加上对方（用户或群）和最后一条消息的信息，字段名即 ConversationDaoHelper 查询的列别名。
 * 不是表，按 ConversationBean 的表写入
 */
public class ConversationDetailBean extends ConversationBean {
    private String uNickname;
    private String uHeadImg;
    private String fRemark;
    private int fTop;
    private int fDoNotDisturb;
    private String gcNicknameDefault;
    private String gcNickname;
    private String gcHeadImg;
    private int gcTop;
    private int gcDoNotDisturb;
    private int lastMsgStatus;
    private String lastMsgContent;
    private int lastMsgContentType;
    private String fromLoginName;
    // 界面上改过的标题和头像，为空时由上面的列得出
    private String title;
    private String headImgSmall;

    private boolean isGroupChat() {
        return getType() == MessageType.GROUP_CHAT.getCode();
    }

    /**
     * 单聊取好友的置顶，群聊取群的置顶
     */
    public int getTop() {
        return isGroupChat() ? gcTop : fTop;
    }

    public int getDoNotDisturb() {
        return isGroupChat() ? gcDoNotDisturb : fDoNotDisturb;
    }

    /**
     * 单聊：备注、昵称、登录名；群聊：群名、默认群名、群 id
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String first = isGroupChat() ? gcNickname : fRemark;
        String second = isGroupChat() ? gcNicknameDefault : uNickname;
        return !TextUtils.isEmpty(first) ? first : !TextUtils.isEmpty(second) ? second : getToUserId();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImgSmall() {
        if (!TextUtils.isEmpty(headImgSmall)) {
            return headImgSmall;
        }
        return isGroupChat() ? gcHeadImg : uHeadImg;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public int getLastMsgStatus() {
        return lastMsgStatus;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public int getLastMsgContentType() {
        return lastMsgContentType;
    }

    public String getFromLoginName() {
        return fromLoginName;
    }
}
