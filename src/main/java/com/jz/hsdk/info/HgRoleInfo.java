/*
 * Describes the player's role and server for one report, with dataType giving the moment of the
 * report.
 */
package com.jz.hsdk.info;

/**
 * The game role; dataType 1 enter game, 2 level up, 3 create role.
 */
public class HgRoleInfo {
    /**
     * The values are 1, 2 and 3 as the class comment lists them. The setter accepts any int, and a
     * value never set is 0, which is none of them.
     */
    private int dataType;
    /**
     * roleID and serverID are Strings, and no format is checked.
     */
    private String roleID;
    private String roleName;
    /**
     * The level is kept as a String, so comparing levels numerically needs parsing first.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;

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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Prints all six fields.
        return "HgRoleInfo{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
