/*
 * Carries the outcome of a payment request as a numeric code plus a message. The codes fall into
 * groups: 0 means success, the 1000 range covers payment argument checks and real-name status, the
 * 5000 range covers payment outcomes (success, failure, cancel, wait), and 8888 means the SDK has
 * not been initialised. The class itself runs no checks; callers set the code and message through
 * the setters.
 */
package com.eldanor.net.pa.business;

/**支付参数校验结果*/
public class PayArgsCheckResult {
    /**成功*/
    public static final int CHECK_RESULT_OK = 0;
    /**结果为空*/
    public static final int CHECK_RESULT_NULL = 1000;
    /**回调为空*/
    public static final int CHECK_RESULT_PAY_CALLBACK_NULL = 1001;
    /**金额无效*/
    public static final int CHECK_RESULT_PAY_INVALID_AMOUNT = 1002;
    /**应用ID无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_ID = 1003;
    /**应用名称无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_NAME = 1004;
    /**订单号无效*/
    public static final int CHECK_RESULT_PAY_INVALID_ORDER_ID = 1005;
    /**用户ID无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_USER_ID = 1006;
    /**用户名无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_USER_NAME = 1007;
    /**回调地址无效*/
    public static final int CHECK_RESULT_PAY_INVALID_NOTIFY_URI = 1008;
    /**好友ID无效*/
    public static final int CHECK_RESULT_PAY_INVALID_OPEN_UID = 1009;
    /**商品ID无效*/
    public static final int CHECK_RESULT_PAY_INVALID_PRODUCT_ID = 1010;
    /**商品名称无效*/
    public static final int CHECK_RESULT_PAY_INVALID_PRODUCT_NAME = 1011;
    /**应用Key无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_KEY = 1012;
    /**应用私钥无效*/
    public static final int CHECK_RESULT_PAY_INVALID_APP_PRIVATE_KEY = 1013;
    /**未提交实名*/
    public static final int CHECK_NOT_REALNAME = 1013;
    /**支付错误*/
    public static final int CHECK_RESULT_PAY_ERROR = 1014;
    /**实名未通过*/
    public static final int CHECK_ERROR_NO_REAL=1015;
    /**成功*/
    public static final int PAPAPay_RESULT_CODE_SUCCESS=5000;
    /**失败*/
    public static final int PAPAPay_RESULT_CODE_FAILURE=5001;
    /**取消*/
    public static final int PAPAPay_RESULT_CODE_CANCEL=5002;
    /**等待*/
    public static final int PAPAPay_RESULT_CODE_WAIT=5003;
    /**SDK没初始化*/
    public static final int NOT_INIT=8888;
    /**错误码*/
    private int code;
    /**错误信息*/
    private String message;

    /**获取错误码*/
    public int getCode() {
        return code;
    }

    /**设置错误码*/
    public void setCode(int code) {
        // Stores the value without checking it against the constants above, so any int is accepted
        // and read back unchanged by getCode.
        this.code = code;
    }

    /**获取错误信息*/
    public String getMessage() {
        return message;
    }

    /**设置错误信息*/
    public void setMessage(String message) {
        // The message is kept separately from the code; setting one never updates the other, so
        // callers must keep the two consistent themselves.
        this.message = message;
    }
}
