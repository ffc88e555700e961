package com.eldanor.net.bean;

/** resource/extra_config 返回的一项配置 */
public class ExtraConfigBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
