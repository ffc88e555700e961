/*
 * Request paths that HttpHelper.doPost appends to a host URL, one path per constant.
 */
package com.solririo.helper.net;

public enum NetWorkAction {
    ResourceConfig("/api/config/addresses");

    public final String functionName;

    NetWorkAction(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
