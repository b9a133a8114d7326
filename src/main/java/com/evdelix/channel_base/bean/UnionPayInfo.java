/*
 * Order data that ChannelInterface.buy builds from the page's purchase request and hands to the
 * channel SDK's pay call. Fields are plain values with no checks. buy sets the trade number, role
 * id and name, server id, product name, id and description, item count, both amount fields and the
 * callback URL, and leaves the rest at null or 0.
 */
package com.evdelix.channel_base.bean;

/**
 * The order the game asks to pay; totalFee and totleChange carry the amount the game passes.
 */
public class UnionPayInfo {
    private String accessToken;
    private String outTradeNo;
    private String callBackUrl;
    /**
     * Item count; buy fills it from its productCount argument.
     */
    private int productAccount;
    /**
     * buy puts the page's payInfo text here.
     */
    private String productDesc;
    private String productId;
    private String productName;
    private int rate;
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * buy writes the same realPayMoney into this and totleChange, so for orders built by buy the
     * two are equal; being an int, the amount cannot exceed Integer.MAX_VALUE.
     */
    private int totalFee;
    private int totleChange;
    /**
     * Not set by buy, so it stays 0 unless another caller sets it.
     */
    private int platform_id;
    private int payType;
    private String agent_type;
    private String currencyCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public int getProductAccount() {
        return productAccount;
    }

    public void setProductAccount(int productAccount) {
        this.productAccount = productAccount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getRate() {
        return rate;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setAgent_type(String agent_type) {
        this.agent_type = agent_type;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
