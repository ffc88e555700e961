/*
 * Holds one conversation as listed to the user: the other party's id and name, whether they are a
 * friend or a stranger, extra data, online status, the last read message id and the unread count.
 */
package com.eldanor.im.modle;

public class Dialog {

    public String getContactUserName() {
        return contactUserName;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public String getExtData() {
        return extData;
    }

    public NetStatus getNetStatus() {
        return netStatus;
    }

    public Long getPrivateId() {
        return privateId;
    }

    public Long getReadMsgId() {
        return readMsgId;
    }

    public Long getUnreadCount() {
        return unreadCount;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setNetStatus(NetStatus netStatus) {
        this.netStatus = netStatus;
    }

    public void setPrivateId(Long privateId) {
        this.privateId = privateId;
    }

    public void setReadMsgId(Long readMsgId) {
        this.readMsgId = readMsgId;
    }

    public void setUnreadCount(Long unreadCount) {
        this.unreadCount = unreadCount;
    }

    private Long contactUserId;

    public Long getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(Long contactUserId) {
        this.contactUserId = contactUserId;
    }



    private String contactUserName;

    private DialogType dialogType;

    private String extData;

    /**
     * A new dialog counts as online until a status is set.
     */
    private NetStatus netStatus = NetStatus.NET_STATUS_ONLINE;

    private Long privateId;

    /**
     * The read id and the unread count start at 0 instead of null, so a new dialog reads as
     * nothing read and nothing unread.
     */
    private Long readMsgId = 0L;

    private Long unreadCount = 0L;


    /**
     * Tells conversations with friends apart from those with strangers; dialogType has no default
     * and stays null until set.
     */
    public enum DialogType {
        /**
         * 好友
         */
        FRIEND,
        /**
         * 陌生人
         */
        STRANGER
    }
}
