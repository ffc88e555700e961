package com.eldanor.net.bean;

/** 接口返回 {code,message}，code 为 0 表示成功 */
public class CodeBean {

    private int code = -1;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
