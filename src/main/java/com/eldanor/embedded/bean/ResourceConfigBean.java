/*
 * Gathers one configuration in a single object: a LoginType, icon, net earn and URL beans, a
 * FlashLoginBean, a list of ItemMenuBean entries, a theme colour string, an integer flag, and
 * DiscountBean and PayInterfaceBean types from another package. Each field has a plain getter and
 * setter with no checks. Any nested object or list that was never set stays null, and the int flag
 * stays 0, so callers must null-check each part before reading through it.
 */
package com.eldanor.embedded.bean;

import java.util.List;
import com.eldanor.net.bean.DiscountBean;
import com.eldanor.net.bean.PayInterfaceBean;

public class ResourceConfigBean {
    /**
     * The list is stored and returned by reference, so changes made through the getter change this
     * bean.
     */
    private List<DiscountBean> adDiscounts;
    private ResourceIconBean icon;
    /**
     * Kept as an int rather than a boolean; no code here limits it to 0 or 1.
     */
    private int isUseUserCenterConfig;
    private LoginType loginType;
    private ResourceNetEarnBean netEarn;
    private PayInterfaceBean payInterface;
    private ResourceUrlBean resourceUrl;
    /**
     * The field and its accessors are named shanyan, yet they hold a FlashLoginBean.
     */
    private FlashLoginBean shanyan;
    private String themeColor;
    /**
     * Menu entries built from ItemMenuBean, stored by reference like adDiscounts.
     */
    private List<ItemMenuBean> userCenter;

    public List<DiscountBean> getAdDiscounts() {
        return adDiscounts;
    }

    public ResourceIconBean getIcon() {
        return icon;
    }

    public int getIsUseUserCenterConfig() {
        return isUseUserCenterConfig;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public ResourceNetEarnBean getNetEarn() {
        return netEarn;
    }

    public PayInterfaceBean getPayInterface() {
        return payInterface;
    }

    public ResourceUrlBean getResourceUrl() {
        return resourceUrl;
    }

    public FlashLoginBean getShanyan() {
        return shanyan;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public List<ItemMenuBean> getUserCenter() {
        return userCenter;
    }

    public void setAdDiscounts(List<DiscountBean> adDiscounts) {
        this.adDiscounts = adDiscounts;
    }

    public void setIcon(ResourceIconBean icon) {
        this.icon = icon;
    }

    public void setIsUseUserCenterConfig(int isUseUserCenterConfig) {
        this.isUseUserCenterConfig = isUseUserCenterConfig;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setNetEarn(ResourceNetEarnBean netEarn) {
        this.netEarn = netEarn;
    }

    public void setPayInterface(PayInterfaceBean payInterface) {
        this.payInterface = payInterface;
    }

    public void setResourceUrl(ResourceUrlBean resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setShanyan(FlashLoginBean shanyan) {
        this.shanyan = shanyan;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setUserCenter(List<ItemMenuBean> userCenter) {
        this.userCenter = userCenter;
    }
}
