/*
 * Online state of a contact or dialog, with UNRECOGNIZED as a third value.
 */
package com.eldanor.im.modle;

public enum NetStatus {
    /**
     * 在线
     */
    NET_STATUS_ONLINE,
    /**
     * 离线
     */
    NET_STATUS_OFFLINE,
    UNRECOGNIZED
}
