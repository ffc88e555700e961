/*
 * Holds the data of a game role, such as server, role id, name and power, and turns it into a
 * signed parameter map through getArgs. App key, MAC, IMEI and ad id come from SDKCenter, the
 * device model from SystemInfoUtils, and the version is a fixed literal. MD5Utils computes the
 * signature over all the other entries.
 */
package com.eldanor.embedded.pa.dto;

import com.eldanor.net.core.MD5Utils;
import com.eldanor.net.core.SystemInfoUtils;
import com.eldanor.embedded.pa.business.SDKCenter;

import java.util.HashMap;
import java.util.Map;

public class RoleDataAddRequest {
    /**
     * getArgs never reads app_key, device_type, mac, imei, version, ad_id or network_type, so
     * setting these fields does not change the map it builds.
     */
    private String app_key;
    private String device_type;
    private String mac;
    private String imei;
    private String ad_id;
    private String version;
    private int uid;
    /**
     * getArgs neither reads nor writes this field; the signature it computes exists only in the
     * returned map.
     */
    private String sign;
    private String network_type;

    /**
     * Defaults to 0, so an unset district is sent as "0".
     */
    int district; // 服务器ID
    String server; //服务器名字
    String roleId;
    String roleName;
    /**
     * The only role field with a default, so the map always carries "android" unless
     * setPlatform-style assignment changes it within the package.
     */
    String platform = "android";
    String rolePower;

    public String getAd_id() {
        return ad_id;
    }

    public String getApp_key() {
        return app_key;
    }

    /**
     * Builds a new map on each call, so every call signs the current field values afresh.
     */
    public Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>(0);
        args.put("app_key", SDKCenter.getAppKey());
        args.put("device_type", SystemInfoUtils.getMobileMODEL());
        args.put("mac", SDKCenter.getMac());
        args.put("imei", SDKCenter.getImei());
        args.put("version", "2.0.0");
        // Turns the int into decimal text; an unset uid is sent as "0".
        args.put("uid", uid + "");
        // Concatenating with "" turns a null field into the text "null", so an unset roleName is
        // sent and signed as "null" instead of being left out.
        args.put("roleName", "" + roleName);
        args.put("district", "" + district);
        args.put("server", "" + server);
        args.put("roleId", "" + roleId);
        args.put("rolePower", "" + rolePower);
        args.put("ad_id", SDKCenter.getAdId());
        args.put("platform", "" + platform);
        // The sign is computed before it is put into the map, so it covers every other entry but
        // not itself. Any parameter added after this line is not covered by the signature.
        String sign = MD5Utils.getAccountSign(args);
        args.put("sign", sign);
        return args;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getDistrict() {
        return district;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServer() {
        return server;
    }

    public String getSign() {
        return sign;
    }

    public int getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
