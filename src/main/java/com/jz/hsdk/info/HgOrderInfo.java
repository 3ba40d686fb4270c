/*
 * Carries one server-created order: the goods, callback and pay fields of HgPayInfo, plus orderId.
 * The constructor fills all eleven fields in one call, and the setters still let each field change
 * later. toString prints every field.
 */
package com.jz.hsdk.info;

/**
 * An order the server created for a payment.
 */
public class HgOrderInfo {
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    /**
     * The one field that HgPayInfo lacks.
     */
    private String orderId;
    private String cpNotifyUrl;
    private String cpExt;
    /**
     * An int flag rather than a boolean; nothing here limits it to 0 or 1.
     */
    private int isSandbox;
    private int payType;
    private int payStone;
    /**
     * Kept as text, unlike payStone and exchangeGoldRate, so the amount passes through exactly as
     * given, with no parsing or rounding.
     */
    private String payMoney;
    private int exchangeGoldRate;

    /**
     * Arguments are positional. The first six are Strings and isSandbox, payType and payStone are
     * three ints in a row, so swapping two of them still compiles and silently stores wrong
     * values. Follow the field order above when calling.
     */
    public HgOrderInfo(String goodsName, String goodsDesc, String goodsId, String orderId, String cpNotifyUrl, String cpExt, int isSandbox, int payType, int payStone, String payMoney, int exchangeGoldRate) {
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.orderId = orderId;
        this.cpNotifyUrl = cpNotifyUrl;
        this.cpExt = cpExt;
        this.isSandbox = isSandbox;
        this.payType = payType;
        this.payStone = payStone;
        this.payMoney = payMoney;
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayStone() {
        return payStone;
    }

    public void setPayStone(int payStone) {
        this.payStone = payStone;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, so a log line shows the whole order.
        return "HgOrderInfo{goodsName=" + goodsName + ", goodsDesc=" + goodsDesc + ", goodsId=" + goodsId + ", orderId=" + orderId + ", cpNotifyUrl=" + cpNotifyUrl + ", cpExt=" + cpExt + ", isSandbox=" + isSandbox + ", payType=" + payType + ", payStone=" + payStone + ", payMoney=" + payMoney + ", exchangeGoldRate=" + exchangeGoldRate + "}";
    }
}
