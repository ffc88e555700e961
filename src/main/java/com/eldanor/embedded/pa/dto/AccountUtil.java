/*
 * Saves a UserLoginBean to a fixed hidden file on external storage and loads it back. The bean is
 * written as JSON, then encrypted with AESUtils; loading reverses those steps. A single instance
 * is created lazily and keeps the Context from the first call.
 */
package com.eldanor.embedded.pa.dto;

import android.content.Context;
import android.os.Environment;

import com.eldanor.embedded.bean.UserLoginBean;
import com.eldanor.net.core.JsonMapper;
import com.eldanor.embedded.core.PrefUtil;
import com.eldanor.net.pa.Utile.AESUtils;
import com.eldanor.net.pa.Utile.FileOpenUtils;

import java.io.IOException;

public class AccountUtil {
    private Context context;
    /**
     * Held in a static field, so the instance and its Context last as long as the class stays
     * loaded.
     */
    private static AccountUtil instance;

    PrefUtil prefDef;

    private AccountUtil(Context context) {
        this.context = context;
    }

    public static AccountUtil getInstance(Context context) {
        // The check is not synchronized. Later calls return the existing instance and ignore the
        // Context passed to them.
        if (null == instance) {
            instance = new AccountUtil(context);
            instance.init();
        }
        return instance;
    }

    private void init() {
        prefDef = PrefUtil.getInstance(context);
    }

    /**
     * Reads the file, decrypts it and parses the JSON into a UserLoginBean. Any Exception, such as
     * a missing file, failed decryption or bad JSON, is printed and the method returns null.
     */
    public UserLoginBean getUserLoginAccountSdcard() {
        String filePath = Environment.getExternalStorageDirectory()
                + "/ts/sdk/"; // 文件路径
        String fileName = ".account";
        try {
            // The directory ends with "/", so appending ".account" gives the full path that
            // saveUserLoginToSdcard writes to.
            String readInfo = FileOpenUtils.readFromeSDCard(filePath + fileName);
            UserLoginBean user = JsonMapper.getInstance().fromJson(
                    AESUtils.decrypt(readInfo), UserLoginBean.class);
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存缓存的用户信息至SD卡
     */
    public void saveUserLoginToSdcard(UserLoginBean user) {

        // Only IOException is caught; runtime exceptions from JSON conversion or encryption reach
        // the caller, while the read path catches every Exception.
        try {
            String account = AESUtils.encrypt(JsonMapper.getInstance().toJson(user));
            FileOpenUtils.saveToSDCard(".account",
                    Environment.getExternalStorageDirectory() + "/ts/sdk/", account);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
