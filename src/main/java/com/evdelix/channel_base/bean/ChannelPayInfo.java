/*
 * Plain holder for one channel payment: amount, callback URL, trade number, product name and
 * description, and an integer totleChange. Accessors store and return values as given, with no
 * checks or conversion.
 */
package com.evdelix.channel_base.bean;

/**
 * The order as the channel's own pay call takes it.
 */
public class ChannelPayInfo {
    private String amount;
    private String callBackUrl;
    private String outTradeNo;
    private String productDesc;
    private String productName;
    /**
     * An int, while amount is a String; the two are set separately and nothing here keeps them in
     * step, so a caller must set both.
     */
    private int totleChange;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }
}
