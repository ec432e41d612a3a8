package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包信息
 */
public class WalletInfo {
    public static class Voucher {
        public long id;//代金券ID
        public long userId;//用户ID
        public double money;//面值
        public long beginTime;//开始时间
        public long endTime;//结束时间
        public String content = "";//规则
        public int status;//状态
        /**
         * This holds selection state on the client, separate from the voucher data.
         */
        public boolean isSelected;//是否被选中
    }

    public long id;
    public long userId;//用户ID
    public double balance;//余额
    public long voucherCount;//优惠券个数
    public long integral;//积分
    /**
     * It starts as an empty list on a new instance.
     */
    public List<Voucher> vouchers = new ArrayList<>();//vouchers
}
