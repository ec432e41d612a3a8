/*
 * One order in a list. It has header fields (status, amounts, platform, timestamps) plus its goods
 * lines. Each line holds a count, the order id, the goods id and a summary with name, price and
 * image.
 */
package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的信息
 */
public class OrderListInfo {
    /**
     * One line of an order; goodsInfoSummary starts non-null.
     */
    public static class Goods {
        public long id;
        public int goodsCount;// 2,
        public String orderId;//D20160329983060,
        public long goodsId;//" 4"
        public GoodsSummary goodsInfoSummary = new GoodsSummary();
    }

    /**
     * Its string fields start as empty text rather than null.
     */
    public static class GoodsSummary {
        public long id;
        public double salePrice;// 180.00,
        public String homeShowImg = "";// 商品图片地址
        public String name = "";// 方格子地图(西岭雪山)" ,
        public String homeShowImgCdn = "";// 商品图片CDN地址
    }


    public long platform; //(0-ios，1-android，2-wechat)
    public long serviceStationId;
    public long createTime;
    public long updateTime;
    public long id;
    /**
     * Starts as empty text, so an order with no id set is never null.
     */
    public String orderId = "";//订单ID
    public long status;// 订单状态
    public long userId;// 下单用户ID
    public double totalAmount;// 总金额
    public double usedMoney;// 使用的现金
    public double usedBalance;// 使用的余额
    public long usedIntegral;// 使用的积分
    /**
     * Starts as an empty list rather than null.
     */
    public List<Goods> orderGoodsList = new ArrayList<>();
}
