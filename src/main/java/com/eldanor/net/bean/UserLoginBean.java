/*
 * Holds the user and session data of one login as mutable fields with plain accessors, and
 * converts it to the embedded layer's AccountBean. setPassword is the only setter with a side
 * effect, because it also stamps the last-login time. getAccountBean and getUidInt both turn the
 * string uid into an int, but the first throws on non-numeric text while the second falls back to
 * zero.
 */
package com.eldanor.net.bean;

import com.eldanor.net.core.StringUtils;
import com.eldanor.embedded.pa.dto.AccountBean;

import java.util.ArrayList;

public class UserLoginBean {
    private String mobile;
    private String uid;
    private String account;
    private String nickname;
    private String avatarSrc;
    private int accountType;
    private String authToken;
    private String password;
    private LoginCertificationBean certification;
    private int isRegister;  //是否是第一次注册
    private GiftBean giftNotice;
    private int loginTimes;
    private ArrayList<String>noticeURLs;
    private long lastLoginTime;

    public int getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public LoginCertificationBean getCertification() {
        return certification;
    }

    public void setCertification(LoginCertificationBean certification) {
        this.certification = certification;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The stamp is kept in whole epoch seconds, not milliseconds, so a clock reading of
        // 123456789 ms is stored as 123456. Every call refreshes it, even one with null or the
        // same password.
        setLastLoginTime(System.currentTimeMillis() / 1000);

        this.password = password;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public ArrayList<String> getNoticeURLs() {
        return noticeURLs;
    }

    public void setNoticeURLs(ArrayList<String> noticeURLs) {
        this.noticeURLs = noticeURLs;
    }

    public GiftBean getGiftNotice() {
        return giftNotice;
    }

    public void setGiftNotice(GiftBean giftNotice) {
        this.giftNotice = giftNotice;
    }

    /**
     * Builds a new AccountBean on each call. The account string fills both userName and account.
     * Certification, giftNotice, loginTimes, noticeURLs, isRegister and lastLoginTime are not
     * carried over.
     */
    public AccountBean getAccountBean(){
        AccountBean b=new AccountBean();
        b.setUserName(getAccount());
        // The register time is the moment of conversion in milliseconds, unlike lastLoginTime,
        // which is kept in seconds.
        b.setRegisterTime(System.currentTimeMillis());
        b.setGameName("");
        String id=getUid();
        // A null or empty uid leaves the bean's uid unset. A non-empty, non-numeric uid such as
        // "ab" makes Integer.parseInt throw out of this method.
        if (StringUtils.isNotEmpty(id)) {
            b.setUid(Integer.parseInt(id));
        }
        b.setAccount(getAccount());
        b.setAvatarSrc(getAvatarSrc());
        b.setToken(getAuthToken());
        b.setPass(getPassword());
        b.setMobile(getMobile());
        b.setAccount_type(getAccountType());
        return b;
    }

    /**
     * The parse exception is swallowed, so a null, empty or non-numeric uid gives 0. For example,
     * "42" gives 42 and "abc" gives 0.
     */
    public int getUidInt() {
        int id = 0;
        try {
            id = Integer.parseInt(uid);
        } catch (Exception e) {
        }
        return id;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
