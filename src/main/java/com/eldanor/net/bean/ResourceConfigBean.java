/*
 * Groups the configuration parts into one object: URL, icon, net-earn, login-type, a
 * FlashLoginBean kept under the name shanyan, pay-interface, a theme color string, and lists of
 * ItemMenuBean and DiscountBean. It only stores and returns these references and copies nothing.
 * Any nested part or list stays null until its setter runs, so readers must check before following
 * one.
 */
package com.eldanor.net.bean;

import com.eldanor.embedded.bean.FlashLoginBean;

import java.util.List;

public class ResourceConfigBean {

    /**
     * An int stored next to userCenter; this class never reads it to decide anything.
     */
    private int isUseUserCenterConfig;
    private ResourceUrlBean resourceUrl;
    private ResourceIconBean icon;
    private ResourceNetEarnBean netEarn;
    private LoginType loginType;
    /**
     * The field, getter and setter all use the name shanyan, although the type is FlashLoginBean.
     */
    private FlashLoginBean shanyan;
    private PayInterfaceBean payInterface;
    /*主题色*/
    private String themeColor;
    /**
     * The setter keeps the given list and the getter returns that same list, so edits made through
     * either reference show up in both.
     */
    private List<ItemMenuBean> userCenter;
    /**
     * Stored and returned by reference in the same way as userCenter.
     */
    private List<DiscountBean> adDiscounts;

    public int getIsUseUserCenterConfig() {
        return isUseUserCenterConfig;
    }

    public void setIsUseUserCenterConfig(int isUseUserCenterConfig) {
        this.isUseUserCenterConfig = isUseUserCenterConfig;
    }

    public List<ItemMenuBean> getUserCenter() {
        return userCenter;
    }

    public void setUserCenter(List<ItemMenuBean> userCenter) {
        this.userCenter = userCenter;
    }

    public ResourceUrlBean getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(ResourceUrlBean resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public ResourceIconBean getIcon() {
        return icon;
    }

    public void setIcon(ResourceIconBean icon) {
        this.icon = icon;
    }

    public FlashLoginBean getShanyan() {
        return shanyan;
    }

    public void setShanyan(FlashLoginBean shanyan) {
        this.shanyan = shanyan;
    }

    public PayInterfaceBean getPayInterface() {
        return payInterface;
    }

    public void setPayInterface(PayInterfaceBean payInterface) {
        this.payInterface = payInterface;
    }

    public ResourceNetEarnBean getNetEarn() {
        return netEarn;
    }

    public void setNetEarn(ResourceNetEarnBean netEarn) {
        this.netEarn = netEarn;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public List<DiscountBean> getAdDiscounts() {
        return adDiscounts;
    }

    public void setAdDiscounts(List<DiscountBean> adDiscounts) {
        this.adDiscounts = adDiscounts;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
