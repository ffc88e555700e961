/*
 * Serializable data holder for a link target: link and jump type codes, the link value with its
 * crc_ companion string, a template type, an untyped payload object and an ExtBean. Values come in
 * through the constructor or setters and are read back through getters, and no method checks or
 * changes them.
 */
package com.eldanor.net.core;

import com.eldanor.embedded.pa.dto.ExtBean;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if the current object value and extBean can be
 * serialized as well.
 */
public class IntentDateBean implements Serializable {
    private int link_type;
    private int jump_type;
    private String link_type_val;
    private String crc_link_type_val;
    private String tpl_type;
    private Object object;
    private ExtBean extBean;

    public IntentDateBean() {
    }

    /**
     * Sets every field except extBean, which stays null until setExtBean is called.
     */
    public IntentDateBean(int link_type, int jump_type, String link_type_val, String crc_link_type_val, String tpl_type, Object object) {
        this.link_type = link_type;
        this.jump_type = jump_type;
        this.link_type_val = link_type_val;
        this.crc_link_type_val = crc_link_type_val;
        this.tpl_type = tpl_type;
        this.object = object;

    }

    public ExtBean getExtBean() {
        return extBean;
    }

    public void setExtBean(ExtBean extBean) {
        this.extBean = extBean;
    }

    /**
     * object is typed Object, so callers must cast it back to whatever type they stored.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getLink_type_val() {
        return link_type_val;
    }

    public void setLink_type_val(String link_type_val) {
        this.link_type_val = link_type_val;
    }

    public String getCrc_link_type_val() {
        return crc_link_type_val;
    }

    public void setCrc_link_type_val(String crc_link_type_val) {
        this.crc_link_type_val = crc_link_type_val;
    }

    public String getTpl_type() {
        return tpl_type;
    }

    public void setTpl_type(String tpl_type) {
        this.tpl_type = tpl_type;
    }

    /**
     * Lists every field except extBean; object appears through its own toString.
     */
    @Override
    public String toString() {
        return "IntentDateBean{" +
                "link_type=" + link_type +
                ", jump_type=" + jump_type +
                ", link_type_val='" + link_type_val + '\'' +
                ", crc_link_type_val='" + crc_link_type_val + '\'' +
                ", tpl_type='" + tpl_type + '\'' +
                ", object=" + object +
                '}';
    }
}
