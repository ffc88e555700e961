package com.eldanor.embedded.pa.business;

/**
 * 充值前客户端传入参数 校验结果 错误码code
 */
public class PayArgsCheckResult {

    /**
     * Only this code is 0 and every other check code is nonzero, so comparing with 0 tells pass
     * from fail.
     */
    public static final int CHECK_RESULT_OK = 0;//正常
    /**
     * Same 1013 as CHECK_RESULT_PAY_INVALID_APP_PRIVATE_KEY, so the code alone cannot tell these
     * two apart and one switch cannot use both as case labels.
     */
    public static final int CHECK_NOT_REALNAME = 1013;//未实名
    public static final int CHECK_ERROR_NO_REAL = 1015;//未实名
    /**
     * 1000–1003 are also LoginResult codes with other meanings.
     */
    public static final int CHECK_RESULT_NULL = 1000;//传入参数为null
    public static final int CHECK_RESULT_PAY_CALLBACK_NULL = 1001;//支付回调callback为null
    public static final int CHECK_RESULT_PAY_INVALID_AMOUNT = 1002; // PAY_AMOUNT 无效
    public static final int CHECK_RESULT_PAY_INVALID_APP_ID = 1003; // 获取paAppId 为null
    public static final int CHECK_RESULT_PAY_INVALID_APP_NAME = 1004; // 获取app name 为null
    public static final int CHECK_RESULT_PAY_INVALID_ORDER_ID = 1005; // 无效的手机扣费 APP 购买大订单.
    public static final int CHECK_RESULT_PAY_INVALID_APP_USER_ID = 1006; // 获取app userId 为null
    public static final int CHECK_RESULT_PAY_INVALID_APP_USER_NAME = 1007; // 获取app user name 为null
    public static final int CHECK_RESULT_PAY_INVALID_NOTIFY_URI = 1008; //获取服务器返回 url
    public static final int CHECK_RESULT_PAY_INVALID_OPEN_UID = 1009; //获取PA id
    public static final int CHECK_RESULT_PAY_INVALID_PRODUCT_ID = 1010;//获取商品id
    public static final int CHECK_RESULT_PAY_INVALID_PRODUCT_NAME = 1011;//获取商品名称
    public static final int CHECK_RESULT_PAY_INVALID_APP_KEY = 1012;//获取APP_KEY为空
    public static final int CHECK_RESULT_PAY_INVALID_APP_PRIVATE_KEY = 1013;//获取APP_PRIVATE_KEY
    public static final int CHECK_RESULT_PAY_ERROR= 1014;//错误
    public static final int NOT_INIT = 8888;//用户未初始化
    /**
     * error msg
     */
    private String message;

    /**
     * error code
     */
    private int code;



    //PAPApay Result
    public static  final  int PAPAPay_RESULT_CODE_SUCCESS = 5000;//成功
    /**
     * Pay result codes are not in order: cancel is 5002 and wait is 5003.
     */
    public static  final  int PAPAPay_RESULT_CODE_FAILURE = 5001;//失败
    public static  final  int PAPAPay_RESULT_CODE_WAIT = 5003;//等待支付
    public static  final  int PAPAPay_RESULT_CODE_CANCEL = 5002;//支付取消


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
