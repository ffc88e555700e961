/*
 * Describes one menu entry by jumpUrl, icon and name, plus two int values, redDot and landscape.
 * isShowRedDot turns the redDot number into a yes-or-no answer.
 */
package com.eldanor.net.bean;

public class ItemMenuBean {

    private String jumpUrl;
    private String icon;
    private String name;
    private int redDot;
    private int landscape;

    /**
     * The three-argument form leaves redDot and landscape at 0, so isShowRedDot returns false for
     * these items.
     */
    public ItemMenuBean(String jumpUrl, String icon, String name) {
        this.jumpUrl = jumpUrl;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Leaves every string null and both ints at 0, so the fields are filled through the setters.
     */
    public ItemMenuBean() {
    }

    public ItemMenuBean(String jumpUrl, String icon, String name, int redDot, int landscape) {
        this.jumpUrl = jumpUrl;
        this.icon = icon;
        this.name = name;
        this.redDot = redDot;
        this.landscape = landscape;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    /**
     * Any positive value shows the dot, and 0 or a negative value hides it. For example, redDot 3
     * gives true and -1 gives false.
     */
    public boolean isShowRedDot() {
        return redDot > 0;
    }
}
