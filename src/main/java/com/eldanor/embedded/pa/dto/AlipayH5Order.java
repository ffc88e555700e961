/*
 * Collects the fields of an Alipay H5 payment order: callback URL, order and product ids, amount,
 * user and device details, server and session data. It only stores values and does no checks.
 * Strings default to "" and ints to 0, so an unset field is empty rather than null, except
 * isPopUp, channel and device_type, which stay null until set.
 */
package com.eldanor.embedded.pa.dto;

/**
 * AlipayH5 订单
 */

public class AlipayH5Order {

    /**
     * 回调地址
     */
    private String app_callback_url = "";
    /**
     * CP订单号
     */
    private String app_extra1 = "";
    /**
     * CP透传参数
     */
    private String app_extra2 = "";
    /**
     * Like the other string fields it starts as "", so the order never carries null for it unless
     * a caller sets null.
     */
    private String app_key = "";
    /**
     * APK包名
     */
    private String packageName = "";
    /**
     * 游戏名字
     */
    private String app_name = "";
    /**
     * CP订单号
     */
    private String app_order_id = "";
    /**
     * CP用户名
     */
    private String app_user_name = "";

    /**
     * imei and openuid default to empty and 0 until the payment caller fills them in.
     */
    private String imei = "";
    private int openuid = 0;
    /**
     * 充值金额
     */
    private String pay_rmb = "";

    /**
     * 货币单位
     */
    private String product_name = "";
    /**
     * CP商品id
     */
    private String product_id = "";

    /**
     * Unlike the other fields, this one starts with a fixed non-empty value that setResource_id
     * can replace.
     */
    private String resource_id = "1228139";

    private int sid = 0;
    /**
     * A String here, while openuid is an int.
     */
    private String uid = "";
    private String token = "";
    /**
     * 游戏服务器ID
     */
    private String game_server = "";

    /**
     * Kept as an int flag, 0 by default, with no boolean accessor.
     */
    private int is_simulator = 0;

    /**
     * 以下三项只有 net 版设置，未设置时不进入订单
     */
    private Integer isPopUp;
    /**
     * Has a setter but no getter, as do device_type and isPopUp, so code in this class never reads
     * it back.
     */
    private String channel;
    /**
     * Stays null until setDevice_type is called, unlike the "" defaults above.
     */
    private String device_type;

    public String getApp_callback_url() {
        return app_callback_url;
    }

    public String getApp_extra1() {
        return app_extra1;
    }

    public String getApp_extra2() {
        return app_extra2;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_order_id() {
        return app_order_id;
    }

    public String getApp_user_name() {
        return app_user_name;
    }

    public String getGame_server() {
        return game_server;
    }

    public String getImei() {
        return imei;
    }

    public int getIs_simulator() {
        return is_simulator;
    }

    public int getOpenuid() {
        return openuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPay_rmb() {
        return pay_rmb;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getResource_id() {
        return resource_id;
    }

    public int getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setApp_callback_url(String app_callback_url) {
        this.app_callback_url = app_callback_url;
    }

    public void setApp_extra1(String app_extra1) {
        this.app_extra1 = app_extra1;
    }

    public void setApp_extra2(String app_extra2) {
        this.app_extra2 = app_extra2;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public void setApp_user_name(String app_user_name) {
        this.app_user_name = app_user_name;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIs_simulator(int is_simulator) {
        this.is_simulator = is_simulator;
    }

    public void setOpenuid(int openuid) {
        this.openuid = openuid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPay_rmb(String pay_rmb) {
        this.pay_rmb = pay_rmb;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Takes a primitive int that is boxed into the Integer field, so once set the value cannot be
     * put back to null through this setter.
     */
    public void setIsPopUp(int isPopUp) {
        this.isPopUp = isPopUp;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
