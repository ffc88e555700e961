/*
 * A Serializable pair of strings, from and position, with no logic beyond its accessors.
 */
package com.eldanor.embedded.pa.dto;

import java.io.Serializable;

public class ExtBean implements Serializable {
    public static final String EXT_BEAN = "ext_bean";

    private String position;
    private String from;

    public ExtBean() {
    }

    /**
     * Arguments come in the order from, position, the reverse of the field order, so callers must
     * not swap them.
     */
    public ExtBean(String from, String position) {
        this.from = from;
        this.position = position;
    }

    public String getFrom() {
        return from;
    }

    public String getPosition() {
        return position;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
