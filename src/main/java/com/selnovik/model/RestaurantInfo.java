/*
 * A restaurant listing with contact, address, images, opening hours, coordinates, an average price
 * per person, and interaction counters with the current user's flags.
 */
package com.selnovik.model;

/**
 *  美食
 */
public class RestaurantInfo {
	public long id;
	public String name;
	public String type;// 美食分类
	public double price;// 平均每人所需费用
	public String contact;// 联系方式

	public String address;
	public String addressDesc;
	public String picture;
	public String pictureCdn;
	public String coverimage;
	public String coverimageCdn;
	public String introduce;
	public String openHours;// 营业时间
	/**
	 * Held as a string here, while the order records use a long for the service station.
	 */
	public String serviceStationId;

	public int sorts;// 适合0儿童/1恋人/2朋友/3家庭 的分值
	public double lon;
	public double lat;
	public long commentCount;// 评论数
	public String remark; //详细说明
	public String description;

	//伙拍中携带的分享信息
	public ShareInfo shareShow = new ShareInfo();
	public long likeCount;// 点赞数
	public long shareCount;// 分享数
	public long collectCount;// 收藏数
	public boolean like;// 当前用户是否点赞
	public boolean share;// 当前用户是否分享
	public boolean collect;// 当前用户是否收藏
}
