/*
 * Holds an app id string and an integer enabled flag; ResourceConfigBean stores it in its shanyan
 * field.
 */
package com.eldanor.embedded.bean;

public class FlashLoginBean {

    private String appId;
    private int enabled;

    public String getAppId() {
        return appId;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
