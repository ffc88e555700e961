/*
 * Holds a user's identity audit record as returned for real-name checks: the raw auditState
 * string, ID card number, name, title and the autonym flag. getAuthState reduces the audit string
 * to three numeric states, and isSuccess tells whether the submission was accepted.
 */
package com.eldanor.embedded.pa.dto;

public class AuditStateBean {
    /**
     * 审核状态    in_review 审核 | ok 已认证 | unknown or '' 未认证 | failed 失败 | closed 已关闭
    */
    private String auditState;
    private String idCard;
    private String name;
    private String title;
    /**
     * 是否是实名用户 （0是，1否）
    */
    private int autonym;

    /*
    * 用户审核状态：1已认证，2审核中，3未认证
    * */
    public int getAuthState(){
        // "ok" maps to 1, "in_review" to 2, and anything else, including "failed", "closed", "" or
        // null, falls through to 3. The literal is always the receiver of equals, so a null state
        // never throws.
        if("unknown".equals(getAuditState())){
            //未认证
            return 3;
        }else if("ok".equals(getAuditState())){
            //已认证
            return 1;
        }else if("in_review".equals(getAuditState())){
            //审核中
            return 2;
        }
        //默认未认证
        return 3;
    }

    /*
    * 实名信息是否上传成功（待审核或审核通过）
    * */
    public boolean isSuccess(){
        // True for exactly the two states where getAuthState returns 1 or 2.
        if("in_review".equals(auditState) || "ok".equals(auditState)){
            return true;
        }else{
            return false;
        }
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public int getAutonym() {
        return autonym;
    }

    public void setAutonym(int autonym) {
        this.autonym = autonym;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
