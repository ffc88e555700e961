/*
 * Holds the outcome of one login: a code meant to be compared with the LOGIN_CODE_* and NOT_INIT
 * constants, a message, the numeric open user id, the real-name status, the token and the
 * birthday. It has no logic beyond getters, setters and toString, and implements Serializable so
 * it can pass through Java serialization.
 */
package com.eldanor.embedded.pa.business;

import java.io.Serializable;

/**
 * 登录响应结果
 */
public class LoginResult implements Serializable {

    /**
     * Login outcomes use 1000 to 1003, and 8888 marks an uninitialised user;
     * PayArgsCheckResult.NOT_INIT also uses 8888, so that value means the same thing in both
     * result types.
     */
    public static final int LOGIN_CODE_SUCCESS = 1001;//登录成功
    public static final int LOGIN_CODE_FAILED = 1002;//登录失败
    public static final int LOGIN_CODE_APPID_NOT_FOUND = 1000;//发布的appid无效
    public static final int LOGIN_CODE_CANCEL = 1003;//登录取消
    public static final int NOT_INIT = 8888;//用户未初始化


    /*
     *服务器响应结果
     */
    private int code;

    /**
     * 描述信息
     */
    private  String message;

    /**
     * An int here, while LogoutResult keeps its openUid as a String.
     */
    private  int openUid;

    //是否实名
    private int realNameStatus;
    public String getBirthday() {
        return birthday;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getOpenUid() {
        return openUid;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getToken() {
        return token;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOpenUid(int openUid) {
        this.openUid = openUid;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    //登录Token
    private  String token;
    //生日
    private  String birthday;

    /**
     * Prints every field, including the token in full, so this string carries the login credential
     * wherever it is logged.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", openUid=" + openUid +
                ", realNameStatus=" + realNameStatus +
                ", birthday='" + birthday + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
