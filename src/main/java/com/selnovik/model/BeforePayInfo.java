package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用优惠券，积分之前信息
 */
public class BeforePayInfo {
    public long id;
    public long userId;//用户ID
    public double balance;//余额
    public long voucherCount;//优惠券个数

    public long integral;//积分
    public long availableIntegral;//持有积分总数
    public boolean supportIntegral;//是否支持积分
    public boolean supportBalance;//是否支持余额
    public boolean supportVoucher;//是否支持优惠券

    /**
     * This is the rate used to convert integral points.
     */
    public long integralExchangeRate;//兑换率
    /**
     * It starts as an empty list, not null, on an instance built with new, so it can be iterated
     * without a null check.
     */
    public List<WalletInfo.Voucher> vouchers = new ArrayList<>();//vouchers
}
