/*
 * Plain mutable holder the game fills through setters before a pay call; there is no constructor
 * check, so unset strings stay null and unset numbers 0. Readers outside see only the fields that
 * have getters: order, product id and name, server id, role id and name, extension and price.
 */
package com.eldanor.sdk;

/**
 * One payment as the game asks for it. The price is in the game's unit and passed on unchanged.
 */
public class PayParams {
    /**
     * Kept as given, with no check for null, empty or duplicate ids.
     */
    private String orderID;
    /**
     * Counts default to 0 when never set and are not range-checked.
     */
    private int buyNum;
    private int coinNum;
    /**
     * A free-form string carried through unchanged; TSOrder keeps its own extension as well.
     */
    private String extension;
    /**
     * An int with no unit conversion or range check, so 0 or a negative value is kept as given.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * serverId is a String here, while UserExtraData keeps serverID as an int.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int here, while UserExtraData keeps roleLevel as a String.
     */
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
