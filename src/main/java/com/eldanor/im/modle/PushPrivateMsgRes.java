/*
 * Holds a pushed private message plus a Dialog in strangerDialog, which stays null unless it is
 * set.
 */
package com.eldanor.im.modle;

/**
 * 描述： 推送的消息
 */
public class PushPrivateMsgRes {

    private MessageContent message;

    private Dialog strangerDialog;

    public MessageContent getMessage() {
        return message;
    }

    public Dialog getStrangerDialog() {
        return strangerDialog;
    }

    public void setMessage(MessageContent message) {
        this.message = message;
    }

    public void setStrangerDialog(Dialog strangerDialog) {
        this.strangerDialog = strangerDialog;
    }
}
