package com.eldanor.embedded.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldanor.embedded.pa.activity.ShareWebActivity;
import com.eldanor.embedded.pa.business.SDKCenter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import com.eldanor.net.core.StringUtils;

public class IntentUtil {

    static final String PREFIX_PACONTENT = "pacontent://";
    static final String PREFIX_PAHTTP = "pahttp://";
    static final String PREFIX_HTTP = "http";
    private static IntentUtil instance = null;
    private static Context mContext;

    public static IntentUtil getInstance(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        if (instance == null) {
            instance = new IntentUtil();
        }
        return instance;
    }

    /**
     * Parses one "key=value" unit. "a=b" gives {a=b}, while "a" and "a=" both give {a=""}, because
     * split drops trailing empty strings. For "a=b=c" only {a=b} is kept. A unit that contains "&"
     * yields an empty map, and an empty unit yields null, which the callers skip.
     */
    private Map<String, String> parseParamUnit(String paUnit) {
        if (StringUtils.isEmpty(paUnit)) return null;
        Map<String, String> paParam = new HashMap<String, String>();

        if (!paUnit.contains("&") ) {
            String key = paUnit;
            String value = "";
            if (paUnit.contains("=")) {
                String[] paKeyValue = paUnit.split("=");
                if (paKeyValue.length>1) {
                    key = paKeyValue[0];
                    value = paKeyValue[1];
                } else {
                    key = paKeyValue[0];
                }
            }
            paParam.put(key, value);
        }
        return paParam;
    }

    /**
     * The "startQQ" and "startQQGroup" actions read "content" from paParams; a null paParams opens
     * nothing. Unknown actions do nothing.
     */
    public void doGoPapaActivity(Context context, String paUrl, String action, Map<String, String> paParams) {
        if (context==null) {
            return;
        }
        if (!StringUtils.isEmpty(action)) {
            if (action.equals("main")) {
                SDKCenter.userCenter(context);
            } else if (action.equals("startQQ")) {
                String qqno = paParams != null ? paParams.get("content") : null;
                if (StringUtils.isNotEmpty(qqno)) {
                    try {
                        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qqno+"&version=1";
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("startQQGroup")) {
                String qqgroup = paParams != null ? paParams.get("content") : null;
                if (StringUtils.isNotEmpty(qqgroup)) {
                    joinQQGroup(context,qqgroup);
                }
            }
            // The counter is reset after every non-empty action, including unknown ones, but not
            // when the action is empty.
            SDKCenter.sk_id = 0;
        }
    }

    /**
     * Returns only the parsed query map. The result is null when there is no "?", or when nothing
     * follows it, as in "main?", because split then returns a single element.
     */
    public Map<String, String> getActionParams(String actionUrl) {
        if (StringUtils.isEmpty(actionUrl)) {
            return null;
        }
        Map<String, String> params=null;
        try {
            String[] data = null;
            if (actionUrl.contains("?")) {
                data = actionUrl.split("\\?");
            }
            if (data==null) return null;
            String paUrl="";
            if (data.length>1) {
                paUrl = data[0];
                params = parsePapaParams(data[1]);
            } else {
                paUrl = data[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * paAction is "action?query". Without a "?" the method returns before dispatching, so "main"
     * does nothing while "main?x=1" opens the user center with {x=1}. The url argument is passed
     * through to doGoPapaActivity as its paUrl.
     */
    public void goPapaActivity(Context context, String paAction, String url) {
        if (StringUtils.isEmpty(paAction)) {
            return;
        }
        try {
            String[] data = null;
            if (paAction.contains("?")) {
                data = paAction.split("\\?");
            }
            if (data==null) return;

            String paUrl="";
            Map<String,String> params=null;
            if (data.length>1) {
                paUrl = data[0];
                params = parsePapaParams(data[1]);
            } else {
                paUrl = data[0];
            }
            // Argument order matters: the raw jump string goes in as paUrl and the text before "?"
            // goes in as the action.
            doGoPapaActivity(context,url, paUrl,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean travels as an intent extra under "key_intentdate", which ShareWebActivity has to
     * read back under the same key.
     */
    public void goShareWebActivity(Context context, IntentDateBean intentDateBean) {
        Intent shareWebInt = new Intent(context, ShareWebActivity.class);
        shareWebInt.putExtra("key_intentdate",intentDateBean);
        context.startActivity(shareWebInt);
    }

    public void goShareWebActivity(Context context, String url) {
        IntentDateBean intentDateBean = new IntentDateBean();
        // Link type 4 marks link_type_val as a plain URL for the share page.
        intentDateBean.setLink_type(4);
        intentDateBean.setLink_type_val(url);
        goShareWebActivity(context, intentDateBean);
    }

    /**
     * Failures such as no app able to handle the URI are caught and printed rather than thrown.
     */
    public void goSysBrowser(Context context, String url){
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void intentPapa(Context context, String url, String action) {
    }

    public boolean joinQQGroup(Context context,String key) {
        Intent intent = new Intent();
        // The key is appended unencoded after the already percent-encoded inner URL, so it becomes
        // the final "k" parameter of that inner link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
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
     * Splits on "&" and merges each unit in order, so a later duplicate key overwrites an earlier
     * one: "a=1&a=2" gives {a=2}. Empty input returns null rather than an empty map.
     */
    public Map<String, String> parsePapaParams(String paramString){
        if (StringUtils.isEmpty(paramString)) return null;
        Map<String, String> paParam = new HashMap<String, String>();
        if (paramString.contains("&")) {
            String[] paParams = paramString.split("&");
            for (int i = 0; i < paParams.length; i++) {
                Map<String, String> paUnit = parseParamUnit(paParams[i]);
                if (paUnit != null)
                    paParam.putAll(paUnit);
            }
        } else {
            Map<String, String> paUnit = parseParamUnit(paramString);
            if (paUnit != null)
                paParam.putAll(paUnit);
        }
        return paParam;
    }



    /**
     *  按前缀分发跳转：pacontent:// 内部动作，pahttp:// 内置网页，http 系统浏览器
     */
    public void start(Context context, String adJump) {

        if (StringUtils.isEmpty(adJump)) {
            return ;
        }

        if (adJump.startsWith(PREFIX_PACONTENT)) {
            // The text after the prefix becomes the action string, and the whole original string
            // is passed along as the url.
            String url = adJump.substring(PREFIX_PACONTENT.length(), adJump.length());
            goPapaActivity(context, url, adJump);
        } else if(adJump.startsWith(PREFIX_PAHTTP)) {
            String url2 = adJump.substring(PREFIX_PAHTTP.length(), adJump.length());
            try{
                // If decoding fails, the still-encoded text is opened.
                url2 = URLDecoder.decode(url2,"utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            goShareWebActivity(context, url2);
        } else if (adJump.startsWith(PREFIX_HTTP)) {
            int index = adJump.indexOf("&");
            if (index > 0) {
                adJump.substring(index);
            } else {
                adJump.substring(adJump.length());
            }
            try{
                adJump = URLDecoder.decode(adJump,"utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            goSysBrowser(context,adJump);
        }


    }
}
