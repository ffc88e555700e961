/*
 * Data for a guide prompt: image, texts, button text and event, close button settings and a
 * show_type, plus an optional nested guide of the same type in certification_config.
 * GameProcessManager sets uid from preferences, reads close_btn directly as a field, and opens the
 * certification dialog when show_type is "certification". Apart from getSub_text, the accessors
 * only get and set.
 */
package com.eldanor.net.pa.bean;

import com.eldanor.embedded.pa.bean.WelfareInfo;

public class PrefectGuide {

	/**
	 * Set by GameProcessManager from the stored current uid just before the guide is shown.
	 */
	String uid;
	String token;
	String img;
	String text;
	String sub_text;
	int pop_window_time;
	String btn_text;
	boolean close_btn;
	String btn_event;
	WelfareInfo welfare;
	String show_type;
	/**
	 * Lets guides nest to any depth, and each level may be null.
	 */
	PrefectGuide certification_config;
	String close_btn_event;

	public String getClose_btn_event() {
		return close_btn_event;
	}

	public void setClose_btn_event(String close_btn_event) {
		this.close_btn_event = close_btn_event;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public PrefectGuide getCertification_config() {
		return certification_config;
	}

	public void setCertification_config(PrefectGuide certification_config) {
		this.certification_config = certification_config;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSub_text() {
		// Unlike PerfectWarmInfo.getMsg there is no empty check, so sub_text must be set before
		// this is read; each literal backslash-n pair becomes a line break.
		return sub_text.replace("\\n", "\n");
	}

	public void setSub_text(String sub_text) {
		this.sub_text = sub_text;
	}

	public int getPop_window_time() {
		return pop_window_time;
	}

	public void setPop_window_time(int pop_window_time) {
		this.pop_window_time = pop_window_time;
	}

	public WelfareInfo getWelfare() {
		return welfare;
	}

	public void setWelfare(WelfareInfo welfare) {
		this.welfare = welfare;
	}

	public String getBtn_text() {
		return btn_text;
	}

	public void setBtn_text(String btn_text) {
		this.btn_text = btn_text;
	}

	public boolean isClose_btn() {
		return close_btn;
	}

	public void setClose_btn(boolean close_btn) {
		this.close_btn = close_btn;
	}

	public String getBtn_event() {
		return btn_event;
	}

	public void setBtn_event(String btn_event) {
		this.btn_event = btn_event;
	}

}
