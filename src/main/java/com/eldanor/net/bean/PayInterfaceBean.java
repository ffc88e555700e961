package com.eldanor.net.bean;

/** 支付配置：是否允许支付、支付方式（2 为 H5）、支付页地址 */
public class PayInterfaceBean {

    private boolean allowPay;
    private int type;
    private String url;

    public boolean isAllowPay() {
        return allowPay;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
