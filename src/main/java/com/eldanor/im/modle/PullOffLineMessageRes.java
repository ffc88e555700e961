/*
 * Wraps the list of messages received while offline, as returned by an offline-message pull; the
 * list is null until set.
 */
package com.eldanor.im.modle;

import java.util.List;

/**
 * 离线消息返回内容
 */
public class PullOffLineMessageRes {

    private List<MessageContent> offlineMessages;

    public List<MessageContent> getOfflineMessages() {
        return offlineMessages;
    }

    public void setOfflineMessages(List<MessageContent> offlineMessages) {
        this.offlineMessages = offlineMessages;
    }
}
