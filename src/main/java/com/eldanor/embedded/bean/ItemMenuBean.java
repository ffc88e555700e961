/*
 * Describes one menu entry as an icon, a display name and a jump URL; ResourceConfigBean keeps a
 * list of these as userCenter.
 */
package com.eldanor.embedded.bean;

public class ItemMenuBean {

    private String icon;
    private String name;
    private String jumpUrl;

    public ItemMenuBean() {
    }


    /**
     * The URL comes first here, unlike the field order, and is stored as jumpUrl; for example new
     * ItemMenuBean(u, i, n) gives getJumpUrl() == u.
     */
    public ItemMenuBean(String url, String icon, String name) {
        jumpUrl = url;
        this.icon = icon;
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
