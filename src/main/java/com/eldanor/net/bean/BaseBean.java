package com.eldanor.net.bean;

/** 接口返回 {code,message,data}，code 为 0 表示成功 */
public class BaseBean<T> {

    private int code = -1;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
