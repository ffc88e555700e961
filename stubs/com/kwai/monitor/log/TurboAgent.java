/*
 * Stand-in for the Kuaishou Turbo SDK (closed): no upload; each event is recorded in stub.VendorRecord with the
 * OAID the app hands over. Events before init are dropped, as the SDK does without a config.
 */
package com.kwai.monitor.log;

import stub.VendorRecord;

public class TurboAgent {
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        VendorRecord.record("TurboAgent.init", turboConfig);
    }

    private static void event(String name, Object... args) {
        if (config != null) {
            Object[] all = new Object[args.length + 1];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = "oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID());
            VendorRecord.record("TurboAgent." + name, all);
        }
    }

    public static void onPageResume() { event("onPageResume"); }
    public static void onGameCreateRole(String roleId) { event("onGameCreateRole", roleId); }
    public static void onOrderPayed(double amount) { event("onOrderPayed", amount); }
    public static void onPay(double amount) { event("onPay", amount); }
    public static void onAppActive() { event("onAppActive"); }
    public static void onRegister() { event("onRegister"); }
}
