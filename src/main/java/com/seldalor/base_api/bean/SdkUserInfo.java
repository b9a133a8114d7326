/*
 * Mutable bean of union login data; the getters and setters are named after the snake_case fields.
 */
package com.seldalor.base_api.bean;

/**
 * The logged-in union user, exchanged as JSON (field names are the JSON keys).
 */
public class SdkUserInfo {
    private String access_token;
    private String union_user_id;
    private String union_user_account;
    private String union_app_id;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int union_realname_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public int getUnion_realname_type() {
        return union_realname_type;
    }

    public void setUnion_realname_type(int union_realname_type) {
        this.union_realname_type = union_realname_type;
    }

    @Override
    public String toString() {
        // Prints every field, including access_token in plain text; a null string field prints as
        // 'null' inside its quotes.
        return "SdkUserInfo{access_token='" + access_token + "', union_user_id='" + union_user_id
                + "', union_user_account='" + union_user_account + "', union_app_id='" + union_app_id
                + "', union_realname_type=" + union_realname_type + "}";
    }
}
