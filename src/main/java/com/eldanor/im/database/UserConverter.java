/*
 * Converts a User to and from a JSON string with Gson, creating a new Gson instance on each call.
 */
package com.eldanor.im.database;

import com.google.gson.Gson;
import com.eldanor.im.modle.User;

public class UserConverter {
    public User jsonToModel(String value) {
        return new Gson().fromJson(value, User.class);
    }

    public String modelToJson(User user) {
        return new Gson().toJson(user);
    }
}
