/*
 * Data holder for payment rules: whether payment is allowed, a warning pop window, a guide and a
 * post-payment window (both PrefectGuide), and an int plan. It has no logic beyond plain getters
 * and setters, so null or zero values pass through unchanged.
 */
package com.eldanor.net.pa.bean;

/**
 * 支付流程处理
 * */
public class PayRuleInfo {

	boolean allow_pay;
	PerfectWarmInfo pop_window;
	PrefectGuide perfect_guide;
	PrefectGuide pay_after_window;
	int plan;
	
	
	public boolean isAllow_pay() {
		return allow_pay;
	}
	public void setAllow_pay(boolean allow_pay) {
		this.allow_pay = allow_pay;
	}
	public PerfectWarmInfo getPop_window() {
		return pop_window;
	}
	public void setPop_window(PerfectWarmInfo pop_window) {
		this.pop_window = pop_window;
	}
	public PrefectGuide getPerfect_guide() {
		return perfect_guide;
	}
	public void setPerfect_guide(PrefectGuide perfect_guide) {
		this.perfect_guide = perfect_guide;
	}
	public PrefectGuide getPay_after_window() {
		return pay_after_window;
	}
	public void setPay_after_window(PrefectGuide pay_after_window) {
		this.pay_after_window = pay_after_window;
	}
	public int getPlan() {
		return plan;
	}
	public void setPlan(int plan) {
		this.plan = plan;
	}
	
	
}
