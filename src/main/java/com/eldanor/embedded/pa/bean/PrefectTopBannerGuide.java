/*
 * Data for a top prompt banner: its text, an icon label with an event key, an auto-close time, a
 * popup time and a nested PrefectGuide. Fields are package-private with snake_case names, so Gson
 * can fill them from matching keys. The getters hand back the stored values unchanged.
 */
package com.eldanor.embedded.pa.bean;

public class PrefectTopBannerGuide
{

    /**
     * Stored exactly as given, and nothing here converts the value into another unit.
     */
    int              auto_close_seconds;
    String           top_prompt_banner_icon_text;
    /**
     * A plain string key, with no matching or validation in this class.
     */
    String           top_prompt_banner_icon_text_event;
    String           top_prompt_banner_text;
    /**
     * getPerfect_guide returns this same object, so changes made to it, such as setting a uid, are
     * seen by every holder of this banner.
     */
    PrefectGuide     perfect_guide;
    /**
     * Defaults to 0 when the data leaves it out.
     */
    int              pop_window_time;

    public int getAuto_close_seconds()
    {
        return auto_close_seconds;
    }

    public PrefectGuide getPerfect_guide()
    {
        return perfect_guide;
    }

    public int getPop_window_time()
    {
        return pop_window_time;
    }

    public String getTop_prompt_banner_icon_text()
    {
        return top_prompt_banner_icon_text;
    }

    public String getTop_prompt_banner_icon_text_event()
    {
        return top_prompt_banner_icon_text_event;
    }

    public String getTop_prompt_banner_text()
    {
        return top_prompt_banner_text;
    }

    public void setAuto_close_seconds(int auto_close_seconds)
    {
        this.auto_close_seconds = auto_close_seconds;
    }

    public void setPerfect_guide(PrefectGuide perfect_guide)
    {
        this.perfect_guide = perfect_guide;
    }

    public void setPop_window_time(int pop_window_time)
    {
        this.pop_window_time = pop_window_time;
    }

    public void setTop_prompt_banner_icon_text(String top_prompt_banner_icon_text)
    {
        this.top_prompt_banner_icon_text = top_prompt_banner_icon_text;
    }

    public void setTop_prompt_banner_icon_text_event(String top_prompt_banner_icon_text_event)
    {
        this.top_prompt_banner_icon_text_event = top_prompt_banner_icon_text_event;
    }

    public void setTop_prompt_banner_text(String top_prompt_banner_text)
    {
        this.top_prompt_banner_text = top_prompt_banner_text;
    }
}
