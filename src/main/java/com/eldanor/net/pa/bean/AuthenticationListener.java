package com.eldanor.net.pa.bean;

public interface AuthenticationListener {
	
	/**
	 * Values passed as resultCode to onResult.
	 */
	public static final int RESULT_CODE_SUCCESS=1;
	public static final int RESULT_CODE_REVIEWING=2;
	public static final int RESULT_CODE_NOT_YET=3;
	
	/**
	 * 认证结果
	 * 
	 * @param resultCode
	 *            结果码<br/>
	 *            1:成功<br/>
	 *            2:正在审核中<br/>
	 *            3:未认证或认证失败<br/>
	 * @param msg
	 *            1 为品台提示语<br/>
	 *            2、3为警告语 <br/>
	 * @param idcard
	 *            身份证号
	 */
	public void onResult(int resultCode,String msg,String idcard);

}
