/*
 * Holds one user account's profile and session data: id, login name, credentials, balance, level
 * and experience, avatar, token, and whether the login came by phone code. It is a plain
 * Serializable bean with no validation. account, avatarSrc, token, exp and phoneCode start as
 * empty strings, while userName, pass, mobile, gameName, surplusExp and rule start as null, so
 * callers must treat null and empty differently depending on the field.
 */
package com.eldanor.embedded.pa.dto;

import java.io.Serializable;

public class AccountBean implements Serializable {

    private int uid;
    /**
     * Starts empty rather than null, so callers can concatenate or compare it before any value is
     * set.
     */
    private String account = "";
    private String userName;
    private String pass;
    private String mobile;
    private String gameName;
    /**
     * 值是1表示游戏账号，是2表示APP账号
     */
    private int account_type;
    /**
     * Stored as a whole-number int, with no fractional part.
     */
    private int papaMoney;
    /**
     * A long with no unit fixed here, so whoever sets it decides the unit.
     */
    private long registerTime;
    private String avatarSrc = "";
    private int gender;
    private String token = "";
    /**
     * Starts false until setStatus is called.
     */
    private boolean status;
    /**
     * exp and surplusExp are both Strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    private String exp = "";
    private int level;
    private String surplusExp;
    private String rule;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Reads the fromPhone flag declared further down; it stays false unless setFromPhone(true) is
     * called.
     */
    public boolean isFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(boolean fromPhone) {
        this.fromPhone = fromPhone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Paired with phoneCode: a phone-code login sets this flag and fills in the code, which
     * otherwise stays empty.
     */
    private boolean fromPhone = false; // 是否来自手机登录
    private String phoneCode = ""; // 手机验证码

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getSurplusExp() {
        return surplusExp;
    }

    public void setSurplusExp(String surplusExp) {
        this.surplusExp = surplusExp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getPapaMoney() {
        return papaMoney;
    }

    public void setPapaMoney(int papaMoney) {
        this.papaMoney = papaMoney;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Prints the token in full but leaves out userName, pass, mobile, gameName, account_type,
     * rule, fromPhone and phoneCode.
     */
    @Override
    public String toString() {
        return "AccountBean{" +
                "uid=" + uid +
                ", account='" + account + '\'' +
                ", papaMoney=" + papaMoney +
                ", registerTime=" + registerTime +
                ", avatarSrc='" + avatarSrc + '\'' +
                ", gender=" + gender +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", exp=" + exp +
                ", level=" + level +
                ", surplusExp=" + surplusExp +
                "}";
    }
}
