/*
 * Holds the current role: role and server ids, names and level, all as strings with no checks.
 * CacheManager keeps one instance, and ServiceInfo.getRole copies these five fields into its role
 * map, so a field left unset goes out as null.
 */
package com.evdelix.channel_base.bean;

public class UnionGameInfo {
    private String role_id;
    private String role_level;
    private String role_name;
    private String server_id;
    private String server_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @Override
    public String toString() {
        // Every field prints inside single quotes, null included: an unset role_name shows as
        // role_name='null'.
        return "UnionGameInfo{role_id='" + role_id + "', role_level='" + role_level + "', role_name='" + role_name
                + "', server_id='" + server_id + "', server_name='" + server_name + "'}";
    }
}
