/*
 * Groups a plan string with three nested objects: a guide, a top-banner guide and a pop-window
 * info. There is no logic; fields are package-visible and stay null unless set, so readers must
 * null-check each one.
 */
package com.eldanor.embedded.pa.dto;

import com.eldanor.embedded.pa.bean.PerfectWarmInfo;
import com.eldanor.embedded.pa.bean.PrefectGuide;
import com.eldanor.embedded.pa.bean.PrefectTopBannerGuide;

public class GameProcessResponse {

    /**
     * The fields have no access modifier, so classes in this package can set them directly without
     * the setters.
     */
    String plan;
    PrefectGuide perfect_guide;
    PrefectTopBannerGuide top_banner_guide;
    PerfectWarmInfo pop_window;

    public PrefectGuide getPerfect_guide() {
        return perfect_guide;
    }

    public String getPlan() {
        return plan;
    }

    public PerfectWarmInfo getPop_window() {
        return pop_window;
    }

    public PrefectTopBannerGuide getTop_banner_guide() {
        return top_banner_guide;
    }

    public void setPerfect_guide(PrefectGuide perfect_guide) {
        this.perfect_guide = perfect_guide;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setPop_window(PerfectWarmInfo pop_window) {
        this.pop_window = pop_window;
    }

    public void setTop_banner_guide(PrefectTopBannerGuide top_banner_guide) {
        this.top_banner_guide = top_banner_guide;
    }
}
