package com.eldanor.net.bean;

/** 投放渠道的折扣，channel 为 toutiao、gdt、kuaishou、uc、baidu，discount 为 0~100 */
public class DiscountBean {

    private String channel;
    private int discount;

    public String getChannel() {
        return channel;
    }

    public int getDiscount() {
        return discount;
    }
}
