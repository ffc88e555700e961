/*
 * Holds one chat message: the sender as an id and optionally a full User, the receiver and channel
 * ids, the message id, text and voice content, creation and modification times and extra data,
 * plus its type and whether it came from a private or a channel conversation. The push and
 * offline-message results carry their messages as this type.
 */
package com.eldanor.im.modle;

public class MessageContent {
    private User senderUser;
    private Long senderUserId;
    /**
     * A new message defaults to text from a private chat, so only voice, command or channel
     * messages need these set.
     */
    private MessageType msgType = MessageType.MESSAGE_TYPE_TEXT;
    private MessageSourceType msgSrcType = MessageSourceType.MESSAGE_SOURCE_TYPE_PRIVATE;

    public User getSenderUser() {
        return senderUser;
    }

    public Long getSenderUserId() {
        return senderUserId;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public MessageSourceType getMsgSrcType() {
        return msgSrcType;
    }

    public String getVoiceContent() {
        return voiceContent;
    }


    public void setSenderUser(User senderUser) {
        this.senderUser = senderUser;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public void setMsgSrcType(MessageSourceType msgSrcType) {
        this.msgSrcType = msgSrcType;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    private String voiceContent;

    private Long reciveUserId;
    private Long channelId;

    private Long msgId;

    public void setReciveUserId(Long reciveUserId) {
        this.reciveUserId = reciveUserId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getReciveUserId() {
        return reciveUserId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public Long getMsgId() {
        return msgId;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * The times and ids are boxed and stay null until set.
     */
    private Long createdDate;

    private Long modifiedDate;

    private String extData;

    public String getContent() {
        return content;
    }

    private String content;

    public Long getCreatedDate() {
        return createdDate;
    }

    /**
     * The per-value comments name them as text, voice and command messages.
     */
    public enum MessageType {
        MESSAGE_TYPE_TEXT,//消息类型-文本
        MESSAGE_TYPE_VOICE,//消息类型-语音
        MESSAGE_TYPE_CMD//消息类型-命令
    }

    /**
     * The per-value comments name them as private chat and group chat; private is the default.
     */
    public enum MessageSourceType {
        MESSAGE_SOURCE_TYPE_PRIVATE,//消息源类型：私聊
        MESSAGE_SOURCE_TYPE_CHANNEL//消息源类型：群聊
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
