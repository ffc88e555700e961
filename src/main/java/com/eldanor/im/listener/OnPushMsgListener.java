/*
 * Receives pushed events: contact requests, contact online status, added and deleted contacts,
 * mute notices, and private or channel messages and commands. Each command push carries the
 * command, a user id, a uuid and the id of the acting user.
 */
package com.eldanor.im.listener;

import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.MessageContent;
import com.eldanor.im.modle.NetStatus;
import com.eldanor.im.modle.User;

public interface OnPushMsgListener {
    void pushContactNewReq(User user);
    void pushContactNetStatus(Long userId, NetStatus netStatus);
    void pushNewContact(Contact contact);
    void pushDeleteContact(Long userId);
    void pushUserMutedRes(Long channelId);
    void pushPrivateMsg(MessageContent contents);
    void pushPrivateCmd(Long cmd, Long userId,Long uuid,Long cmdUserId);
    void pushChannelMsg(MessageContent contents);
    void pushChannelCmd(Long cmd, Long userId,Long uuid,Long cmdUserId);
}
