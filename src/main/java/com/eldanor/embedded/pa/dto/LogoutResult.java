/*
 * Holds the result of a logout attempt: a code compared with the LOGOUT_CODE_* constants, a
 * message and the open user id as a String.
 */
package com.eldanor.embedded.pa.dto;

/**
 * 登出响应结果
 */
public class LogoutResult {

    /**
     * These values, 1001 to 1003, are the same numbers LoginResult uses for login codes, so a code
     * only means something together with the result type it came in.
     */
    public static final int LOGOUT_CODE_OUT = 1001;//退出登录
    public static final int LOGOUT_CODE_BBS = 1002;// 跳转论坛
    public static final int LOGOUT_CODE_CANCLE = 1003;// 点击“退出游戏”，取消退出登录
    /**
     * 描述信息
     */
    private String message;

    private String openUid;

    /*
     *服务器响应结果
     */
    private int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }
}
