/* Stand-in for Tencent's GDT user-action SDK (closed): the game actions, each handed to GDTAction.logAction. */
package com.qq.gdt.action;

public class ActionUtils {
    public static void onCreateRole(String roleName) {
        GDTAction.logAction("CREATE_ROLE " + roleName);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean success) {
        GDTAction.logAction("PURCHASE " + contentType + "," + contentName + "," + contentId + "," + contentNumber
                + "," + paymentChannel + "," + currency + "," + value + "," + success);
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER " + method + "," + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.logAction("LOGIN " + method + "," + success);
    }
}
