/*
 * Holds two strings, thirdPlatform and thirdAppid, with plain accessors; both stay null until set.
 */
package com.eldanor.net.bean;

public class ResourceNetEarnBean {

    private String thirdPlatform;
    private String thirdAppid;

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }
}
