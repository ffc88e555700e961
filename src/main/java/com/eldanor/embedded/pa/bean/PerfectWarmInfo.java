/*
 * Payload of the server's warning window. GameProcessManager.showWarmInfo exits the game at once
 * when flash_back is set. Otherwise close_btn_event and button_event decide what each dialog
 * button does, and certification_config feeds the certification dialog. Fields are package-private
 * and filled by name.
 */
package com.eldanor.embedded.pa.bean;

public class PerfectWarmInfo
{
    String        msg; //弹窗文案
    String        red_msg;//二级提醒文案
    boolean       close_btn;//是否展示关闭按钮
    String        button_text; //操作按钮文字
    PrefectGuide  certification_config;
    /**
     * Because the field is named isComit, the matching data key is isComit, even though the
     * accessors are isComit and setComit.
     */
    boolean       isComit;
    int           pop_window_time;
    boolean       flash_back;
    /**
     * Compared against the EVENT_ACTION_* constants of GameProcessManager, where "crash" exits and
     * any other value dismisses.
     */
    String        close_btn_event;
    /**
     * "crash" exits, and "certification" opens certification_config when one is present.
     */
    String        button_event;
    public String getButton_event()
    {
        return button_event;
    }
    
    public String getButton_text()
    {
        return button_text;
    }
    
    public PrefectGuide getCertification_config()
    {
        return certification_config;
    }
    
    public String getClose_btn_event()
    {
        return close_btn_event;
    }
    
    public String getMsg()
    {
        // Turns each literal backslash-n pair into a real newline on every call, so "a\\nb"
        // becomes two lines; the stored text is unchanged. It expects msg to be set.
        return msg.replace("\\n","\n");
    }
    
    public int getPop_window_time()
    {
        return pop_window_time;
    }
    
    public String getRed_msg()
    {
        return red_msg;
    }
    
    public boolean isClose_btn()
    {
        return close_btn;
    }
    
    public boolean isComit()
    {
        return isComit;
    }
    
    public boolean isFlash_back()
    {
        return flash_back;
    }
    
    public void setButton_event(String button_event)
    {
        this.button_event = button_event;
    }
    
    public void setButton_text(String button_text)
    {
        this.button_text = button_text;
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
    
    public void setComit(boolean comit)
    {
        isComit = comit;
    }
    
    public void setFlash_back(boolean flash_back)
    {
        this.flash_back = flash_back;
    }
    
    public void setMsg(String msg)
    {
        this.msg = msg;
    }
    
    public void setPop_window_time(int pop_window_time)
    {
        this.pop_window_time = pop_window_time;
    }
    
    public void setRed_msg(String red_msg)
    {
        this.red_msg = red_msg;
    }
}
