/*
 * Result of a channel login; ChannelInterface.login sends authorize_code to the page as session_id
 * and union_user_account as uid.
 */
package com.evdelix.channel_base.bean;

public class UnionLoginInfo {
    private String authorize_code;
    private String union_user_account;

    public String getAuthorize_code() {
        return authorize_code;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }
}
