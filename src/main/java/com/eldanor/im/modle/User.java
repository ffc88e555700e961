package com.eldanor.im.modle;

/**
 * A chat user. Gson also reads it from the server's user records (userId, username, extData).
 */
public class User {

    private Long userId;

    private String username;

    private String extData;

    public User(Long userId, String username, String extData) {
        this.userId = userId;
        this.username = username;
        this.extData = extData;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
