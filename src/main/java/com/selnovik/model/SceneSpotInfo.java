package com.selnovik.model;

/**
 * 景点
 */
public class SceneSpotInfo {
	public long id;
	/**
	 * Most text fields start as empty strings instead of null on a new instance.
	 */
	public String name = "";
	public String level = "";// 景点等级:5A /4A /3A /2A /A
	public String contact = "";// 联系方式
	public double price;// 门票费用
	public String coverimage = "";
	public String coverimageCdn = "";
	public String recommendimage = "";
	public String recommendimageCdn = "";
	public String description = "";
	public String openHours = "";// 开放时间
	public double lon;
	public double lat;
	public String picture = "";
	public String pictureCdn = "";
	public String serviceStationId = "";
	/**
	 * A score for how well this suits 0 children, 1 couples, 2 friends or 3 families.
	 */
	public int sorts;// 适合0儿童/1恋人/2朋友/3家庭 的分值

	//伙拍中携带的分享信息
	public ShareInfo shareShow = new ShareInfo();
	public long likeCount;// 点赞数
	public long commentCount;// 评论数
	public long shareCount;// 分享数
	public long collectCount;// 收藏数
	public boolean like;// 当前用户是否点赞
	public boolean share;// 当前用户是否分享
	public boolean collect;// 当前用户是否收藏
}
