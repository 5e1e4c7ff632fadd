package com.mivato.jmessagemodule.bean;

import com.google.gson.Gson;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageStatus;
import com.mivato.jmessagemodule.enums.MessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 消息，既是 message 表的一行，也是聊天消息 body 的 JSON
 */
@Table(name = "message")
public class MessageBean implements Serializable {
    // -x 或 --xyz，短横线后须是字母，"-1" 之类算作值
    private static final Pattern OPTION = Pattern.compile("--?[A-Za-z][A-Za-z0-9_]*");

    // 本地自增主键
    @Id
    @Column(type = Column.Type.INTEGER)
    private int pid;
    // 服务器消息 id
    @Column
    private String id;
    @Column
    private String fromLoginName;
    @Column
    private String toLoginName;
    // MessageType 的 code
    @Column(type = Column.Type.INTEGER)
    private int type;
    // MessageContentType 的 value
    @Column(type = Column.Type.INTEGER)
    private int contentType;
    @Column
    private String content;
    @Column(type = Column.Type.INTEGER)
    private long sendTimestamp;
    @Column(type = Column.Type.INTEGER)
    private long receiveTimestamp;
    // MessageStatus 的 value
    @Column(type = Column.Type.INTEGER)
    private int status;
    // 附加内容的 JSON：AtBean、VoiceBean、ImgBean、VideoBean 等
    @Column
    private String extend;

    private static MessageBean create(String to, MessageType type, MessageContentType contentType, String content, Object extend) {
        MessageBean messageBean = new MessageBean();
        messageBean.toLoginName = to;
        messageBean.type = (type == null ? MessageType.CHAT : type).getCode();
        messageBean.contentType = contentType.getValue();
        messageBean.content = content;
        messageBean.status = MessageStatus.SENDING.getValue();
        messageBean.extend = extend == null ? null : new Gson().toJson(extend);
        return messageBean;
    }

    public static MessageBean createTextMessage(String to, String content) {
        return createTextMessage(to, MessageType.CHAT, content);
    }

    public static MessageBean createTextMessage(String to, MessageType type, String content) {
        return create(to, type, MessageContentType.TEXT, content, null);
    }

    public static MessageBean createTextAtMessage(String to, MessageType type, String content, ArrayList<String> atLoginNames) {
        return create(to, type, MessageContentType.TEXT_AT, content, new AtBean(atLoginNames));
    }

    public static MessageBean createCommandMessage(String to, String content) {
        return createCommandMessage(to, MessageType.CHAT, content);
    }

    public static MessageBean createCommandMessage(String to, MessageType type, String content) {
        return create(to, type, MessageContentType.COMMAND, content, null);
    }

    public static MessageBean createCommandAtMessage(String to, MessageType type, String content, ArrayList<String> atLoginNames) {
        return create(to, type, MessageContentType.COMMAND_AT, content, new AtBean(atLoginNames));
    }

    /**
     * @param time 录音时长，毫秒
     */
    public static MessageBean createVoiceMessage(String to, String filePath, long time) {
        return create(to, MessageType.CHAT, MessageContentType.VOICE, null, new VoiceBean(filePath, time));
    }

    public static MessageBean createImgMessage(String to, String filePath, String thumbnailPath, String displayName) {
        return createImgMessage(to, MessageType.CHAT, filePath, thumbnailPath, displayName);
    }

    public static MessageBean createImgMessage(String to, MessageType type, String filePath, String thumbnailPath, String displayName) {
        return create(to, type, MessageContentType.IMG, null, new ImgBean(filePath, thumbnailPath, displayName));
    }

    public static MessageBean createVideoMessage(String to, String filePath, long duration, String thumbnailPath, String displayName) {
        return createVideoMessage(to, MessageType.CHAT, filePath, duration, thumbnailPath, displayName);
    }

    public static MessageBean createVideoMessage(String to, MessageType type, String filePath, long duration, String thumbnailPath, String displayName) {
        return create(to, type, MessageContentType.VIDEO, null, new VideoBean(filePath, duration, thumbnailPath, displayName));
    }

    /**
     * 解析命令文本："关键词 [-名 值] [--全名 值] [-开关]"，例如 "app install --id 42 --quiet"。
     * 关键词可以是多个词，值可以是多个词，开关的值为 ""。关键词同时作为各别名，以便按别名匹配。
     *
     * @return 没有关键词或格式不对时为 null
     */
    public static CommandBean parseCommand(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder keyword = new StringBuilder();
        List<CommandBean.ParameterBean> parameterList = new ArrayList<>();
        CommandBean.ParameterBean current = null;
        for (String token : content.trim().split("\\s+")) {
            if (OPTION.matcher(token).matches()) {
                current = new CommandBean.ParameterBean();
                if (token.startsWith("--")) {
                    current.setFullName(token.substring(2));
                } else {
                    current.setName(token.substring(1));
                }
                current.setValue("");
                parameterList.add(current);
            } else if (current != null) {
                current.setValue(current.getValue().isEmpty() ? token : current.getValue() + " " + token);
            } else if (token.startsWith("-")) {
                return null;
            } else {
                keyword.append(keyword.length() == 0 ? "" : " ").append(token);
            }
        }
        if (keyword.length() == 0) {
            return null;
        }
        CommandBean commandBean = new CommandBean();
        commandBean.setKeyword(keyword.toString());
        commandBean.setEnglishAlias(keyword.toString());
        commandBean.setChineseAlias(keyword.toString());
        commandBean.setLetterAlias(keyword.toString());
        commandBean.setParameterList(parameterList);
        return commandBean;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getFromLoginName() {
        return fromLoginName;
    }

    public void setFromLoginName(String fromLoginName) {
        this.fromLoginName = fromLoginName;
    }

    public String getToLoginName() {
        return toLoginName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }

    public long getReceiveTimestamp() {
        return receiveTimestamp;
    }

    public void setReceiveTimestamp(long receiveTimestamp) {
        this.receiveTimestamp = receiveTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
