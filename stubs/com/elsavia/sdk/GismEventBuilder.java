/* Stand-in for UC's Gism attribution SDK (closed, renamed package): builders of the events the code sends. */
package com.elsavia.sdk;

import com.elsavia.sdk.event.CustomGismEvent;
import com.elsavia.sdk.event.GismEvent;

public class GismEventBuilder {
    public static GismEvent.Builder onRoleEVent() {
        return new GismEvent.Builder("role");
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static GismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static class PayBuilder extends GismEvent.Builder {
        PayBuilder() { super("pay"); }
        public PayBuilder isPaySuccess(boolean v) { putKeyValue("success", "" + v); return this; }
        public PayBuilder payAmount(float v) { putKeyValue("amount", "" + v); return this; }
        public PayBuilder contentType(String v) { putKeyValue("contentType", v); return this; }
        public PayBuilder contentName(String v) { putKeyValue("contentName", v); return this; }
        public PayBuilder payChannelName(String v) { putKeyValue("payChannel", v); return this; }
    }

    public static class RegisterBuilder extends GismEvent.Builder {
        RegisterBuilder() { super("register"); }
        public RegisterBuilder isRegisterSuccess(boolean v) { putKeyValue("success", "" + v); return this; }
        public RegisterBuilder registerType(String v) { putKeyValue("type", v); return this; }
    }
}
