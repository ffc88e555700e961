/*
 * Groups the game-flow settings: a top banner guide, a profile completion guide, a pop-up window
 * and a plan string. The class has no logic, and any part that was never set is returned as null,
 * so callers must check each one before using it.
 */
package com.eldanor.net.pa.dto;

import com.eldanor.net.pa.bean.PerfectWarmInfo;
import com.eldanor.net.pa.bean.PrefectGuide;
import com.eldanor.net.pa.bean.PrefectTopBannerGuide;

/**
 * 游戏流程配置
 */
public class GameProcessResponse {
    /** 顶部横幅引导 **/
    PrefectTopBannerGuide top_banner_guide;
    /** 完善信息引导 **/
    PrefectGuide perfect_guide;
    /**
     * Stored and returned unchanged; nothing in this class reads or checks its value.
     */
    String plan;
    /** 弹窗 **/
    PerfectWarmInfo pop_window;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public PrefectTopBannerGuide getTop_banner_guide() {
        return top_banner_guide;
    }

    public void setTop_banner_guide(PrefectTopBannerGuide top_banner_guide) {
        this.top_banner_guide = top_banner_guide;
    }

    public PrefectGuide getPerfect_guide() {
        return perfect_guide;
    }

    public void setPerfect_guide(PrefectGuide perfect_guide) {
        this.perfect_guide = perfect_guide;
    }

    public PerfectWarmInfo getPop_window() {
        return pop_window;
    }

    public void setPop_window(PerfectWarmInfo pop_window) {
        this.pop_window = pop_window;
    }
}
