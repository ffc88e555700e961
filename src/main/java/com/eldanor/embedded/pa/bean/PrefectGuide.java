/*
 * Data for a guide popup. show_type selects the flow, and GameProcessManager acts only on
 * "certification". A guide can nest a further PrefectGuide in certification_config and can carry a
 * WelfareInfo offer. Fields are package-private, so classes in this package, such as
 * GameProcessManager reading close_btn, use them directly.
 */
package com.eldanor.embedded.pa.bean;

public class PrefectGuide
{
    String           text;
    String           sub_text;
    String           img;
    String           show_type;
    int              pop_window_time;//弹窗时间
    /**
     * GameProcessManager passes this as the isClose flag of the certification dialog.
     */
    boolean          close_btn;//是否展示关闭按钮
    String           btn_text; //操作按钮文字
    String           close_btn_event;//关闭按钮事件
    String           btn_event;//按钮事件
    /**
     * The type is recursive, so a guide can point to another guide, as a warning window's
     * certification config does.
     */
    PrefectGuide     certification_config;
    WelfareInfo      welfare;
    
    //数据属性
    String           uid;
    String           token;
    
    public String getBtn_event()
    {
        return btn_event;
    }
    
    public String getBtn_text()
    {
        return btn_text;
    }
    
    public PrefectGuide getCertification_config()
    {
        return certification_config;
    }
    
    public String getClose_btn_event()
    {
        return close_btn_event;
    }
    
    public String getImg()
    {
        return img;
    }
    
    public int getPop_window_time()
    {
        return pop_window_time;
    }
    
    /**
     * Compared with "certification" to decide whether a certification dialog is shown.
     */
    public String getShow_type()
    {
        return show_type;
    }
    
    public String getSub_text()
    {
        // Applies the same backslash-n to newline conversion on each call and expects sub_text to
        // be set.
        return sub_text.replace("\\n","\n");
    }
    
    public String getText()
    {
        return text;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public String getUid()
    {
        return uid;
    }
    
    public WelfareInfo getWelfare()
    {
        return welfare;
    }
    
    public boolean isClose_btn()
    {
        return close_btn;
    }
    
    public void setBtn_event(String btn_event)
    {
        this.btn_event = btn_event;
    }
    
    public void setBtn_text(String btn_text)
    {
        this.btn_text = btn_text;
    }
    
    public void setCertification_config(PrefectGuide certification_config)
    {
        this.certification_config = certification_config;
    }
    
    public void setClose_btn(boolean close_btn)
    {
        this.close_btn = close_btn;
    }
    
    public void setClose_btn_event(String close_btn_event)
    {
        this.close_btn_event = close_btn_event;
    }
    
    public void setImg(String img)
    {
        this.img = img;
    }
    
    public void setPop_window_time(int pop_window_time)
    {
        this.pop_window_time = pop_window_time;
    }
    
    public void setShow_type(String show_type)
    {
        this.show_type = show_type;
    }
    
    public void setSub_text(String sub_text)
    {
        this.sub_text = sub_text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void setToken(String token)
    {
        this.token = token;
    }
    
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    
    public void setWelfare(WelfareInfo welfare)
    {
        this.welfare = welfare;
    }
}
