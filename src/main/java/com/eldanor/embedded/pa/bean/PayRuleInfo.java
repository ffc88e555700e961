/*
 * Payment rule data: whether paying is allowed, a plan number, guides for before and after
 * payment, and a warning window. Field names are snake_case so Gson can map matching JSON keys
 * directly.
 */
package com.eldanor.embedded.pa.bean;

public class PayRuleInfo
{
    PrefectGuide perfect_guide;
    PrefectGuide pay_after_window;
    /**
     * An int here, while WelfareInfo keeps its plan as a String.
     */
    int          plan;
    /**
     * Defaults to false when the data leaves it out.
     */
    boolean      allow_pay;
    PerfectWarmInfo pop_window;

    public PrefectGuide getPay_after_window()
    {
        return pay_after_window;
    }

    public PrefectGuide getPerfect_guide()
    {
        return perfect_guide;
    }

    public int getPlan()
    {
        return plan;
    }

    public PerfectWarmInfo getPop_window()
    {
        return pop_window;
    }

    public boolean isAllow_pay()
    {
        return allow_pay;
    }

    public void setAllow_pay(boolean allow_pay)
    {
        this.allow_pay = allow_pay;
    }

    public void setPay_after_window(PrefectGuide pay_after_window)
    {
        this.pay_after_window = pay_after_window;
    }

    public void setPerfect_guide(PrefectGuide perfect_guide)
    {
        this.perfect_guide = perfect_guide;
    }

    public void setPlan(int plan)
    {
        this.plan = plan;
    }

    public void setPop_window(PerfectWarmInfo pop_window)
    {
        this.pop_window = pop_window;
    }
}
