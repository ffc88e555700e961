/*
 * Stand-in for Baidu's OCPC action SDK (closed): no upload; actions are recorded in stub.VendorRecord.
 * As the SDK does, nothing is recorded before init or while the privacy status is not granted (1).
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import stub.VendorRecord;

public class BaiduAction {
    private static long appId;
    private static int privacyStatus;
    private static String oaid;

    public static void disenableMiit(boolean disable) { VendorRecord.record("BaiduAction.disenableMiit", disable); }
    public static void setActivateInterval(Context context, int days) { VendorRecord.record("BaiduAction.setActivateInterval", days); }
    public static void setPrintLog(boolean print) { VendorRecord.record("BaiduAction.setPrintLog", print); }
    public static void enableClip(boolean enable) { VendorRecord.record("BaiduAction.enableClip", enable); }
    public static void setOaid(String value) { oaid = value; }

    public static void init(Context context, long userActionSetId, String secretKey) {
        appId = userActionSetId;
        VendorRecord.record("BaiduAction.init", userActionSetId);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        VendorRecord.record("BaiduAction.setPrivacyStatus", status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        VendorRecord.record("BaiduAction.onRequestPermissionsResult", requestCode, String.join("|", permissions));
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (appId != 0 && privacyStatus == 1) {
            VendorRecord.record("BaiduAction.logAction", appId, action, params, "oaid=" + oaid);
        }
    }
}
