package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单的上传的内容类
 */
public class OrderCreateInfo {

    public static class Good {
        public long id;
        public int count;
    }

    public static class Vouchers {
        public long id;
    }
    /**
     * Each entry pairs a goods id with the quantity ordered.
     */
    public List<Good> goods = new ArrayList<>();// 商品信息 商品ID 和数
    /**
     * This stays null when no voucher is used, whereas goods starts as an empty list.
     */
    public Vouchers vouchers;//long  使用的代金券 可为空 (多代金券用方案：1.使用一张  2：每种类型的代金券取一张来使用)
    /**
     * 1 means Alipay, 2 means WeChat.
     */
    public int payType;//int 支付类型 1：支付宝  2 微信
    public long serviceStation;//long
    public double money;//double 实际支付的现金
    public boolean balance;//是否使用余额
    public long integral;//使用的积分
}
