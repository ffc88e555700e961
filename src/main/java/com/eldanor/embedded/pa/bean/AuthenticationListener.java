/*
 * Callback reporting an authentication result code with real name and certificate number.
 */
package com.eldanor.embedded.pa.bean;

public interface AuthenticationListener
{
    int RESULT_CODE_SUCCESS = 1; // 成功
    int RESULT_CODE_REVIEWING = 2; // 审核中
    int RESULT_CODE_NOT_YET = 3;
    
    void onResult(int resultCode, String realName, String certNo);
}
