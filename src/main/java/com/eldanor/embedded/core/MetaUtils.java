/*
 * Reads SDK settings from the application's manifest meta-data and builds device identifiers that
 * fall back on one another. getIMEI uses the telephony ID where the API level and permission allow
 * it and otherwise calls getOtherDeviceId. That method tries the secure Android ID, then
 * IphoneUtils.getMac, then getAndroidId, which in turn falls back to the Build-derived getIDFinal.
 * Most readers swallow their exceptions and return a default. isFastClick keeps static state
 * shared across all callers.
 */
package com.eldanor.embedded.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.eldanor.net.utils.IphoneUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import com.eldanor.net.core.StringUtils;

public class MetaUtils {
    public static String getBaiduCountID(Context context) {
        String adCode = "22479344";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is missing or holds a string, so 0 switches to a
            // string read with the built-in default. Any exception, such as absent meta-data,
            // leaves the default unchanged.
            int tpId1 = info.metaData.getInt("PA_BAIDU_SDK");
            if (tpId1==0) {
                adCode = info.metaData.getString("PA_BAIDU_SDK", adCode);
            } else {
                adCode = tpId1+"";
            }
        } catch (Exception e) {
        }
        Log.e("TAG","PA_BAIDU_SDK:"+adCode);
        return adCode;
    }

    /**
     * Cache for getDataEyeID. An empty meta-data value is never cached, so every call re-reads the
     * manifest until a non-empty value is found.
     */
    private static String DataEyeID = "";
    /**
     * 获取统计使用的 DataEyeID
     * @param context
     * @return
     */
	public static String getDataEyeID(Context context){
		if (DataEyeID != null && !DataEyeID.equals(""))
			return DataEyeID;
		
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);	
			String tpIdstring = info.metaData.getString("DataEyeID", "");
			return DataEyeID = "" + tpIdstring;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The "-1" failure result is returned without being cached.
			return "-1";
		}
	}
	public static String getIMEI(Context context) {
		// Above API 28 the telephony ID is skipped entirely.
		if(android.os.Build.VERSION.SDK_INT > 28){
			return getOtherDeviceId(context);
		}

		String deviceId = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return getOtherDeviceId(context);
			}
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception ex) {
			deviceId = getOtherDeviceId(context);
		}
		// An empty ID or "0" is treated as absent.
		if (StringUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
			deviceId = getOtherDeviceId(context);
		}
		try {
			// IDs longer than 50 characters are cut to their first 50.
			if (deviceId!=null && deviceId.length() > 50) {
				deviceId = deviceId.substring(0, 50);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return deviceId;
	}

	public static String getQdCode(Context context) {
		int adId=0;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);	
			adId = info.metaData.getInt("PA_AD_ID");
			Log.d("getqdcode", adId+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "0" when the key is missing or cannot be read.
		return adId+"";
	}
	public static int getGameId(Context context) {
		int gameId=0;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);	
			gameId = info.metaData.getInt("PA_GAME_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameId;
	}
	public static String getIDFinal() {
        // "35" followed by the last digit of the length of each Build field
        try {
            // On success each term is one digit from 0 to 9, so the result has 15 characters; for
            // example, a 6-character BRAND adds "6".
            return "35" +
                    Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                    Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                    Build.DISPLAY.length()%10 + Build.HOST.length()%10 + Build.ID.length()%10 +
                    Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                    Build.TAGS.length()%10 + Build.TYPE.length()%10 + Build.USER.length()%10;
        } catch (Exception e) {
			e.printStackTrace();
        }
		return "35";
    }

	/**
	 * Walks every network interface and keeps the last one that has a non-empty hardware address.
	 * %02X prints bytes unsigned, so the byte -1 prints as "FF".
	 */
	public static String getLocalMacAddress(Context context) {
		if(android.os.Build.VERSION.SDK_INT > 28){
			return "";
		}
		String mac = "";

		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			String interfaceName;
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterfaces = interfaces.nextElement();
				interfaceName = networkInterfaces.getName();
				byte[] inetMac = networkInterfaces.getHardwareAddress();
				if (inetMac == null || inetMac.length == 0) {
					continue;
				}
				StringBuilder buffer = new StringBuilder();
				for (byte aMac : inetMac) {
					buffer.append(String.format("%02X:", aMac));
				}
				if (buffer.length() > 0) {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				mac = buffer.toString();
				Log.d("---mac", "interfaceName=" + interfaceName +", mac="+mac);
			}
			// Removing the colons turns a 6-byte address into 12 hex digits.
			mac = mac.replaceAll(":", "");		
		} catch (Exception e) {			
			mac = getIDFinal();
		}	
		// Both an exception and finding no address fall back to the Build-derived ID.
		if (StringUtils.isEmpty(mac) ) {
			mac = getIDFinal();
		}
		return mac;
    }


	public static String getAndroidId(Context context){

		// Reads the Secure key through Settings.System and replaces an empty result with
		// getIDFinal.
		String androidid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(androidid)){
			androidid = getIDFinal();
		}
		return androidid;
	}
	public static String getAndroidIdNotDefault(Context context){
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private  static String getOtherDeviceId(Context context){

		// The order is secure Android ID, then IphoneUtils.getMac, then getAndroidId, whose own
		// fallback makes the last step non-empty.
		String otherDeviceId = getAndroidIdNotDefault(context);
		if(!TextUtils.isEmpty(otherDeviceId)){
			return otherDeviceId;
		}

		otherDeviceId = IphoneUtils.getMac(context);
		if(!TextUtils.isEmpty(otherDeviceId)){
			return otherDeviceId;
		}
		return getAndroidId(context);

	}

	
    private static long lastClickTime;
    
    /**
     * Returns true for a click within 500 ms of the last accepted one. lastClickTime changes only
     * on accepted clicks, so taps at 0, 300 and 600 ms give false, true and false. synchronized
     * keeps concurrent callers from both being accepted.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 500) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }

    public static String getAppName(Context context) {
    	String	appKey="";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// The single-argument getString returns null when the key is missing, so the result
			// can be null, not "".
			appKey = info.metaData.getString("PA_TODAY_NAME");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

    public static String getAppKey(Context context){
    	
		String	appKey="";
        ApplicationInfo	info=null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);	
			int tpId = info.metaData.getInt("PA_APP_KEY");
			appKey=""+tpId;
		} catch (ClassCastException e) {
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                appKey=info.metaData.getString("PA_APP_KEY");
			} catch (PackageManager.NameNotFoundException e1) {
			}
        }catch (Exception e) {
		}
		// Because getInt yields 0 for a string-typed value, "0" triggers a second read of the key
		// as a string.
		if ("0".equals(appKey)) {
		    try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                appKey=info.metaData.getString("PA_APP_KEY");
            } catch (Exception e){

            }
        }
		// An empty result falls back to the integer value as text.
		if (StringUtils.isEmpty(appKey) && info != null && info.metaData != null) {
			appKey = ""+info.metaData.getInt("PA_APP_KEY");
		}
        return appKey;
	}

    public static String getAppPrivateKey(Context context){

        String	appKey="";
        ApplicationInfo	info=null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // A value that is not a string makes the cast throw, which returns "".
            appKey= (String) info.metaData.get("PA_APP_PRIVATE_KEY");
        } catch (Exception e) {
            return "";
        }
        try {
            if (StringUtils.isEmpty(appKey)) {
                appKey=info.metaData.getString("PA_APP_PRIVATE_KEY");
            }
            if (StringUtils.isEmpty(appKey)) {
                return "";
            }
        } catch (Exception e) {
		}
        return appKey;
    }


	/**
	 * 读取 PA_GUANGTOU_SDK 配置，按冒号拆分
	 * @param context
	 * @return
	 */
	public static String[] getGuangAid(Context context) {
		// Splits the value on ":", so "a:b" gives ["a","b"]. A missing or empty value, or any
		// exception, gives a zero-length array rather than null.
		String[] gg = new String[0];
		String guangAid = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			guangAid = info.metaData.getString("PA_GUANGTOU_SDK");
			if (guangAid==null || guangAid.equals("")) {
				return gg;
			} else {
				gg = guangAid.split(":");
			}
			return gg;
		} catch (Exception e) {
			return gg;
		}
	}


}
