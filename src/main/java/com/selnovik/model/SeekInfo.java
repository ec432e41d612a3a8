package com.selnovik.model;

/**
 * 约伴类，发起行程
 */
public class SeekInfo {
    public long id;
    public long startTime; // 开始时间

    /**
     * A String even though the codes are numeric: 0 AA, 1 one person pays, 2 each travels
     * separately.
     */
    public String payType;//AA 0/个人支付 1/请客 2/各自出发
    public long userId;//发起用户
    public long createTime;
    public String title;
    public String contact;
    public int tripDay;
    /**
     * 0 means temporary rental, 1 cycling, 2 self-driving.
     */
    public int type;//旅途类型 0:临时出租 1:骑行 2:自驾
    public String content;
    public String image;
    public String imageCdn;
    /**
     * An int, unlike the double prices used elsewhere.
     */
    public int cost; // 总体费用
    public int viewCount;//浏览量


    //伙拍中携带的UserInfo
    public UserInfo userShow = new UserInfo();

    public long commentCount;// 评论数
    public long likeCount;// 点赞数
    public long shareCount;// 分享数
    public long collectCount;// 收藏数
    public boolean like;// 当前用户是否点赞
    public boolean share;// 当前用户是否分享
    public boolean collect;// 当前用户是否收藏

    //伙拍中携带的分享信息
    public ShareInfo shareShow = new ShareInfo();
}
