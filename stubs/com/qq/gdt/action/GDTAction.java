/*
 * Stand-in for Tencent's GDT user-action SDK (closed): no upload; actions are recorded in stub.VendorRecord
 * with the data source id. Actions before init are dropped, as the SDK does without one.
 */
package com.qq.gdt.action;

import android.content.Context;

import stub.VendorRecord;

public class GDTAction {
    private static String userActionSetId;

    public static void init(Context context, String setId, String secretKey, ChannelType channelType, String channelId) {
        userActionSetId = setId;
        VendorRecord.record("GDTAction.init", setId, channelType, channelId);
    }

    public static void logAction(String actionType) {
        if (userActionSetId != null) {
            VendorRecord.record("GDTAction.logAction", userActionSetId, actionType);
        }
    }
}
