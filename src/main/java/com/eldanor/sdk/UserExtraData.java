/*
 * Mutable holder filled through setters; unset strings stay null and unset numbers 0. Readers
 * outside see type, role id, name and level, and server id, and toString prints part of the data
 * for logs.
 */
package com.eldanor.sdk;

/**
 * Role data the game reports: data type 2 is a created role, 3 a role entering the game.
 */
public class UserExtraData {
    /**
     * Values other than those listed above are stored unchecked.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * A String here, while PayParams holds roleLevel as an int.
     */
    private String roleLevel;
    /**
     * An int here, while PayParams holds serverId as a String, so moving a value between them
     * needs a parse or format.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    /**
     * Longs stored as given; the class states no unit and converts nothing.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String vip;
    /**
     * An int with no range check.
     */
    private int roleGender;
    private String professionID;
    private String professionName;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    @Override
    public String toString() {
        // Unset strings print as "null". roleCreateTime, roleLevelUpTime, roleGender, power,
        // partyName, partyMasterID and partyMasterName are left out.
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName
                + ", moneyNum=" + moneyNum + ", vip=" + vip + ", professionID=" + professionID
                + ", professionName=" + professionName + ", partyID=" + partyID + "}";
    }
}
