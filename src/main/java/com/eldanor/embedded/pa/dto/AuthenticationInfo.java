/*
 * Three package-visible boolean flags with getters and setters; each starts false, and nothing
 * here links them.
 */
package com.eldanor.embedded.pa.dto;

public class AuthenticationInfo {
	boolean position;// 是否从游戏内条用
	boolean close;// 防沉迷系统只走一次
	boolean login_certification; // 是否首次登陆认证

	public boolean isClose() {
		return close;
	}

	public boolean isLogin_certification() {
		return login_certification;
	}

	public boolean isPosition() {
		return position;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public void setLogin_certification(boolean login_certification) {
		this.login_certification = login_certification;
	}

	public void setPosition(boolean position) {
		this.position = position;
	}
}
