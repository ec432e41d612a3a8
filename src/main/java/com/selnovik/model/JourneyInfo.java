/*
 * A user's journey post on a route, with content, picture, interaction counters and the current
 * user's like, share and collect flags.
 */
package com.selnovik.model;

//我的行程
public class JourneyInfo {
    public long id;
    public long userId;
    public long routeId;
    public long createTime;
    public String picture;
    public String pictureCdn;
    public String content;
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
