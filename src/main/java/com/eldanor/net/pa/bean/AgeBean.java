/*
 * Pairs an age with a warning text through plain getters and setters, with no range or null
 * checks.
 */
package com.eldanor.net.pa.bean;

public class AgeBean {

	private int age;
	private String warningTxt;
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getWarningTxt() {
		return warningTxt;
	}
	public void setWarningTxt(String warningTxt) {
		this.warningTxt = warningTxt;
	}
}
