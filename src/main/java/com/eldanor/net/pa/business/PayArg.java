package com.eldanor.net.pa.business;

import java.io.Serializable;

/**支付参数，用于设置和获取支付信息*/
public class PayArg implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 用户ID 应用中该用户固定ID*/
    public String APP_USER_ID;
    /** 用户名 用户在应用中的名称*/
    public String APP_USER_NAME;
    /**游戏当前服务器标识*/
    public String GAME_SERVER="";
    /** 商品id 应用记录用户购买的具体商品ID*/
    public String PRODUCT_ID;
    /** 商品名称  应用记录用户购买的具体商品说明*/
    public String PRODUCT_NAME;
    /** 商品总额*/
    public String MONEY_AMOUNT;
    /** 应用订单号*/
    public String APP_ORDER_ID;
    /** 应用回调地址*/
    public String NOTIFY_URI;
    /** 应用扩展Ext1*/
    public String APP_EXT1="";
    /** 应用扩展Ext2*/
    public String APP_EXT2="";
    /** 好友ID*/
    public int PA_OPEN_UID;
    /** 应用ID*/
    private String APP_ID;
    /** 应用 Key*/
    private String APP_KEY;
    /** 应用名称*/
    public String APP_NAME;
}
