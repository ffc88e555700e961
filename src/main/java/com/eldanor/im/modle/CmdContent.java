/*
 * Holds one command from the server: a channel id, the sending user id, and a start and an end
 * message id, all boxed Longs that stay null until set; toString prints them for logging.
 */
package com.eldanor.im.modle;

/**
 * 描述：  命令
 */
public class CmdContent {

    private Long channelId;
    private Long endMsgId;
    private Long sendUserId;
    private Long startMsgId;

    public Long getChannelId() {
        return channelId;
    }

    public Long getEndMsgId() {
        return endMsgId;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public Long getStartMsgId() {
        return startMsgId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setEndMsgId(Long endMsgId) {
        this.endMsgId = endMsgId;
    }

    public void setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setStartMsgId(Long startMsgId) {
        this.startMsgId = startMsgId;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration: channel, sender, start,
        // end.
        return "CmdContent{" +
                "channelId=" + channelId +
                ", sendUserId=" + sendUserId +
                ", startMsgId=" + startMsgId +
                ", endMsgId=" + endMsgId +
                '}';
    }
}
