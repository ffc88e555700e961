/*
 * Holds a message pushed to a channel together with that channel's id, which is kept alongside the
 * message's own channelId field.
 */
package com.eldanor.im.modle;

/**
 * 群聊消息返回
 */

public class PushChannelMsgRes {
    private Long channelId;

    private MessageContent message;

    public Long getChannelId() {
        return channelId;
    }

    public MessageContent getMessage() {
        return message;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setMessage(MessageContent message) {
        this.message = message;
    }
}
