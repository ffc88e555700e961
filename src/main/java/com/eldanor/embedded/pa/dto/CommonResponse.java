/*
 * Outer response envelope: an int error code plus a CommonResponseIn holding the typed payload.
 */
package com.eldanor.embedded.pa.dto;

public class CommonResponse<E> {
	private CommonResponseIn<E> data;
	private int error;
	
	public CommonResponseIn<E> getData() {
		return data;
	}
	public int getError() {
		return error;
	}
	
	public void setData(CommonResponseIn<E> data) {
		this.data = data;
	}
	public void setError(int error) {
		this.error = error;
	}
}
