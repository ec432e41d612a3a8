/*
 * The order-creation response. It holds the order identifiers, status, timestamps and amounts,
 * plus an Alipay string and a WeChat prepay block used to start payment.
 */
package com.selnovik.model;

/**
 * 订单生成返回给Android端的参数类
 */
public class OrderCreateResult {
    /**
     * Fields for launching a WeChat payment; timeStamp is kept as a number here.
     */
    public static class PrePayInfo {
        public String appId;// 应用id
        public long timeStamp;// 时间戳
        public String nonceStr;// 随机数
        public String packageName;// 商家根据财付通文档填写的数据和签名
        public String sign;// 商家根据微信开放平台文档对数据做的签名
        public String prepayId;// 微信生成的预支付ID，用于后续接口调用
        public String partnerId;// 商家向财付通申请的商家ID
    }

    public String orderId;
    public String aliPayStr;
    public PrePayInfo prepay;
    public long id;
    public long status;
    public long userId;
    /**
     * These platform codes differ from BaseParam's source codes, where 1 is pc, 2 is Android and 3
     * is iOS.
     */
    public long platform; //(0-ios，1-android，2-wechat)
    public long serviceStationId;
    public long createTime;
    public long updateTime;
    public double totalAmount;
    public double usedMoney;//实际支付的钱
    public double usedBalance;//使用的余额
    public long usedIntegral;//使用的积分
}
