/*
 * Generic reply wrapper that holds a success flag, an error message for failures and a payload of
 * type E.
 */
package com.eldanor.net.pa.dto;

/**
 * 通用JSON结果入参
 */
public class CommonResponseIn<E> {
    /** 失败时的错误信息 **/
    private String error_msg;
    /** 是否成功 **/
    private boolean is_success;
    /** 返回数据 **/
    private E info;

    /**
     * Sets only the payload; is_success stays false and error_msg stays null until they are set
     * explicitly.
     */
    public CommonResponseIn(E info) {
        this.info = info;
    }

    public CommonResponseIn() {
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public E getInfo() {
        return info;
    }

    public void setInfo(E info) {
        this.info = info;
    }
}
