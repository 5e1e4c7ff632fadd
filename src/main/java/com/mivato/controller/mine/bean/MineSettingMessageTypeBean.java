/*
 * Carries a user's message settings as one object. Four nested category beans share the same seven
 * fields, and a fifth nested bean holds a do-not-disturb switch and its time window. The outer
 * class only holds references to these nested objects and passes them through its getters and
 * setters. It does no validation, copying or merging. IMsgSettingContract delivers an instance of
 * this type through getMessageDefaultSet's Callback and hands it to the view's
 * getMessageDefaultSetSuccess. The disturb bean's three values line up with the arguments of
 * setMessageNoDisturb.
 */
package com.mivato.controller.mine.bean;

public class MineSettingMessageTypeBean {
    /**
     * Any of these five fields can be null. The no-argument constructor sets none of them, so a
     * caller must null-check before calling a nested getter.
     */
    private MineSettingMessageTypeBean.WarnMessageBean warnMessage;
    private MineSettingMessageTypeBean.FeedbackMessageBean feedbackMessage;
    private MineSettingMessageTypeBean.InformMmessageBean informMmessage;
    private MineSettingMessageTypeBean.ApplicationMessageBean applicationMessage;
    private MineSettingMessageTypeBean.MessageDisturbBean messageDisturb;

    /**
     * Every section starts out null; the setters fill them one at a time.
     */
    public MineSettingMessageTypeBean() {
    }

    /**
     * The constructor stores the given references directly. Each parameter has a distinct nested
     * type, so passing two of them in the wrong order fails to compile instead of silently
     * swapping sections.
     */
    public MineSettingMessageTypeBean(MineSettingMessageTypeBean.WarnMessageBean warnMessage, MineSettingMessageTypeBean.FeedbackMessageBean feedbackMessage, MineSettingMessageTypeBean.InformMmessageBean informMmessage, MineSettingMessageTypeBean.ApplicationMessageBean applicationMessage, MineSettingMessageTypeBean.MessageDisturbBean messageDisturb) {
        this.warnMessage = warnMessage;
        this.feedbackMessage = feedbackMessage;
        this.informMmessage = informMmessage;
        this.applicationMessage = applicationMessage;
        this.messageDisturb = messageDisturb;
    }

    /**
     * The getters return the stored nested object itself. A change made through a returned bean is
     * therefore visible through this outer bean as well.
     */
    public MineSettingMessageTypeBean.ApplicationMessageBean getApplicationMessage() {
        return applicationMessage;
    }

    public void setApplicationMessage(MineSettingMessageTypeBean.ApplicationMessageBean applicationMessage) {
        this.applicationMessage = applicationMessage;
    }

    public MineSettingMessageTypeBean.WarnMessageBean getWarnMessage() {
        return warnMessage;
    }

    public void setWarnMessage(MineSettingMessageTypeBean.WarnMessageBean warnMessage) {
        this.warnMessage = warnMessage;
    }

