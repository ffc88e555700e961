package com.eldanor.im.modle;

import java.util.List;

/**
 * 拉取历史消息的返回 (channel or private)
 */
public class PullMessageRes {

    private List<MessageContent> message;

    public List<MessageContent> getMessage() {
        return message;
    }
}
