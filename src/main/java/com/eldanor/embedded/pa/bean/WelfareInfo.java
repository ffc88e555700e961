/*
 * Describes a welfare offer attached to a PrefectGuide: type and plan strings, text for a popup
 * window and an icon tag, and optionally a LoginCoupon and a GiftInfo. Either of those can be null
 * when the data leaves it out. Fields are package-private with snake_case names so Gson can fill
 * them by name.
 */
package com.eldanor.embedded.pa.bean;

public class WelfareInfo
{
    String icon_tag_copy;
    
    LoginCoupon coupon;
    GiftInfo    gift;
    /**
     * A String here, unlike the int plan of PayRuleInfo, so the two cannot be compared without
     * conversion.
     */
    String      plan;
    /**
     * Spelled popo_window_copy as it stands, and a data key must match it exactly to be filled.
     */
    String      popo_window_copy;
    String      type;
    
    public LoginCoupon getCoupon()
    {
        return coupon;
    }
    
    public GiftInfo getGift()
    {
        return gift;
    }
    
    public String getIcon_tag_copy()
    {
        return icon_tag_copy;
    }
    
    public String getPlan()
    {
        return plan;
    }
    
    public String getPopo_window_copy()
    {
        return popo_window_copy;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setCoupon(LoginCoupon coupon)
    {
        this.coupon = coupon;
    }
    
    public void setGift(GiftInfo gift)
    {
        this.gift = gift;
    }
    
    public void setIcon_tag_copy(String icon_tag_copy)
    {
        this.icon_tag_copy = icon_tag_copy;
    }
    
    public void setPlan(String plan)
    {
        this.plan = plan;
    }
    
    public void setPopo_window_copy(String popo_window_copy)
    {
        this.popo_window_copy = popo_window_copy;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    /**
     * Static nested coupon data. money is kept as a String, so no numeric parsing or rounding
     * happens in this class.
     */
    public static class LoginCoupon
    {
        String icon;
        String money;
        String text;
        String game_name;
        
        public String getGame_name()
        {
            return game_name;
        }
        
        public String getIcon()
        {
            return icon;
        }
        
        public String getMoney()
        {
            return money;
        }
        
        public String getText()
        {
            return text;
        }
        
        public void setGame_name(String game_name)
        {
            this.game_name = game_name;
        }
        
        public void setIcon(String icon)
        {
            this.icon = icon;
        }
        
        public void setMoney(String money)
        {
            this.money = money;
        }
        
        public void setText(String text)
        {
            this.text = text;
        }
    }
}
