/*
 * Gives the game one object for the channel SDK: init wires this class's listener and activity
 * callback into TSSDK and starts it, and each later action is posted to the main thread and handed
 * to TSUser or TSPay. Results come back through sdkListener, which sorts TSSDK's numeric codes
 * into the matching TSInitListener method. The switching flag links a switch-account result to the
 * auth token that follows it. init must run before any result arrives, because the callbacks call
 * initListener without a null check.
 */
package com.eldanor.sdk.platform;

import android.app.Activity;

import com.eldanor.sdk.ActivityCallbackAdapter;
import com.eldanor.sdk.PayParams;
import com.eldanor.sdk.ProductQueryResult;
import com.eldanor.sdk.TSOrder;
import com.eldanor.sdk.TSSDK;
import com.eldanor.sdk.UserExtraData;
import com.eldanor.sdk.base.ICCSDKListener;
import com.eldanor.sdk.plugin.TSPay;
import com.eldanor.sdk.plugin.TSUser;
import com.eldanor.sdk.verify.TSToken;

import java.util.List;

/**
 * The game's entry to the SDK: starts TSSDK, runs the calls that open the channel's screens on the
 * main thread, and turns TSSDK's results into TSInitListener calls.
 */
public class TSPlatform {
    private static TSPlatform instance;

    /**
     * Every result callback goes to this listener; it stays null until init, and each later init
     * replaces it.
     */
    private TSInitListener initListener;
    /**
     * Set by a switch result, so that the auth that follows it is reported as a switch.
     */
    private boolean switching = false;

    public static TSPlatform getInstance() {
        if (instance == null) {
            instance = new TSPlatform();
        }
        return instance;
    }

    /**
     * The listener is registered before TSSDK.init, because a plugin may report its init result
     * while it is created.
     */
    public void init(Activity context, TSInitListener listener) {
        initListener = listener;
        TSSDK.getInstance().setSDKListener(sdkListener);
        // The activity callback is only used to pass onDestroy on to the game.
        TSSDK.getInstance().setActivityCallback(activityCallback);
        TSSDK.getInstance().init(context);
        TSSDK.getInstance().onCreate();
    }

    public void login(Activity context) {
        // The context is set on the calling thread before posting, so the plugin's login runs
        // against the Activity the game passed in.
        TSSDK.getInstance().setContext(context);
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().login();
            }
        });
    }

    /**
     * Unlike login and pay, this keeps whatever context TSSDK already holds.
     */
    public void switchAccount() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * TSPay may first fetch an order ID on a background thread, so the plugin's pay can start well
     * after this call has returned.
     */
    public void pay(Activity context, final PayParams params) {
        TSSDK.getInstance().setContext(context);
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSPay.getInstance().pay(params);
            }
        });
    }

    public void queryAntiAddiction() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().queryAntiAddiction();
            }
        });
    }

    public void submitExtraData(final UserExtraData data) {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().submitExtraData(data);
            }
        });
    }

    public void showAccountCenter() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().showAccountCenter();
            }
        });
    }

    public void showFloatView() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().showFloatView();
            }
        });
    }

    public void hideFloatView() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().hideFloatView();
            }
        });
    }

    public void gotoCustomerService() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().gotoCustomerService();
            }
        });
    }

    public void exitSDK() {
        TSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSUser.getInstance().exit();
            }
        });
    }

    /**
     * Not posted to the main thread: it runs on the caller's thread and gives null when the user
     * plugin lacks UserAgreementDialog support.
     */
    public String getUserAgreementUrl() {
        return TSUser.getInstance().getUserAgreementUrl();
    }

    public String getPrivacyUrl() {
        return TSUser.getInstance().getPrivacyUrl();
    }

    /**
     * Only onDestroy is overridden; the adapter's other activity callbacks stay as the adapter has
     * them.
     */
    private final ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onDestroy() {
            initListener.onDestroy();
        }
    };

    private final ICCSDKListener sdkListener = new ICCSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            // Example: 33 reaches onPayResult(33, msg), and an unlisted code such as 3 reaches
            // onResult. A login failure (5) here carries a null token; onLoginResult with 4 is
            // only ever sent from onAuthResult.
            switch (code) {
                case 1:
                case 2:
                    initListener.onInitResult(code, msg);
                    break;
                case 5:
                    initListener.onLoginResult(code, null);
                    break;
                case 10:
                case 11:
                case 33:
                case 34:
                    initListener.onPayResult(code, msg);
                    break;
                default:
                    initListener.onResult(code, msg);
                    break;
            }
        }

        @Override
        public void onLoginResult(String result) {
            switching = false;
        }

        @Override
        public void onSwitchAccount() {
        }

        @Override
        public void onSwitchAccount(String result) {
            switching = true;
        }

        @Override
        public void onLogout() {
            initListener.onLogout();
        }

        @Override
        public void onAuthResult(TSToken token) {
            // The flag is reset before the callback: after onSwitchAccount(result),
            // onAuthResult(t) calls onSwitchAccount(t), and a further onAuthResult(t2) with no new
            // switch result calls onLoginResult(4 or 5, t2).
            if (switching) {
                switching = false;
                initListener.onSwitchAccount(token);
            } else {
                // A token whose isSuc() is false maps to 5 but still carries the token, unlike the
                // null token of a code-5 onResult.
                initListener.onLoginResult(token.isSuc() ? 4 : 5, token);
            }
        }

        @Override
        public void onSinglePayResult(int code, TSOrder order) {
            initListener.onSinglePayResult(code, order);
        }

        @Override
        public void onProductQueryResult(List<ProductQueryResult> result) {
            initListener.onProductQueryResult(result);
        }
    };
}
