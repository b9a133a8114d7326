/*
 * Holds one game role's details plus an action code. build fills the snake_case fields from a JSON
 * object with camelCase keys, and the rest of the class is plain getters and setters plus a debug
 * toString.
 */
package com.seldalor.base_api.bean;

import org.json.JSONObject;

public class SdkRoleInfo {
    /**
     * Key name for the action value; build reads the same "action" key.
     */
    public static final String ACTION = "action";
    /**
     * Action codes for the action field; build reads the value as a plain int with no range check,
     * so any number can end up stored.
     */
    public static final int BUY_ITEM = 4;
    public static final int CHANGE_ROLE_NAME = 5;
    public static final int CREATE_ROLE = 2;
    public static final int ENTER_SERVER = 1;
    public static final int UPDATE_LEVEL = 3;
    private int action;
    private String game_name;
    private String role_id;
    private String role_level;
    private String role_name;
    private String server_id;
    private String server_name;
    private String server_zone_id;
    private String server_zone_name;

    /**
     * json must not be null. optInt and optString do not throw on a missing key: they give 0 for
     * action and an empty string for the others. For example, {"roleID":"7"} yields action 0,
     * role_id "7" and every other string field empty.
     */
    public static SdkRoleInfo build(JSONObject json) {
        SdkRoleInfo dlRole = new SdkRoleInfo();
        dlRole.setAction(json.optInt("action"));
        dlRole.setRole_id(json.optString("roleID"));
        dlRole.setRole_level(json.optString("roleLevel"));
        dlRole.setRole_name(json.optString("roleName"));
        dlRole.setServer_id(json.optString("serverID"));
        dlRole.setServer_name(json.optString("serverName"));
        // The JSON keys zoneId and zoneName differ in casing from serverID and roleID, so the keys
        // must match exactly as written here.
        dlRole.setServer_zone_id(json.optString("zoneId"));
        dlRole.setServer_zone_name(json.optString("zoneName"));
        dlRole.setGame_name(json.optString("gameName"));
        return dlRole;
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getRole_id() {
        return this.role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return this.role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return this.role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return this.server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return this.server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getGame_name() {
        return this.game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getServer_zone_id() {
        return this.server_zone_id;
    }

    public void setServer_zone_id(String server_zone_id) {
        this.server_zone_id = server_zone_id;
    }

    public String getServer_zone_name() {
        return this.server_zone_name;
    }

    public void setServer_zone_name(String server_zone_name) {
        this.server_zone_name = server_zone_name;
    }

    @Override
    public String toString() {
        // Prints only the role fields, the server id and name, and the game name, under the label
        // DlGameInfo; action and both zone fields are left out.
        return "DlGameInfo{role_id='" + this.role_id + "', role_name='" + this.role_name + "', role_level='" + this.role_level + "', server_id='" + this.server_id + "', server_name='" + this.server_name + "', geme_name='" + this.game_name + "'}";
    }
}
