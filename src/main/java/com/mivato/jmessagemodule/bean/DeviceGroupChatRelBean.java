/*
 * Maps one row of the device_group_chat_rel table: a string id marked as the key, plus three
 * do-not-disturb settings for image, video and live messages, each stored in an INTEGER column.
 * GroupChatDetailBean builds instances of this class from its own fields.
 */
package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

@Table(name = "device_group_chat_rel")
public class DeviceGroupChatRelBean {
    @Id
    @Column
    // groupChatId
    private String id;
    // 图片消息免打扰
    @Column(type = Column.Type.INTEGER)
    private int imgDoNotDisturb;
    // 视频消息免打扰
    @Column(type = Column.Type.INTEGER)
    private int videoDoNotDisturb;
    // 正在直播免打扰
    @Column(type = Column.Type.INTEGER)
    private int liveDoNotDisturb;

    /**
     * This is the only declared constructor, so code that creates this bean must supply all four
     * values.
     */
    public DeviceGroupChatRelBean(String id, int imgDoNotDisturb, int videoDoNotDisturb, int liveDoNotDisturb) {
        this.id = id;
        this.imgDoNotDisturb = imgDoNotDisturb;
        this.videoDoNotDisturb = videoDoNotDisturb;
        this.liveDoNotDisturb = liveDoNotDisturb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgDoNotDisturb() {
        return imgDoNotDisturb;
    }

    public void setImgDoNotDisturb(int imgDoNotDisturb) {
        this.imgDoNotDisturb = imgDoNotDisturb;
    }

    public int getVideoDoNotDisturb() {
        return videoDoNotDisturb;
    }

    public void setVideoDoNotDisturb(int videoDoNotDisturb) {
        this.videoDoNotDisturb = videoDoNotDisturb;
    }

    public int getLiveDoNotDisturb() {
        return liveDoNotDisturb;
    }

    public void setLiveDoNotDisturb(int liveDoNotDisturb) {
        this.liveDoNotDisturb = liveDoNotDisturb;
    }

    @Override
    public String toString() {
        return "DeviceGroupChatRelBean{" +
                "id='" + id + '\'' +
                ", imgDoNotDisturb=" + imgDoNotDisturb +
                ", videoDoNotDisturb=" + videoDoNotDisturb +
                ", liveDoNotDisturb=" + liveDoNotDisturb +
                '}';
    }
}
