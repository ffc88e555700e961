/*
 * Inner response body: a success flag, a payload of type E and an error message. The one-argument
 * constructor sets only info, leaving is_success false and error_msg null.
 */
package com.eldanor.embedded.pa.dto;

public class CommonResponseIn<E> {
	/**
	 * 
		{"errno":0,"data":{"is_success":1,"info":{"info_code":208,"info_msg":"","api":"login.authentication"}}}
	 */
	private boolean is_success;
	private E info;
	private String error_msg;
	
	public CommonResponseIn() {
		super();
	}

	public CommonResponseIn(E info) {
		super();
		this.info = info;
	}

	public String getError_msg() {
		return error_msg;
	}

	public E getInfo() {
		return info;
	}

	public boolean isIs_success() {
		return is_success;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setInfo(E info) {
		this.info = info;
	}

	public void setIs_success(boolean is_success) {
		this.is_success = is_success;
	}
}
