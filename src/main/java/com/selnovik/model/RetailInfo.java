package com.selnovik.model;

/**
 * 零售时，所需要的食物信息的详情类
 */
public class RetailInfo {
    /**
     * By default this is one portion, not yet marked as bought.
     */
    public int count=1;//购买的份数
    public boolean isBuy = false; //是否购买
    public long id;//食物ID
    public String name;//食物名称
    public String homeShowImg;//商品图片
    public String homeShowImgCdn;//商品图片

    public double salePrice;//购买的价格
}
