// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the role data reported to the channel.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {

    final String roleId;
    final String roleLevel;
    final String roleName;
    final String serviceAreaId;
    final String serviceAreaName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }
}
