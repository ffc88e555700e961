/*
 * Holds two third-party identifiers, an app id and a platform string, each with a plain getter and
 * setter.
 */
package com.eldanor.embedded.bean;

public class ResourceNetEarnBean {
    private String thirdAppid;
    private String thirdPlatform;

    public String getThirdAppid() {
        return thirdAppid;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }
}
