package com.eldanor.net.event;

/** 统计事件，value 为上报的 event 字段 */
public enum MyEventType {
    StarDevice("star_device"),
    StartApp("start_app"),
    StartSDK("start_sdk"),
    LoginFinish("login_finish"),
    MenuRadShow("menu_rad_show"),
    MenuRadClick("menu_rad_click"),
    MenuItemRadClick("menu_item_rad_click");

    private final String value;

    MyEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
