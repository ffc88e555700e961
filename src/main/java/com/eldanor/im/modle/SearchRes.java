package com.eldanor.im.modle;

import java.util.List;

/**
 * 搜索用户的返回: one page of users and the total number found.
 */
public class SearchRes {

    private List<User> users;

    private long total;

    public List<User> getUsers() {
        return users;
    }

    public long getTotal() {
        return total;
    }
}
