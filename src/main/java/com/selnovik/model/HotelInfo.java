package com.selnovik.model;

/**
 * 酒店类
 */
public class HotelInfo {
    public long id;
    public String name;//酒店名称
    public String type;//酒店分类
    public String star;//酒店等级:五星、四星……
    public String contact;//联系方式
    /**
     * An int flag, not a boolean: 1 means there is parking, 0 means there is none.
     */
    public int parking;//是否有车位 1 有 0 没有

    public String address;
    public String addressDesc;
    public String brand;
    public String picture;
    public String coverimage;
    public String introduce;
    /**
     * The lowest current room price, so it is a starting figure rather than the price of any one
     * room.
     */
    public double lowestPrice;//房价(当前价格最低)
    public int netFacilities;//wifi

    public String pictureCdn;
    public String coverimageCdn;
    public String hotelServices;//酒店服务
    public String hotelFacilities;//酒店设施
    public String roomFacilities;//房间设施
    public int sorts;
    public long commentCount;
    public double lat;
    public double lon;
    public String remark; //详细说明

    //伙拍中携带的分享信息
    public ShareInfo shareShow = new ShareInfo();
    /**
     * The counts are totals, while like, share and collect only reflect the current user.
     */
    public long likeCount;// 点赞数
    public long shareCount;// 分享数
    public long collectCount;// 收藏数
    public boolean like;// 当前用户是否点赞
    public boolean share;// 当前用户是否分享
    public boolean collect;// 当前用户是否收藏
    public String description;
}
