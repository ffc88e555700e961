/*
 * Carries a login result: account, token, uid as a string, profile fields, a notice URL list and a
 * LoginCertificationBean. getAccountBean turns it into a new AccountBean, and getUidInt reads the
 * uid as a number with 0 as the fallback. Everything else is plain getters and setters with no
 * checks.
 */
package com.eldanor.embedded.bean;

import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.pa.dto.AccountBean;

import java.util.ArrayList;

public class UserLoginBean {
    private String account;
    private int accountType;
    private String authToken;
    private String avatarSrc;
    private LoginCertificationBean certification;
    private String mobile;
    private String nickname;
    private ArrayList<String> noticeURLs;
    private String password;
    private String uid;

    public String getAccount() {
        return this.account;
    }

    /**
     * Builds a fresh AccountBean on each call, so the register time is the clock at that call and
     * two calls give different times. The account string is set as both user name and account.
     */
    public AccountBean getAccountBean() {
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(getAccount());
        accountBean.setRegisterTime(System.currentTimeMillis());
        accountBean.setGameName("");
        String uid = getUid();
        if (StringUtils.isNotEmpty(uid)) {
            // Only runs when StringUtils.isNotEmpty accepts the uid, so a null uid skips this
            // step; a non-numeric uid such as "12a" makes Integer.parseInt throw
            // NumberFormatException here.
            accountBean.setUid(Integer.parseInt(uid));
        }
        accountBean.setAccount(getAccount());
        accountBean.setAvatarSrc(getAvatarSrc());
        accountBean.setToken(getAuthToken());
        accountBean.setPass(getPassword());
        accountBean.setMobile(getMobile());
        accountBean.setAccount_type(getAccountType());
        return accountBean;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getAvatarSrc() {
        return this.avatarSrc;
    }

    public LoginCertificationBean getCertification() {
        return this.certification;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickname() {
        return this.nickname;
    }

    public ArrayList<String> getNoticeURLs() {
        return this.noticeURLs;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Unlike getAccountBean, this never throws: "123" gives 123, while null, "12a" or
     * "3000000000", which overflows an int, all give 0, so 0 cannot be told apart from a failed
     * parse.
     */
    public int getUidInt() {
        try {
            return Integer.parseInt(this.uid);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public void setCertification(LoginCertificationBean certification) {
        this.certification = certification;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeURLs(ArrayList<String> noticeURLs) {
        this.noticeURLs = noticeURLs;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
