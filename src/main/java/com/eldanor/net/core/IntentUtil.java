package com.eldanor.net.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldanor.net.pa.activity.ShareWebActivity;
import com.eldanor.net.pa.business.SDKCenter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class IntentUtil {
    private static Context mContext;
    private static IntentUtil instance;

    /**
     * Every call overwrites the static context with the one given, even when the instance already
     * exists, so the most recent caller's context is the one kept.
     */
    public static IntentUtil getInstance(Context context) {
        mContext = context;
        if (null == instance) {
            instance = new IntentUtil();
        }
        return instance;
    }

    static final String PREFIX_PAHTTP = "pahttp://";
    static final String PREFIX_PACONTENT = "pacontent://";
    static final String PREFIX_HTTP = "http";

    public void intentPapa(Context context, String actionType, String actionTarget) {
    }

    public void start(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith(PREFIX_PACONTENT)) {
            String content = url.substring(PREFIX_PACONTENT.length(), url.length());
            goPapaActivity(context, content, url);
        } else if (url.startsWith(PREFIX_PAHTTP)) {
            String content = url.substring(PREFIX_PAHTTP.length(), url.length());
            try {
                // If decoding fails, the still-encoded text is used as is.
                content = URLDecoder.decode(content, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            goShareWebActivity(context, content);
        } else if (url.startsWith(PREFIX_HTTP)) {
            int index = url.indexOf("&");
            String key = "";
            if (index > 0) {
                key = url.substring(index);
            } else {
                key = url.substring(url.length());
            }

            try {
                // The whole url, query included, is decoded before being parsed as a Uri.
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            goSysBrowser(context, url);
        }
    }

    public void goPapaActivity(Context context, String url, String fullUrl) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            String[] pameters = null;
            if (url.contains("?")) {
                pameters = url.split("\\?");
            }

            // Content without a ? returns here, so a bare main is not dispatched, while main?x=1
            // is.
            if (pameters == null) {
                return;
            }
            String action = "";
            Map<String, String> params = null;
            // Splitting on every ? uses only the first two pieces: a?b=1?c gives action a and
            // query b=1; main? splits to one piece and leaves params null.
            if (pameters.length > 1) {

                action = pameters[0];
                params = parsePapaParams(pameters[1]);
            } else {
                action = pameters[0];
            }
            doGoPapaActivity(context, fullUrl, action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doGoPapaActivity(Context context, String fullUrl, String action, Map<String, String> params) {
        if (context == null || StringUtils.isEmpty(action)) {
            return;
        }
        // params can be null, as in the main? case, so the branches below check it before reading
        // content.
        if (action.equals("main")) {
            SDKCenter.userCenter(context);
        } else if (action.equals("startQQ")) {
            // opens a QQ chat with the number given in "content"
            String qq = params != null ? params.get("content") : null;
            if (StringUtils.isNotEmpty(qq)) {
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                    context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("startQQGroup")) {
            // joins the QQ group whose key is given in "content"
            String groupKey = params != null ? params.get("content") : null;
            if (StringUtils.isNotEmpty(groupKey)) {
                joinQQGroup(context, groupKey);
            }
        }
        // This reset runs after any action, known or not, but is skipped by the early return when
        // context or action is missing.
        SDKCenter.sk_id = 0;
    }

    /****************
     * 发起添加群流程。
     *
     * @param key 由官网生成的群密钥
     * @return 返回true表示呼起手Q成功，返回fals表示呼起失败
     ******************/
    public boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended without encoding onto an already percent-encoded inner url.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Returns the parameters after the "?" of an action string, or null if there are none.
     */
    public Map<String, String> getActionParams(String actionParams) {
        if (StringUtils.isEmpty(actionParams)) {
            return null;
        }

        try {
            String[] pameters = null;
            if (actionParams.contains("?")) {
                pameters = actionParams.split("\\?");
            }

            if (pameters == null) {
                return null;
            }
            String action = "";
            Map<String, String> params = null;
            // Same splitting as goPapaActivity, so x?a=1?b returns only {a=1}.
            if (pameters.length > 1) {

                action = pameters[0];
                params = parsePapaParams(pameters[1]);
            } else {
                action = pameters[0];
            }

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Later duplicates win because putAll replaces existing keys: a=1&a=2 gives {a=2}; empty
     * segments from && are dropped since parseParamUnit returns null for them.
     */
    public Map<String, String> parsePapaParams(String allParams) {
        if (StringUtils.isEmpty(allParams)) {
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();
        if (allParams.contains("&")) {
            String[] paramsUnit = allParams.split("&");
            for (int i = 0; i < paramsUnit.length; i++) {
                Map<String, String> param = parseParamUnit(paramsUnit[i]);
                if (param != null) {
                    result.putAll(param);
                }
            }
        } else {
            Map<String, String> param = parseParamUnit(allParams);
            if (param != null) {
                result.putAll(param);
            }
        }
        return result;
    }

    private Map<String, String> parseParamUnit(String params) {
        if (StringUtils.isEmpty(params)) {
            return null;
        }

        Map<String, String> result = new HashMap<String, String>();
        // A unit without = maps its whole text to an empty value; a=b=c gives a to b, a= gives a
        // to empty, and =x gives an empty key with value x.
        if (!params.contains("&")) {
            String param = "";
            String value = "";
            if (params.contains("=")) {
                String[] codeMsg = params.split("=");
                if (codeMsg.length > 1) {
                    param = codeMsg[0];
                    value = codeMsg[1];
                } else {
                    param = codeMsg[0];
                }
            } else {
                param = params;
            }
            result.put(param, value);
        }

        return result;
    }

    public void goSysBrowser(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            // A launch failure, such as no app handling the uri, is printed and ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goShareWebActivity(Context context, String url) {
        IntentDateBean dateBean = new IntentDateBean();
        // The url rides in the bean as its link value, tagged with link type 4, and the bean
        // overload does the launch.
        dateBean.setLink_type(4);
        dateBean.setLink_type_val(url);
        goShareWebActivity(context, dateBean);
    }


    public void goShareWebActivity(Context context, IntentDateBean dateBean) {
        Intent intent = new Intent(context, ShareWebActivity.class);
        intent.putExtra("key_intentdate", dateBean);
        // This launch has no try, so a failure here reaches the caller, unlike goSysBrowser.
        context.startActivity(intent);
    }

}
