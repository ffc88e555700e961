/*
 * Bridges the game-facing TSSDK layer to the SDKCenter platform SDK. initSDK registers lifecycle
 * forwarding and the init and account-change callbacks. Login, payment, role reports, exit and
 * service calls then forward to SDKCenter and turn its asynchronous status codes into
 * TSSDK.onResult codes or JSON login payloads. One lazily created instance holds the app name read
 * at init, the open uid from the last successful login or switch, and a login-mode flag. initSDK
 * should run before pay, since pay copies appName, and pay sends openUid, which stays 0 until a
 * result with code 1001 arrives.
 */
package com.eldanor.sdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eldanor.net.callback.ChangeAccountCallBack;
import com.eldanor.net.callback.CustomerServiceCallBack;
import com.eldanor.net.callback.LoginCallBack;
import com.eldanor.net.callback.LogoutCallback;
import com.eldanor.net.callback.PayCallback;
import com.eldanor.net.callback.SdkInitCallback;
import com.eldanor.net.pa.bean.AuthenticationListener;
import com.eldanor.embedded.pa.business.LoginResult;
import com.eldanor.net.pa.business.PayArg;
import com.eldanor.net.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.LogoutResult;

import org.json.JSONObject;

public class TSMainSDK {

    private static final String TAG = "TSMainSDK";
    /**
     * Read from the PAPA_APPNAME key of the init params and copied into each PayArg; null until
     * initSDK has read it.
     */
    private String appName;

    /**
     * Open uid from the most recent login or switch result with code 1001; pay sends it as
     * PA_OPEN_UID.
     */
    private int openUid = 0;

    /**
     * Set to 1 by switchLogin and by the platform account-change callback; once it is 1, later
     * login() calls in this process take the account-change path.
     */
    private int loginType = 0; // 0 normal login, 1 switch

    private static TSMainSDK instance;

    /**
     * Creates the shared instance on first call; TSMainUser reaches every method through it, so
     * the fields above persist across calls.
     */
    public static TSMainSDK getInstance() {
        if (instance == null) {
            instance = new TSMainSDK();
        }
        return instance;
    }

