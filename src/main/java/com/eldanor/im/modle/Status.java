/*
 * Four contact states: one normal value and three block-related values.
 */
package com.eldanor.im.modle;

public enum Status {
    CONTACT_STATUS_NORMAL,

    CONTACT_STATUS_BLACKED,

    CONTACT_STATUS_BLACK_LIST,

    CONTACT_STATUS_BID_BLACKED
}
