package com.eldanor.net.bean;

/**
 * Gift notice sent with a login or certification answer: its text and type.
 */
public class GiftBean {

    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
