package com.eldanor.net.bean;

/** 快速注册时服务器给出的账号和密码 */
public class FastAccountBean {

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
