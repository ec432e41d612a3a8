/*
 * A raider post tied to a route and an author. It has a title, content, a picture and cover image,
 * view and interaction counters, and the current user's flags.
 */
package com.selnovik.model;

//交流 - 攻略
public class RaiderInfo {
    public long id;
    public long routeId;
    public long userId;
    public long createTime;
    public String title;
    public String picture;
    public String pictureCdn;
    public String coverimage;
    public String coverimageCdn;
    public String content;
    public long viewCount;// 浏览数
    public long commentCount;// 评论数
    public long likeCount;// 点赞数
    public long shareCount;// 分享数
    public long collectCount;// 收藏数
    public boolean like;// 当前用户是否点赞
    public boolean share;// 当前用户是否分享
    public boolean collect;// 当前用户是否收藏

    //伙拍中携带的UserInfo
    public UserInfo userShow = new UserInfo();

    //伙拍中携带的分享信息
    public ShareInfo shareShow = new ShareInfo();
}
