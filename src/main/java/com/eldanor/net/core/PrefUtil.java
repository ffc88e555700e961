/*
 * Stores the SDK's login and device state in one private SharedPreferences file, reached through a
 * single lazily created instance. The last-login account is kept as JSON encrypted by AESUtils,
 * while the map of saved accounts and the list of deleted network accounts go through
 * SerializeUtils. The password methods read the last account and that map, mark the token "-1",
 * and write both back. A device id is kept in step between the sdcard copy handled by AccountUtil
 * and this file. All writes use commit, which stores the value before returning.
 */
package com.eldanor.net.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.helper.LoginHelper;
import com.eldanor.net.pa.Utile.AESUtils;
import com.eldanor.net.pa.Utile.LogUtil_;
import com.eldanor.net.pa.Utile.SerializeUtils;
import com.eldanor.net.pa.dto.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SharedPreferences操作类，缓存外站登录帐号
 * 
 */
public class PrefUtil {
    /**
     * Created on the first getInstance call and reused from then on.
     */
    static PrefUtil prefUtil = null;

    SharedPreferences mSharedPreferences;
    Context context;

    private PrefUtil(Context context) {
        this.context = context;
        // Every key in this class, including those passed to putString, shares this one file, so a
        // free-form key can collide with a fixed key below.
        mSharedPreferences = context.getSharedPreferences("sdk_generic_use_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Later calls ignore their context argument and return the instance built from the first one.
     */
    public static PrefUtil getInstance(Context context) {
        if (prefUtil == null) {
            prefUtil = new PrefUtil(context);
        }
        return prefUtil;
    }

    public String getUserRoleInfo() {
        return mSharedPreferences.getString("sdk_generic_use_role_info", "");
    }

    public void setUserRoleInfo(String roleInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sdk_generic_use_role_info", roleInfo);
        editor.commit();
    }

    /**
     * The key is the fixed prefix plus the tag, e.g. tag "open" reads
     * "sdk_generic_use_statistics_tag_open"; a tag never set gives 0.
     */
    public int getStatisticsTag(String tag) {
        return mSharedPreferences.getInt("sdk_generic_use_statistics_tag_" + tag, 0);
    }

    public void setStatisticsTag(String tag, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("sdk_generic_use_statistics_tag_" + tag, value);
        editor.commit();
    }

    public String getAccountData() {
        return mSharedPreferences.getString("sdk_generic_use_open_account_data", "");
    }

    /**
     * Never returns null: when nothing is stored or SerializeUtils gives back null, a new empty
     * HashMap is returned, so callers can put into it and pass it to saveAllLoginAccount.
     */
    public Map<String, UserLoginBean> getAllLoginAccount() {
        String data = mSharedPreferences.getString("sdk_generic_use_open_all_account", "");
        Map<String, UserLoginBean> accountMap = SerializeUtils.getDeSerializationAccount(data);
        if (accountMap == null)
            accountMap = new HashMap<String, UserLoginBean>();
        return accountMap;
    }
    /**
     * Same fallback as getAllLoginAccount: a missing or unreadable value yields an empty
     * ArrayList.
     */
    public List<String> getDeleteNetAccount() {
        String data = mSharedPreferences.getString("sdk_generic_use_deleted_net_account", "");
        List<String> accountList = SerializeUtils.getDeSerializationListAccount(data);
        if (accountList == null)
            accountList = new ArrayList<String>();
        return accountList;
    }


    //保存所有的登陆账号
    public void saveAllLoginAccount(Map<String, UserLoginBean> loginData) {
        String data;
        try {
            data = SerializeUtils.serializeLoginAccount(loginData);
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        // If serialization threw or produced an empty string, the method returns without writing,
        // so the map stored before stays in place.
        if (StringUtils.isEmpty(data))
            return;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sdk_generic_use_open_all_account", data);
        editor.commit();
    }

    //保存已删除的网络账号
    public void saveDeleteNetAccount(List<String> accountList) {
        String data;
        try {
            data = SerializeUtils.serializeListAccount(accountList);
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        // Same skip rule as saveAllLoginAccount: a failed or empty serialization leaves the old
        // list stored.
        if (StringUtils.isEmpty(data))
            return;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sdk_generic_use_deleted_net_account", data);
        editor.commit();
    }

    //当前账号修改密码后需要删除所有保存的AuthToken 并且将最后一次登陆的账号的token更新
    //需要AuthToken的登陆，因为密码改变了，所以设置AuthToken为-1
    public void modifyPassword() {
        //设置之前全部为用户密码校验登陆
        LoginHelper.loginSuccess = false;
        //如果有最近登陆的账号，设置token=-1
        UserLoginBean currentBean = getLastLoginAccount();
        // With no readable last-login account only the loginSuccess flag changes and nothing is
        // written.
        if (currentBean != null) {
            //修改当前的账号为token = -1 代表密码修改 需要全部重新密码登
            currentBean.setAuthToken("-1");
            // The marked bean is written both as the last login and into the all-accounts map
            // under its account name, so both stores carry token "-1".
            setLastLoginAccount(currentBean);
            Map<String, UserLoginBean> loginInfo = getAllLoginAccount();

            if (loginInfo == null) {
                loginInfo = new HashMap<String, UserLoginBean>();
            }
            loginInfo.put(currentBean.getAccount(), currentBean);
            saveAllLoginAccount(loginInfo);
        }
    }

    //重置当前或者之前登录过的使用账号的密码
    public void resetPassword(String account) {
        UserLoginBean loginBean = null;
        Map<String, UserLoginBean> loginInfo = getAllLoginAccount();

        //找出账号
        if (loginInfo != null && !loginInfo.isEmpty()) {
            // Scans the stored beans comparing account names and takes the first match the map's
            // iteration reaches; account must be non-null whenever a non-null bean is stored,
            // since equals is called on it.
            for (String uid : loginInfo.keySet()) {
                UserLoginBean bean = loginInfo.get(uid);
                if (bean != null && account.equals(bean.getAccount())) {
                    loginBean = bean;
                    break;
                }
            }
        }
        // If no bean matches, nothing is written; otherwise the matched account also becomes the
        // last login account, replacing whichever account held that place before.
        if (loginBean != null) {
            loginBean.setAuthToken("-1");
            setLastLoginAccount(loginBean);
            if (loginInfo != null) {
                loginInfo.put(loginBean.getAccount(), loginBean);
                saveAllLoginAccount(loginInfo);
            }
        }

    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean getAutoLogin() {
        return mSharedPreferences.getBoolean("account_auto_login", true);
    }

    public void setAutoLogin(boolean auto) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("account_auto_login", auto);
        editor.commit();
    }

    /**
     * Returns "0" when no last login can be read, which includes a value that failed to decrypt or
     * parse.
     */
    public String getCurrentUid() {
        UserLoginBean loginData = getLastLoginAccount();
        if (loginData == null)
            return "0";
        return loginData.getUid();
    }

    /**
     * Same "0" fallback; after modifyPassword or resetPassword the stored token reads "-1".
     */
    public String getCurrentToken() {
        UserLoginBean loginData = getLastLoginAccount();
        if (loginData == null)
            return "0";
        return loginData.getAuthToken();
    }

    //拿到最应登录账号的所有信息
    public UserLoginBean getLastLoginAccount() {

        String loginBean = mSharedPreferences.getString("sdk_generic_use_last_login_account", "");

        UserLoginBean loginData = null;

        // Any exception from AESUtils.decrypt or the JSON parse is printed and swallowed, so a
        // corrupted value reads as null just like a missing one.
        try {
            if (StringUtils.isNotEmpty(loginBean)) {
                loginData = JsonMapper.getInstance().fromJson(AESUtils.decrypt(loginBean), UserLoginBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginData;
    }

    //保存最近一次登录账号
    public void setLastLoginAccount(UserLoginBean loginData) {
        // Serializes to JSON first and encrypts second, the reverse of the decrypt-then-parse
        // order in getLastLoginAccount.
        String loginBean = JsonMapper.getInstance().toJson(loginData);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sdk_generic_use_last_login_account", AESUtils.encrypt(loginBean));
        editor.commit();
    }

    /**
     * 获取用于保存硬件设备信息的key
     */
    public String getCustomDeviceId(){
        //1，从sdcard中获取
        //2，从sharedPreferences中获取
        //3，自己创建
        try {
            // Example: sdcard empty and preferences holding "abc" gives "abc", which is then
            // copied to sdcard; both empty gives a new random UUID saved to both stores.
            String customId = "";

            //优先从sdcard中获取
            customId = AccountUtil.getInstance(context).getDeviceIdSdcard();
            LogUtil_.logStatis("sdCard-customId:", customId);
            // An sdcard value takes priority and overwrites the preference copy, so the two stores
            // end up holding the same id.
            if (!TextUtils.isEmpty(customId)) {
                //替换sharedPreferences
                putDeviceId(customId);
                return customId;
            }

            //从sharedPreferences中获取
            customId = getDeviceId();
            LogUtil_.logStatis("SharedPreferences-customId:", customId);
            if (!TextUtils.isEmpty(customId)) {
                //替换sdcard
                AccountUtil.getInstance(context).saveDeviceIdToSdcard(customId);
                return customId;
            }

            //自己创建
            customId = UUID.randomUUID().toString();
            LogUtil_.logStatis("Create-customId:", customId);
            //替换sharedPreferences
            putDeviceId(customId);
            //替换sdcard
            AccountUtil.getInstance(context).saveDeviceIdToSdcard(customId);
            return customId;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught in the steps above, so callers must handle an
        // empty id.
        return "";
    }

    private void putDeviceId(String deviceId){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sdk_generic_use_custom_id", deviceId);
        editor.commit();
    }

    private String getDeviceId(){
        return mSharedPreferences.getString("sdk_generic_use_custom_id","");
    }

    public void putString(String key, String value){

        // An empty key is ignored and nothing is written.
        if (StringUtils.isNotEmpty(key)) {

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }


    public String getString(String key, String defaultValue){


        // For an empty key the result is "" rather than defaultValue.
        if (StringUtils.isNotEmpty(key)) {

            return mSharedPreferences.getString(key, defaultValue) ;
        }
        return "";

    }

    public void putResourceConfig(String resourceConfig){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("resource_config", resourceConfig);
        editor.commit();
    }

    public String getResourceConfig(){
        return mSharedPreferences.getString("resource_config","");
    }

    /**
     * The OAID certificate and the OAID value use separate keys; each reads "" until written.
     */
    public void putOaidCertificate(String oaid){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("oaid_certificate_config", oaid);
        editor.commit();
    }
    public String getOaidCertificate(){
        return mSharedPreferences.getString("oaid_certificate_config","");
    }

    public void putOaidvalue(String oaidvalue){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("oaid_value_config", oaidvalue);
        editor.commit();
    }

    public String getOaidValue(){
        return mSharedPreferences.getString("oaid_value_config","");
    }

    public void putUserAgreement(boolean ask){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("user_agreement_config", ask);
        editor.commit();
    }

    /**
     * Defaults to false until putUserAgreement(true) has been stored.
     */
    public boolean getUserAgreement(){
        return mSharedPreferences.getBoolean("user_agreement_config",false);
    }

    public void putUserAgreementTime(long time){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("user_agree_privacy_time", time);
        editor.commit();
    }

    /**
     * Reads 0 when no time was ever written.
     */
    public long getUserAgreementTime(){
        return mSharedPreferences.getLong("user_agree_privacy_time", 0);
    }

    //今天是否已经申请过权限
    public void putTodayRequestPermission(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key ends with the current time in seconds formatted by DateUtils.longToStrTimeYYYMM;
        // getTodayRequestPermission builds the key the same way, so it sees true only while that
        // formatted value matches the one at writing time, and no method here removes older keys.
        editor.putBoolean("today_permission_config_" + DateUtils.longToStrTimeYYYMM(System.currentTimeMillis()/1000)
                , true);
        editor.commit();
    }

    public boolean getTodayRequestPermission(){
        return mSharedPreferences.getBoolean("today_permission_config_" + DateUtils.longToStrTimeYYYMM(System.currentTimeMillis()/1000)
                ,false);
    }

}