    public MineSettingMessageTypeBean.FeedbackMessageBean getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(MineSettingMessageTypeBean.FeedbackMessageBean feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public MineSettingMessageTypeBean.InformMmessageBean getInformMmessage() {
        return informMmessage;
    }

    public void setInformMmessage(MineSettingMessageTypeBean.InformMmessageBean informMmessage) {
        this.informMmessage = informMmessage;
    }

    public MineSettingMessageTypeBean.MessageDisturbBean getMessageDisturb() {
        return messageDisturb;
    }

    public void setMessageDisturb(MineSettingMessageTypeBean.MessageDisturbBean messageDisturb) {
        this.messageDisturb = messageDisturb;
    }

    /**
     * The four category beans declare the same seven fields but are separate, unrelated classes.
     * Code that handles them must be written once per type, and a field added to one is not
     * present in the others.
     */
    public static class WarnMessageBean {
        /**
         * Each of the three codes has a companion String with a Name suffix: typeName, rankName
         * and wayName. They are stored independently, so setting one never updates its companion.
         */
        private String messageType;
        private String typeName;
        private String messageRank;
        private String rankName;
        private String messageWay;
        private String wayName;
        /**
         * sortNo is 0 when unset, and nothing in this class orders the sections by it.
         */
        private int sortNo;

        public WarnMessageBean() {
        }

        /**
         * Only wayName is set. The other five Strings stay null and sortNo stays 0.
         */
        public WarnMessageBean(String wayName) {
            this.wayName = wayName;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMessageRank() {
            return messageRank;
        }

        public void setMessageRank(String messageRank) {
            this.messageRank = messageRank;
        }

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getMessageWay() {
            return messageWay;
        }

        public void setMessageWay(String messageWay) {
            this.messageWay = messageWay;
        }

        public String getWayName() {
            return wayName;
        }

        public void setWayName(String wayName) {
            this.wayName = wayName;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }
    }

    /**
     * Same layout and constructors as WarnMessageBean. The one-argument constructor likewise sets
     * only wayName.
     */
    public static class FeedbackMessageBean {
        private String messageType;
        private String typeName;
        private String messageRank;
        private String rankName;
        private String messageWay;
        private String wayName;
        private int sortNo;

        public FeedbackMessageBean() {
        }

        public FeedbackMessageBean(String wayName) {
            this.wayName = wayName;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMessageRank() {
            return messageRank;
        }

        public void setMessageRank(String messageRank) {
            this.messageRank = messageRank;
        }

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getMessageWay() {
            return messageWay;
        }

        public void setMessageWay(String messageWay) {
            this.messageWay = messageWay;
        }

        public String getWayName() {
            return wayName;
        }

        public void setWayName(String wayName) {
            this.wayName = wayName;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }
    }

    /**
     * Same layout as WarnMessageBean; the class name is used as it stands.
     */
    public static class InformMmessageBean {
        private String messageType;
        private String typeName;
        private String messageRank;
        private String rankName;
        private String messageWay;
        private String wayName;
        private int sortNo;

        public InformMmessageBean() {
        }

        public InformMmessageBean(String wayName) {
            this.wayName = wayName;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMessageRank() {
            return messageRank;
        }

        public void setMessageRank(String messageRank) {
            this.messageRank = messageRank;
        }

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getMessageWay() {
            return messageWay;
        }

        public void setMessageWay(String messageWay) {
            this.messageWay = messageWay;
        }

        public String getWayName() {
            return wayName;
        }

        public void setWayName(String wayName) {
            this.wayName = wayName;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }
    }

    /**
     * Same layout as WarnMessageBean. The one-argument constructor fills only wayName.
     */
    public static class ApplicationMessageBean {
        private String messageType;
        private String typeName;
        private String messageRank;
        private String rankName;
        private String messageWay;
        private String wayName;
        private int sortNo;

        public ApplicationMessageBean() {
        }

        public ApplicationMessageBean(String wayName) {
            this.wayName = wayName;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMessageRank() {
            return messageRank;
        }

        public void setMessageRank(String messageRank) {
            this.messageRank = messageRank;
        }

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getMessageWay() {
            return messageWay;
        }

        public void setMessageWay(String messageWay) {
            this.messageWay = messageWay;
        }

        public String getWayName() {
            return wayName;
        }

        public void setWayName(String wayName) {
            this.wayName = wayName;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }
    }

    /**
     * Holds the do-not-disturb state: an int switch plus start and end times kept as Strings.
     */
    public static class MessageDisturbBean {
        /**
         * An int with no range check. It defaults to 0 when only the no-argument constructor is
         * used.
         */
        private int notDisturb;
        /**
         * Both times stay as text. Nothing here checks their format or that the start comes before
         * the end.
         */
        private String startTime;
        private String endTime;

        public MessageDisturbBean() {
        }

        /**
         * The argument order matches IMsgSettingContract.IModel.setMessageNoDisturb, so the three
         * values can be passed straight across in that order.
         */
        public MessageDisturbBean(int notDisturb, String startTime, String endTime) {
            this.notDisturb = notDisturb;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public int getNotDisturb() {
            return notDisturb;
        }

        public void setNotDisturb(int notDisturb) {
            this.notDisturb = notDisturb;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
