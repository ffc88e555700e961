/*
 * Connects the TSSDK facade to the SDKCenter platform SDK. Each public method starts one SDKCenter
 * operation and turns its callback codes into TSSDK.onResult codes or JSON login results. A
 * singleton created on first use keeps state between calls: appName from initSDK and openUid from
 * a successful login go into every PayArg, and loginType decides whether login() runs a fresh
 * login or an account change. initSDK registers the lifecycle forwarding and the change-account
 * callback that sets loginType.
 */
package com.eldanor.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eldanor.embedded.callback.ChangeAccountCallBack;
import com.eldanor.embedded.callback.CustomerServiceCallBack;
import com.eldanor.embedded.callback.LoginCallBack;
import com.eldanor.embedded.callback.LogoutCallback;
import com.eldanor.embedded.callback.PayCallback;
import com.eldanor.embedded.pa.bean.AuthenticationListener;
import com.eldanor.embedded.pa.business.LoginResult;
import com.eldanor.embedded.pa.business.PayArg;
import com.eldanor.embedded.pa.business.SDKCenter;
import com.eldanor.embedded.pa.dto.LogoutResult;

import org.json.JSONObject;

public class TSInitSDK {
    private static TSInitSDK instance = null;

    private static final String TAG = "TSSDK";
    /**
     * Open uid from the last login or account change that returned code 1001. It stays 0 until
     * then and is sent as PA_OPEN_UID with each payment.
     */
    private int openUid;
    private int payRatio;
    /**
     * Read from WF_APPNAME in initSDK and sent as APP_NAME with each payment; null until initSDK
     * has read it.
     */
    private String appName;
    /**
     * 登录类型，0 login，1 switch login
     */
    private int loginType = 0;

