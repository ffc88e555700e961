/*
 * Plain holder of three feature switches. Each one stays false until its setter is called, so an
 * object that is never filled in leaves the close button, role reporting and login real-name check
 * all off.
 */
package com.eldanor.net.pa.dto;

/**实名认证的信息*/
public class AuthenticationInfo {
    /**关闭按钮开关*/
    boolean close;
    /**角色上报开关*/
    boolean position;
    /**登陆实名认证开关*/
    boolean login_certification;
    /**获取角色上报开关*/
    public boolean isPosition() {
        return position;
    }
    /**设置角色上报开关*/
    public void setPosition(boolean position) {
        this.position = position;
    }
    /**获取实名认证开关*/
    public boolean isLogin_certification() {
        return login_certification;
    }
    /**获取关闭按钮开关*/
    public boolean isClose() {
        return close;
    }
    /**设置关闭按钮开关*/
    public void setClose(boolean close) {
        this.close = close;
    }
    /**设置是否开启实名认证*/
    public void setLogin_certification(boolean login_certification) {
        this.login_certification = login_certification;
    }
}
