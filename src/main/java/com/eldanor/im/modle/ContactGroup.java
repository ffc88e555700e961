package com.eldanor.im.modle;

/**
 * 联系人分组
 */
public class ContactGroup {

    private Long groupId;

    private String groupName;

    public ContactGroup(Long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Long getGroupId() {
        return groupId;
    }
}
