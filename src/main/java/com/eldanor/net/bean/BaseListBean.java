package com.eldanor.net.bean;

import java.util.List;

/** 接口返回 {code,message,data:[...]}，code 为 0 表示成功 */
public class BaseListBean<T> {

    private int code = -1;
    private String message;
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
