/*
 * Data for a warning dialog. GameProcessManager reads flash_back to exit the game, button_event
 * and close_btn_event to choose what the two buttons do, and certification_config for the guide
 * opened by a "certification" event. The other fields are stored and returned as set.
 */
package com.eldanor.net.pa.bean;

import android.text.TextUtils;

public class PerfectWarmInfo {

	
	int pop_window_time;
	/**
	 * GameProcessManager opens this when button_event is "certification"; it may be null.
	 */
	PrefectGuide certification_config;
	boolean isComit;
	String msg;
	String red_msg;
	String button_text;
	String button_event;
	boolean close_btn;
	String close_btn_event;
	boolean flash_back;
	
	
	public PrefectGuide getCertification_config() {
		return certification_config;
	}
	public void setCertification_config(PrefectGuide certification_config) {
		this.certification_config = certification_config;
	}
	public boolean isComit() {
		return isComit;
	}
	public void setComit(boolean isComit) {
		this.isComit = isComit;
	}
	public int getPop_window_time() {
		return pop_window_time;
	}
	public void setPop_window_time(int pop_window_time) {
		this.pop_window_time = pop_window_time;
	}
	public String getMsg() {
		// Null or empty gives "", so callers never get null. Otherwise each backslash followed by
		// n becomes a real line break, so the text a\nb as received comes back as a, a line break,
		// b.
		if(TextUtils.isEmpty(msg)){
			return "";
		}
		return msg.replace("\\n", "\n");
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRed_msg() {
		return red_msg;
	}
	public void setRed_msg(String red_msg) {
		this.red_msg = red_msg;
	}
	public String getButton_text() {
		return button_text;
	}
	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}
	public boolean isClose_btn() {
		return close_btn;
	}
	public void setClose_btn(boolean close_btn) {
		this.close_btn = close_btn;
	}
	public boolean isFlash_back() {
		return flash_back;
	}
	public void setFlash_back(boolean flash_back) {
		this.flash_back = flash_back;
	}
	public String getButton_event() {
		return button_event;
	}
	public void setButton_event(String button_event) {
		this.button_event = button_event;
	}
	public void setClose_btn_event(String close_btn_event) {
		this.close_btn_event = close_btn_event;
	}
	public String getClose_btn_event() {
		return close_btn_event;
	}
	
}
