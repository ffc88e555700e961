/*
 * Saves the logged-in account and a device id as files under the external storage directory and
 * reads them back, so they can be found again later. The account is turned into JSON with
 * JsonMapper and encrypted with AESUtils before writing, and reading reverses those steps in the
 * opposite order. The device id is written and read as plain text. A single instance is kept per
 * process, and the reading methods catch failures and return a fallback value instead of throwing.
 */
package com.eldanor.net.pa.dto;

import android.content.Context;
import android.os.Environment;

import com.eldanor.net.bean.UserLoginBean;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.net.core.PrefUtil;
import com.eldanor.net.pa.Utile.AESUtils;
import com.eldanor.net.pa.Utile.FileOpenUtils;

import java.io.IOException;

public class AccountUtil {
    private static AccountUtil instance;
    PrefUtil prefDef;
    private Context context;

    private AccountUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance and keeps its context; later calls get that same
     * object whatever context they pass.
     */
    public static AccountUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AccountUtil(context);
            // init runs after the constructor has stored the context, because PrefUtil.getInstance
            // needs it.
            instance.init();
        }
        return instance;
    }

    private void init() {
        prefDef = PrefUtil.getInstance(context);
    }

    public void saveUserLoginToSdcard(UserLoginBean userLoginBean) {
        try {
            String json = JsonMapper.getInstance().toJson(userLoginBean);
            String encruptJson = AESUtils.encrypt(json);
            // The directory here plus ".account" must give the same path that
            // getUserLoginAccountSdcard reads, or saved accounts will not be found.
            FileOpenUtils.saveToSDCard(".account", Environment.getExternalStorageDirectory() + "/sdk_generic_use/sdk/", encruptJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when reading, decrypting or parsing throws any Exception, so callers must
     * handle null as "no saved account".
     */
    public UserLoginBean getUserLoginAccountSdcard() {
        try {
            String data = FileOpenUtils.readFromeSDCard(Environment.getExternalStorageDirectory() + "/sdk_generic_use/sdk/.account");
            String descrptData = AESUtils.decrypt(data);

            return JsonMapper.getInstance().fromJson(descrptData, UserLoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveDeviceIdToSdcard(String device) {
        try {
            FileOpenUtils.saveToSDCard(".deviceId", Environment.getExternalStorageDirectory() + "/sdk_generic_use/sdk/", device);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file content is returned unchanged; any exception while reading gives an empty string
     * rather than null.
     */
    public String getDeviceIdSdcard() {
        try {
            String data = FileOpenUtils.readFromeSDCard(Environment.getExternalStorageDirectory() + "/sdk_generic_use/sdk/.deviceId");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
