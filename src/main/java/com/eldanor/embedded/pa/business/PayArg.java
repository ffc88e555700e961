/*
 * Bundles the arguments a client passes in for a purchase in public, mutable fields that callers
 * fill in directly.
 */
package com.eldanor.embedded.pa.business;

import java.io.Serializable;

/**
 * 支付需要对客户端传入的参数
 */
public class PayArg implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * APP_KEY and APP_ID are private with no accessors, so code outside this class cannot read or
     * set them.
     */
    private String APP_KEY;
    private String APP_ID;
    // 服务器地址
    public String GAME_SERVER = "";

    /**
     * Left at 0 until a caller assigns it.
     */
    public int PA_OPEN_UID;
    // 购买大订单
    public String APP_ORDER_ID;
    // 商品ID
    public String PRODUCT_ID;
    // 商品名称
    public String PRODUCT_NAME;
    // 购买小订单
    public String APP_EXT1 = "";
    // 额外数据
    public String APP_EXT2 = "";
    // 玩家ID
    public String APP_USER_ID;
    // 玩家帐号
    public String APP_USER_NAME;
    // RMB
    public String MONEY_AMOUNT;
    // 回调接口
    public String NOTIFY_URI;
    // APP
    public String APP_NAME;
}
