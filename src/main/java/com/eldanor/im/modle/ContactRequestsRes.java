package com.eldanor.im.modle;

import java.util.List;

/**
 * 联系人申请列表的返回
 */
public class ContactRequestsRes {

    private List<User> requests;

    public List<User> getRequests() {
        return requests;
    }
}