    //------------------------SDK Function-----------------
    public void initSDK(SDKParams params) {
        // Any exception during setup, including one from reading params, is reported as
        // onResult(2, message), the same code the init-failure callback uses.
        try {
            if (params == null) {
                Log.d(TAG, "params is null");
            }
            Log.d(TAG, "init step 1");
            //读取AppName
            appName = params.getString("PAPA_APPNAME");
            Log.d(TAG, "init step 2");
            // Forwards host activity events (result, destroy, pause, resume, permission results)
            // to SDKCenter, passing the TSSDK context for pause and resume.
            TSSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    SDKCenter.onActivityResult(requestCode, resultCode, data);
                }
                @Override
                public void onDestroy() {
                    SDKCenter.destroy();
                }
                @Override
                public void onPause() {
                    SDKCenter.onPause(TSSDK.getInstance().getContext());
                }
                @Override
                public void onResume() {
                    SDKCenter.onResume(TSSDK.getInstance().getContext());
                }
                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    Log.d(TAG, "onRequestPermissionResult");
                    SDKCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
            Log.i(TAG, "init step 3");

            // The platform init result arrives asynchronously: success maps to onResult(1) and
            // failure to onResult(2); on failure only the fixed text is sent, not the platform's
            // message.
            SDKCenter.init(TSSDK.getInstance().getContext(), true, new SdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    Log.d(TAG, "onInitSuccess");
                    TSSDK.getInstance().onResult(1, "init success");
                }

                @Override
                public void onInitFail(String message) {
                    Log.d(TAG, "onInitFail");
                    TSSDK.getInstance().onResult(2, "init fail");
                }
            });
            // When the platform itself changes account, the flag becomes 1 and the game is told it
            // is logged out, so its next login() call goes through changeAccount.
            SDKCenter.initChangAccountCallback(new ChangeAccountCallBack() {
                @Override
                public void onChangeAccount() {
                    Log.d(TAG, "onChangeAccount");
                    loginType = 1;
                    TSSDK.getInstance().onLogout();
                }
            });
            Log.d(TAG, "init step 5");
        } catch (Exception e) {
            TSSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Packs uid and token into a JSON string such as {"uid":123,"token":"t"} for
     * TSSDK.onLoginResult; if building it throws, the error is only printed and the game gets no
     * callback.
     */
    private void onLoginSuccess(int openUid, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", openUid);
            jsonObject.put("token", token);
            TSSDK.getInstance().onLoginResult(jsonObject.toString());
            Log.d(TAG, "onLoginSuccess");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same JSON shape as onLoginSuccess, but delivered through TSSDK.onSwitchAccount; it is called
     * only when the manifest flag read in doSdkSwitchAccount is 1.
     */
    private void onSwitchSuccess(int openUid, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", openUid);
            jsonObject.put("token", token);
            TSSDK.getInstance().onSwitchAccount(jsonObject.toString());
            Log.d(TAG, "onSwitchSuccess");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the flow from loginType: 0 runs a fresh platform login, and 1 runs the
     * account-change flow.
     */
    public void login() {
        if (loginType == 0) {
            Log.d(TAG, "call method login->doSdkLogin()");
            doSdkLogin();
        } else {
            Log.d(TAG, "call method login->doSdkSwitchAccount()");
            doSdkSwitchAccount();
        }
    }

    /**
     * Logs out of the platform first, then tells the game it is logged out; the flag set here
     * makes the game's following login() call run doSdkSwitchAccount.
     */
    public void switchLogin() {
        loginType = 1;
        Log.d(TAG, "call method switchLogin()");
        SDKCenter.logout();
        TSSDK.getInstance().onLogout();
    }

    private void doSdkLogin() {
        try {
            // The result code decides the report: 1001 stores the open uid and sends the login
            // JSON, 1002 forwards the platform message, and 1003, 1000 and 8888 send fixed texts,
            // all failures under code 5. Any other code produces no callback to the game.
            SDKCenter.login(TSSDK.getInstance().getContext(), new LoginCallBack() {
                @Override
                public void onLoginFinish(LoginResult loginResult) {
                    Log.d(TAG, "papa login result:" + loginResult.getCode() + ";msg:" + loginResult.getMessage());
                    switch (loginResult.getCode()) {
                        case 1001:
                            openUid = loginResult.getOpenUid();
                            String token = loginResult.getToken();
                            onLoginSuccess(openUid, token);
                            break;
                        case 1002:
                            String msg = loginResult.getMessage();
                            TSSDK.getInstance().onResult(5, msg);
                            break;
                        case 1003:
                            TSSDK.getInstance().onResult(5, "user cancel");
                            break;
                        case 1000:
                            TSSDK.getInstance().onResult(5, "appid not found");
                            break;
                        case 8888:
                            TSSDK.getInstance().onResult(5, "login failed");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the login are reported with the same failure code
            // 5.
            TSSDK.getInstance().onResult(5, e.getMessage());
            e.printStackTrace();
        }
    }

    private void doSdkSwitchAccount() {
        SDKCenter.changeAccount(new LoginCallBack() {
            @Override
            public void onLoginFinish(LoginResult changeResult) {
                Log.d(TAG, "papa switch account result:" + changeResult.getCode() + ";msg:" + changeResult.getMessage());
                // A cancelled switch (1003) is reported like a cancelled login. Any other unlisted
                // code sends nothing to the game.
                switch (changeResult.getCode()) {
                    case 1001:
                        openUid = changeResult.getOpenUid();
                        String token = changeResult.getToken();
                        // Reads the integer manifest meta-data CCNET_USE_SWITCH_CALLBACK. A value
                        // of 1 routes success to onSwitchSuccess. Any other value, a missing key
                        // (getInt gives 0) or an exception during the lookup keeps the plain login
                        // callback.
                        boolean isOpen = false;
                        try {
                            ApplicationInfo info = TSSDK.getInstance().getContext().getPackageManager().
                                    getApplicationInfo(TSSDK.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
                            int s = info.metaData.getInt("CCNET_USE_SWITCH_CALLBACK");
                            if (s == 1) {
                                isOpen = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isOpen) {
                            onSwitchSuccess(openUid, token);
                        } else {
                            onLoginSuccess(openUid, token);
                        }
                        break;
                    case 1002:
                        String msg = changeResult.getMessage();
                        TSSDK.getInstance().onResult(5, msg);
                        break;
                    case 1003:
                        TSSDK.getInstance().onResult(5, "user cancel");
                        break;
                    case 1000:
                        TSSDK.getInstance().onResult(5, "appId not found");
                        break;
                    case 8888:
                        TSSDK.getInstance().onResult(5, "login failed");
                        break;
                }
            }
        });
    }

    public void submitExtraData(UserExtraData userExtraData) {
        try {
            if (userExtraData != null) {
                Log.d(TAG, "submitExtraData:" + userExtraData.getDataType());
            }
            //2和3提交角色信息，其它值不做处理
            if (userExtraData.getDataType() == 2) {
                //创角
                int level = 0;
                // Role level arrives as a string and is parsed on each call; a non-numeric value
                // such as "abc" leaves level at 0 instead of aborting the report.
                try {
                    level = Integer.parseInt(userExtraData.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 2 reports role creation and type 3 below reports entering the game; both
                // send role id, name, server id and the parsed level.
                SDKCenter.createRole(userExtraData.getRoleID(), userExtraData.getRoleName(), userExtraData.getServerID(),
                        level);
            } else if (userExtraData.getDataType() == 3) {
                //进入游戏
                int level = 0;
                try {
                    level = Integer.parseInt(userExtraData.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SDKCenter.enterGame(userExtraData.getRoleID(), userExtraData.getRoleName(), userExtraData.getServerID(), level);
            }

        } catch (Exception e) {
            // Other exceptions are only logged, so the game receives no result for a failed
            // report.
            e.printStackTrace();
            Log.e(TAG, "submitExtraData Exception:" + e.getMessage());
        }
    }

    public void exitSDK() {
        // Exit waits for the platform's logout callback; the activities SDKCenter tracks are
        // closed before the process is killed.
        SDKCenter.loginOut(TSSDK.getInstance().getContext(), new LogoutCallback() {
            @Override
            public void onLoginOut(LogoutResult logoutResult) {
                try {
                    SDKCenter.killActivities();
                    //kills the entire process, essentially blowing away
                    android.os.Process.killProcess(android.os.Process.myPid());
                    //System.exit(0) terminates the currently running Java Virtual Machine.
                    //killProcess would be almost the same as System.exit in this case
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "exit App Exception:" + e.getMessage());
                }
            }
        });
    }

    public void enterUserCenter() {
        SDKCenter.userCenter(TSSDK.getInstance().getContext());
    }

    public void queryRealName() {
        // Only states 1, 2 and 3 are reported, all under code 27: state 1 sends "2", while states
        // 2 and 3 send "0". States -1 and 0, and any other value, send nothing, and the two string
        // arguments are ignored.
        SDKCenter.queryCertificationState(false,new AuthenticationListener() {
            @Override
            public void onResult(int i, String s, String s1) {
                switch (i){
                    case -1:
                        break;
                    case 0:
                        break;
                    case 1:
                        TSSDK.getInstance().onResult(27, "2");
                        break;
                    case 2:
                        TSSDK.getInstance().onResult(27, "0");
                        break;
                    case 3:
                        TSSDK.getInstance().onResult(27, "0");
                        break;
                }
            }
        });
    }

    /**
     * Copies the order into a PayArg: appName from init, openUid from the last login, and the
     * params' extension as NOTIFY_URI. The price becomes a string by concatenation, so an int
     * price of 6 becomes "6".
     */
    public void pay(PayParams params) {
        try {
            Log.d(TAG, "call papa pay()");
            PayArg payArg = new PayArg();
            payArg.APP_NAME = appName;
            payArg.APP_ORDER_ID = params.getOrderID();
            payArg.GAME_SERVER = params.getServerId();
            payArg.APP_USER_ID = params.getRoleId();
            payArg.APP_USER_NAME = params.getRoleName();
            payArg.MONEY_AMOUNT = "" + params.getPrice();
            payArg.NOTIFY_URI = params.getExtension();
            payArg.PRODUCT_ID = params.getProductId();
            payArg.PRODUCT_NAME = params.getProductName();
            payArg.PA_OPEN_UID = openUid;
            payArg.APP_EXT1 = "";
            payArg.APP_EXT2 = "";

            SDKCenter.pay(payArg, new PayCallback() {
                @Override
                public void onPayFinished(int status) {
                    Log.d("CCNet", "pay result status:" + status);
                    String result = "";
                    // Status 5000 maps to code 10, 5001 and any unlisted status to 11, 5002 to 33
                    // and 5003 to 34; the Chinese text kept in result is only logged, never sent
                    // to the game.
                    switch (status) {
                        case 5000:
                            result = "支付成功";
                            TSSDK.getInstance().onResult(10, "pay success");
                            break;
                        case 5001:
                            result = "支付失败";
                            TSSDK.getInstance().onResult(11, "pay failed");
                            break;
                        case 5002:
                            result = "支付取消";
                            TSSDK.getInstance().onResult(33, "pay cancelled");
                            break;
                        case 5003:
                            result = "支付等待";
                            TSSDK.getInstance().onResult(34, "pay state unknown");
                            break;
                        default:
                            result = "未知错误，状态:" + status;
                            TSSDK.getInstance().onResult(11, "pay failed");
                            break;
                    }
                    Log.d(TAG, result);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or starting the payment are reported as a failure with
            // code 11.
            TSSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    public void showFloatView() {
        Log.d(TAG, "call method showFloatView()");
        SDKCenter.showFloat();
    }

    public void hideFloatView() {
        Log.d(TAG, "call method hideFloatView()");
        SDKCenter.hideFloat();
    }

    /**
     * Returns the platform's URL directly, with no callback to the game; getPrivacyUrl below works
     * the same way.
     */
    public String getUserAgreementUrl() {
        Log.d(TAG, "call method getUserAgreementUrl()");
        return SDKCenter.getUserAgreementUrl();
    }

    public String getPrivacyUrl() {
        Log.d(TAG, "call method getPrivacyUrl()");
        return SDKCenter.getPrivacyUrl();
    }

    /**
     * Returns nothing itself: the URL arrives later as onResult(54, url), or the failure text as
     * onResult(55, text).
     */
    public void getCustomerServiceUrl() {
        Log.d(TAG, "call method getCustomerServiceUrl()");
        SDKCenter.getCustomerServiceUrl(new CustomerServiceCallBack() {
            @Override
            public void onSuccess(String s) {
                TSSDK.getInstance().onResult(54, s);
            }
            @Override
            public void onFail(String s) {
                TSSDK.getInstance().onResult(55, s);
            }
        });
    }

    public void gotoCustomerService() {
        Log.d(TAG, "call method gotoCustomerService()");
        SDKCenter.gotoCustomerService();
    }
}
