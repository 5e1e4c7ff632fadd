/*
 * Describes one app entry for Gson and for Java serialization. Four fields take their JSON keys
 * from @SerializedName, the rest use their own field names, and a select flag is kept beside the
 * data.
 */
package com.mivato.controller.chat.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfoBean implements Serializable {
    /**
     * The JSON key appId fills id; likewise appIntroduction, appName and smallImgUrl fill
     * introduction, name and smallImg.
     */
    @SerializedName("appId")
    private String id;
    @SerializedName("appIntroduction")
    private String introduction;
    @SerializedName("appName")
    private String name;
    private String developerName;
    @SerializedName("smallImgUrl")
    private String smallImg;
    /**
     * Stored as a raw int; only isForce turns it into a yes or no.
     */
    private int force;
    /**
     * Neither annotated nor transient, so Gson and Java serialization read and write it like the
     * other fields.
     */
    private boolean select;

    @Override
    public String toString() {
        return "AppInfoBean{" +
                "id='" + id + '\'' +
                ", introduction='" + introduction + '\'' +
                ", name='" + name + '\'' +
                ", developerName='" + developerName + '\'' +
                ", smallImg='" + smallImg + '\'' +
                ", force=" + force +
                ", select=" + select +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    /**
     * True only when force is exactly 1; values such as 0, 2 or -1 all give false.
     */
    public boolean isForce() {
        return force == 1;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