    /**
     * 执行登录
     */
    private void doSdkLogin() {
        try {
            SDKCenter.login(TSSDK.getInstance().getContext(),
                    new LoginCallBack() {
                @Override
                public void onLoginFinish(LoginResult loginResult) {
                    Log.d(TAG, "papa login result:" + loginResult.getCode() + ";msg:" + loginResult.getMessage());
                    // Codes 1003, 8888, 1000 and 1002 all report result 5 and differ only in the
                    // message. 1001 stores the uid and sends the login JSON. Any other code is
                    // ignored, and no result is sent.
                    switch (loginResult.getCode()) {
                        case 1003:
                            TSSDK.getInstance().onResult(5, "user cancel");
                            break;
                        case 8888:
                            TSSDK.getInstance().onResult(5, "login failed");
                            break;
                        case 1000:
                            TSSDK.getInstance().onResult(5, "appid not found");
                            break;
                        case 1002:
                            TSSDK.getInstance().onResult(5, loginResult.getMessage());
                            break;
                        case 1001:
                            openUid = loginResult.getOpenUid();
                            String token = loginResult.getToken();
                            onLoginSuccess(openUid, token);
                            break;
                        default:
                    }

                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the login is also reported as result 5, carrying
            // the exception message.
            TSSDK.getInstance().onResult(5, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and reused afterwards, so state such as openUid and loginType
     * carries over between calls.
     */
    public static TSInitSDK getInstance() {
        if (instance == null) {
            instance = new TSInitSDK();
        }

        return instance;
    }

    /**
     * Packs uid and token into JSON and passes it to TSSDK.onLoginResult; for example, uid 123 and
     * token "abc" give {"uid":123,"token":"abc"}. JSON errors are only printed.
     */
    private void onLoginSuccess(int uid, String token) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("token", token);
            TSSDK.getInstance().onLoginResult(obj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same JSON as onLoginSuccess but delivers it through onSwitchAccount. It is used
     * only when the manifest flag is set to 1.
     */
    private void onSwitchSuccess(int uid, String token) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("token", token);
            TSSDK.getInstance().onSwitchAccount(obj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换账号
     */
    public void doSdkSwitchAccount() {
        SDKCenter.changeAccount(new LoginCallBack() {
            @Override
            public void onLoginFinish(LoginResult loginResult) {
                Log.d(TAG, "papa switch account result:" + loginResult.getCode() + ";msg:" + loginResult.getMessage());

                // Unlike doSdkLogin, code 1003 is dropped silently here, so cancelling an account
                // change sends no result.
                switch (loginResult.getCode()) {
                    case 1003:
                        break;
                    case 8888:
                        TSSDK.getInstance().onResult(5, "login failed");
                        break;
                    case 1000:
                        TSSDK.getInstance().onResult(5, "appid not found");
                        break;
                    case 1002:
                        TSSDK.getInstance().onResult(5, loginResult.getMessage());
                        break;
                    case 1001:
                        openUid = loginResult.getOpenUid();
                        String token = loginResult.getToken();
                        // Starts at 0, so the normal login path is used unless the meta-data sets
                        // the flag to exactly 1.
                        int useSwitchCallback = 0;
                        try {
                            PackageManager pkgMgr = TSSDK.getInstance().getContext().getPackageManager();
                            ApplicationInfo ai = pkgMgr.getApplicationInfo(TSSDK.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
                            // getInt returns 0 for a missing key. If the app has no meta-data at
                            // all, the null metaData throws, and the catch keeps the default.
                            useSwitchCallback = ai.metaData.getInt("CCNET_USE_SWITCH_CALLBACK");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With flag 1 the game receives onSwitchAccount; with any other value the
                        // new account is reported like a normal login.
                        if (useSwitchCallback == 1) {
                            onSwitchSuccess(openUid, token);
                        } else {
                            onLoginSuccess(openUid, token);
                        }
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 进入个人中心
     */
    public void enterUserCenter() {
        SDKCenter.userCenter(TSSDK.getInstance().getContext());
    }

    /**
     * 退出游戏
     */
    public void exitSDK() {
        // The process is shut down only inside the logout callback, so exiting waits for SDKCenter
        // to report that its logout has finished.
        SDKCenter.loginOut(TSSDK.getInstance().getContext(), new LogoutCallback() {
            @Override
            public void onLoginOut(LogoutResult logoutResult) {
                try {
                    // Activities held by SDKCenter are closed before this process is killed.
                    SDKCenter.killActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " exit App Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取客服链接
     */
    public void getCustomerServiceUrl() {
        Log.e(TAG, "getCustomerServiceUrl");
        // The URL arrives through a callback: success reports result 54 and failure reports 55,
        // each carrying the string from the callback.
        SDKCenter.getCustomerServiceUrl(new CustomerServiceCallBack() {
            @Override
            public void onFail(String url) {
                TSSDK.getInstance().onResult(55, url);
            }

            @Override
            public void onSuccess(String url) {
                TSSDK.getInstance().onResult(54, url);
            }
        });
    }

    public String getPrivacyUrl() {
        Log.e(TAG, "getPrivacyUrl");
        return SDKCenter.getPrivacyUrl();
    }

    /**
     * 获取用户协议
     */
    public String getUserAgreementUrl() {
        Log.e(TAG, "getUserAgreementUrl");
        return SDKCenter.getUserAgreementUrl();
    }

    /**
     * 打开客服链接
     */
    public void gotoCustomerService() {
        Log.e(TAG, "gotoCustomerService");
        SDKCenter.gotoCustomerService();
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatView() {
        Log.e(TAG, "hideFloatView");
        SDKCenter.hideFloat();
    }

    /**
     * 初始化
     */
    public void initSDK(SDKParams sdkParams) {
        // Any exception in these steps is reported as result 2 with its message, and result 1 is
        // then not sent.
        try {
            if (sdkParams == null) {
                Log.e(TAG, "params is null");
            }
            Log.e(TAG, "init1");
            // These values are kept in fields for later pay calls.
            appName = sdkParams.getString("WF_APPNAME");
            payRatio = sdkParams.getInt("WF_RATIO");

            Log.e(TAG, "init2");

            // Forwards the host activity's pause, resume and destroy events to SDKCenter; the
            // adapter keeps its defaults for all other callbacks.
            TSSDK.getInstance().setActivityCallback(
                new ActivityCallbackAdapter() {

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
                }
            );

            Log.e(TAG, "init3");

            SDKCenter.init(TSSDK.getInstance().getContext());
            // When the platform changes account, loginType becomes 1 and the game is told to log
            // out, so the game's next login() call goes through doSdkSwitchAccount.
            SDKCenter.initChangAccountCallback(
                new ChangeAccountCallBack() {

                    @Override
                    public void onChangeAccount() {
                        loginType = 1;
                        TSSDK.getInstance().onLogout();

                    }
                }
            );

            Log.e(TAG, "init4");
            // Sent right after the init calls return, and only if no earlier step threw.
            TSSDK.getInstance().onResult(1, "init success");
            Log.e(TAG, "init5");
        } catch (Exception e) {
            TSSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Only 1 is ever assigned to loginType in this class, never 0 again, so after the first
        // switch every later login uses the change-account flow.
        if (loginType == 0) {
            doSdkLogin();
        } else {
            doSdkSwitchAccount();
        }
    }

    /**
     * 充值
     */
    public void pay(final PayParams payParams) {
        try {
            Log.d(TAG, "call pay");

            PayArg payArg = new PayArg();
            payArg.APP_NAME = appName; // 游戏名，和WF_APPNAME一致
            payArg.APP_ORDER_ID = payParams.getOrderID(); // CP订单号
            payArg.GAME_SERVER = payParams.getServerId(); // 游戏服区
            payArg.APP_USER_ID = payParams.getRoleId(); // 玩家角色ID
            payArg.APP_USER_NAME = payParams.getRoleName(); // 玩家角色名
            // Concatenating with an empty string turns the price into its default string form; for
            // example, an int price of 6 becomes "6".
            payArg.MONEY_AMOUNT = "" + payParams.getPrice();
            payArg.NOTIFY_URI = payParams.getExtension(); // CP服务器回调地址
            payArg.PRODUCT_ID = payParams.getProductId(); // 商品ID
            payArg.PRODUCT_NAME = payParams.getProductName(); // 商品名
            // The uid from the most recent successful login, or 0 if there has been none.
            payArg.PA_OPEN_UID = openUid;

            // 扩展参数传空
            payArg.APP_EXT1 = "";
            payArg.APP_EXT2 = "";

            SDKCenter.pay(payArg, new PayCallback() {
                @Override
                public void onPayFinished(int returnCode) {
                    String message;
                    Log.d(TAG, "pay result status:" + returnCode);
                    // 5000 maps to result 10, 5001 and any unlisted code to 11, 5002 to 33, and
                    // 5003 to 34. The Chinese message is only logged.
                    switch (returnCode) {
                        case 5000:
                            message = "支付成功";
                            TSSDK.getInstance().onResult(10, "pay success");
                            break;
                        case 5001:
                            message = "支付失败";
                            TSSDK.getInstance().onResult(11, "pay failed");
                            break;
                        case 5002:
                            message = "支付取消";
                            TSSDK.getInstance().onResult(33, "pay cancelled");
                            break;
                        case 5003:
                            message = "支付等待";
                            TSSDK.getInstance().onResult(34, "pay state unknown");
                            break;
                        default:
                            message = "未知错误，状态:" + returnCode;
                            TSSDK.getInstance().onResult(11, "pay failed");
                            break;
                    }
                    Log.d(TAG, message);
                }
            });
        } catch (Exception e) {
            // If building or submitting the order throws, result 11 is reported with the exception
            // message.
            TSSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 查询实名制
     */
    public void queryRealName() {
        SDKCenter.queryCertificationState(false,new AuthenticationListener() {

                @Override
                public void onResult(int code, String message, String pattern) {
                    // Code 1 reports result 27 with "2", codes 2 and 3 report 27 with "0", and any
                    // other code sends nothing.
                    switch (code) {
                        case 1:
                            TSSDK.getInstance().onResult(27, "2");
                            break;
                        case 2:
                        case 3:
                            TSSDK.getInstance().onResult(27, "0");
                            break;
                        default:
                    }
                }
            }
        );

    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        Log.e(TAG, "showFloatView");
        SDKCenter.showFloat();
    }

    /**
     * 提交扩展信息
     * @param UserExtraData
     */
    public void submitExtraData(UserExtraData UserExtraData) {
        try {
            if (UserExtraData != null) {
                Log.e("submitExtraData", "====" + UserExtraData.toString());
            }

            // Data type 2 calls createRole and type 3 calls enterGame; every other type is only
            // logged.
            if (UserExtraData.getDataType() == 2) {
                // 创建角色
                int roleLevel = 0;
                try {
                    // A level that can't be parsed falls back to 0: "15" gives 15, but "abc" or
                    // null gives 0.
                    roleLevel = Integer.parseInt(UserExtraData.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SDKCenter.createRole(UserExtraData.getRoleID(),
                                            UserExtraData.getRoleName(), UserExtraData.getServerID(),
                                            roleLevel);
            } else if (UserExtraData.getDataType() == 3) {
                // 进入游戏
                int roleLevel = 0;
                try {
                    roleLevel = Integer.parseInt(UserExtraData.getRoleLevel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SDKCenter.enterGame(UserExtraData.getRoleID(),
                                        UserExtraData.getRoleName(), UserExtraData.getServerID(),
                                        roleLevel);
            }

            Log.e("submitExtraData", "====" + UserExtraData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换登录
     */
    public void switchLogin() {
        // Has the same effect as the platform's change-account callback: the next login becomes an
        // account change, and the game is asked to log out first.
        loginType = 1;
        TSSDK.getInstance().onLogout();
    }
}
