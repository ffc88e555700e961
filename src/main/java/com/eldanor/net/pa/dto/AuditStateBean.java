/*
 * Holds a real-name audit reply: a prompt title, an autonym flag, the audit state string, the
 * name, the ID card number and a gift notice. Only auditState drives the derived results;
 * isSuccess and getAuthState both read it.
 */
package com.eldanor.net.pa.dto;

import com.eldanor.net.bean.GiftBean;

public class AuditStateBean {
    /** 提示语 **/
    private String title;
    /** 实名标识 **/
    private int autonym;
    /** unknown， ok 或 in_review **/
    private String auditState;
    /** 姓名 **/
    private String name;
    /** 身份证号 **/
    private String idCard;
    private GiftBean giftNotice;
    public int getAutonym() {
        return autonym;
    }

    public void setAutonym(int autonym) {
        this.autonym = autonym;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * A pending "in_review" counts as success just like "ok"; null or any other string gives
     * false.
     */
    public boolean isSuccess() {
        return "in_review".equals(auditState) || "ok".equals(auditState);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Maps the state to a number: "ok" gives 1, "in_review" gives 2, and "unknown", null or any
     * other value gives 3, so "rejected" also yields 3.
     */
    public int getAuthState(){
        if ("unknown".equals(getAuditState()))
            return 3;
        if ("ok".equals(getAuditState()))
            return 1;
        if ("in_review".equals(getAuditState()))
            return 2;
        //如果后台状态错误 也默认为不通过
        return 3;
    }

    public GiftBean getGiftNotice() {
        return giftNotice;
    }

    public void setGiftNotice(GiftBean giftNotice) {
        this.giftNotice = giftNotice;
    }
}
