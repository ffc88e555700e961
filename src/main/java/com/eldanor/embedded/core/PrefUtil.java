/*
 * Stores login and app settings in one private SharedPreferences file, reached through a shared
 * instance created on first use. The last login account is saved as AES-encrypted JSON and also
 * copied to external storage through AccountUtil. Reads decrypt that value and fall back to the
 * external copy when the preference is empty or can't be read. The token and uid getters both
 * derive from that account and return "0" when none is found. The other keys hold plain strings, a
 * flag and per-id counters, and every write is committed synchronously.
 */
package com.eldanor.embedded.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.net.pa.Utile.AESUtils;
import com.eldanor.embedded.pa.Utile.SerializeUtils;
import com.eldanor.embedded.pa.dto.AccountUtil;

import java.util.HashMap;
import java.util.Map;
import com.eldanor.net.core.StringUtils;
import com.eldanor.net.core.JsonMapper;

public class PrefUtil {

	SharedPreferences mSharedPreferences;
	Context context;
	
	private PrefUtil(Context context) {
		this.context = context;
		mSharedPreferences = context.getSharedPreferences("ts_shared_preferences", Context.MODE_PRIVATE);
	}

	static PrefUtil prefUtil;

	/**
	 * Only the context from the first call is kept; contexts passed in later calls are ignored.
	 */
	public static PrefUtil getInstance(Context context) {
		if (prefUtil == null) {
			prefUtil = new PrefUtil(context);
		}
		return prefUtil;
	}

    /**
     * The result is "0" only when neither the encrypted preference nor the external copy gives an
     * account.
     */
    public String getCurrentToken() {
        UserLoginBean userLoginBean = getLastLoginAccount();
        if (userLoginBean == null) {
            return "0";
        }
        return userLoginBean.getAuthToken();
    }

	public String getCurrentUid() {
        UserLoginBean userLoginBean = getLastLoginAccount();
        if (userLoginBean == null) {
            return "0";
        }
        return userLoginBean.getUid();
	}
	
	public UserLoginBean getLastLoginAccount() {
		String key = "ts_last_login_account";
		
		// With the empty default, no decryption is tried. A decrypt or JSON exception is printed
		// and leaves the bean null, so the external-storage fallback below still runs.
		String value = mSharedPreferences.getString(key, "");
        UserLoginBean userLoginBean = null;
        
		try {
			if (StringUtils.isNotEmpty(value)) {
				userLoginBean = JsonMapper.getInstance().fromJson(AESUtils.decrypt(value), UserLoginBean.class);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Fall back to the copy stored on external storage
		if (userLoginBean == null) {
			userLoginBean = AccountUtil.getInstance(context).getUserLoginAccountSdcard();
		}
		
		return userLoginBean;
	}

	/**
	 * The encrypted preference is written before the external copy, and commit finishes
	 * synchronously, so a later getLastLoginAccount reads the new account from the preference
	 * first.
	 */
	public void setLastLoginAccount(UserLoginBean userLoginBean) {
		String key = "ts_last_login_account";
		String accountStr = JsonMapper.getInstance().toJson(userLoginBean);
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, AESUtils.encrypt(accountStr));
		editor.commit();

		AccountUtil.getInstance(context).saveUserLoginToSdcard(userLoginBean);
	}
	
	public Map<String, UserLoginBean> getAllLoginAccount() {
		String key = "ts_open_all_account";
		
		String value = mSharedPreferences.getString(key, "");
		// A null result becomes a new empty HashMap so callers can add entries, but that map is
		// stored only when it is passed to saveAllLoginAccount.
		Map<String, UserLoginBean> allMumAccount = SerializeUtils.getDeSerializationAccount(value);
		
		return allMumAccount == null ? new HashMap<String, UserLoginBean>() : allMumAccount;
	}

	public void saveAllLoginAccount(Map<String, UserLoginBean> allMumAccount) {
		String key = "ts_open_all_account";
		
		String value = "";
		try {
			value = SerializeUtils.serializeLoginAccount(allMumAccount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If serialization throws or gives an empty string, nothing is written and the previously
		// stored map stays in place.
		if (StringUtils.isEmpty(value)) {
			return;
		}
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public boolean getAutoLogin() {
		String key = "account_auto_login";
		// Defaults to true when the flag has never been set.
		return mSharedPreferences.getBoolean(key, true);
	}
	
	public void setAutoLogin(boolean autoLogin) {
		String key = "account_auto_login";
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, autoLogin);
		editor.commit();
	}
	
	/**
	 * Only read here; this class has no method that writes this key.
	 */
	public String getAccountData() {
		String key = "ts_open_account_data";
		return mSharedPreferences.getString(key, "");
	}
	
	public String getResourceConfig() {
		String key = "resource_config";
		return mSharedPreferences.getString(key, "");
	}
	
	public void putResourceConfig(String value) {
		String key = "resource_config";
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getUserRoleInfo() {
		String key = "ts_role_info";
        return mSharedPreferences.getString(key, "");
	}
	
	public void setUserRoleInfo(String value) {
		String key = "ts_role_info";
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public int getStatisticsTag(String id) {
		// Each id gets its own key, e.g. id "abc" is stored under "ts_statistics_tag_abc", and an
		// unset counter reads as 0.
		String key = "ts_statistics_tag_" + id;
		return mSharedPreferences.getInt(key, 0);
	}
	
	public void setStatisticsTag(String id, int value) {
		String key = "ts_statistics_tag_" + id;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public String getString(String id, String defaultString) {
		// For an empty id this returns "" and ignores defaultString.
		if (StringUtils.isNotEmpty(id)) {
			return mSharedPreferences.getString(id, defaultString);
		}
		return "";
	}
	
	public void putString(String id, String value) {
		// For an empty id the write is skipped without any signal to the caller.
		if (StringUtils.isNotEmpty(id)) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(id, value);
			editor.commit();
		}
	}

}
