/*
 * Serializable holder for one contact entry: the contact's user id, name, group id, private id,
 * extra data and online status, read and written through plain getters and setters.
 */
package com.eldanor.im.modle;

import java.io.Serializable;

public class Contact implements Serializable {

    public Long getContactGroupId() {
        return contactGroupId;
    }

    public Long getContactUserId() {
        return contactUserId;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public String getExtData() {
        return extData;
    }



    public NetStatus getNetStatus() {
        return netStatus;
    }

    public Long getPrivateId() {
        return privateId;
    }

    public void setContactGroupId(Long contactGroupId) {
        this.contactGroupId = contactGroupId;
    }

    public void setContactUserId(Long contactUserId) {
        this.contactUserId = contactUserId;
    }

    public void setContactUserName(String contactUserName) {
        this.contactUserName = contactUserName;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }



    public void setNetStatus(NetStatus netStatus) {
        this.netStatus = netStatus;
    }

    public void setPrivateId(Long privateId) {
        this.privateId = privateId;
    }

    /**
     * Defaults to group 0 instead of null, so a contact with no group set still has a numeric
     * group id.
     */
    private Long contactGroupId = 0L;

    private Long contactUserId;

    private String contactUserName;

    private String extData;



    /**
     * A new contact counts as online until a status is set.
     */
    private NetStatus netStatus = NetStatus.NET_STATUS_ONLINE;

    private Long privateId;


}
