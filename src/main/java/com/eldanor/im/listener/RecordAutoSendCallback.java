/*
 * Receives the sent MessageContent on success, or an error code on failure.
 */
package com.eldanor.im.listener;

import com.eldanor.im.modle.MessageContent;

public interface RecordAutoSendCallback {
    void onSuccess(MessageContent content);

    void onFailed(int errorCode);
}
