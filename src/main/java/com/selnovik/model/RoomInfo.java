package com.selnovik.model;

/**
 * 房间类
 */
public class RoomInfo {
	public long id;
	public long hotelId;
	public String name;// 房间名称
	/**
	 * Free text that mixes bed size and style, for example "150 半包型大床".
	 */
	public String type;// 房间大小：150 半包型大床
	public String bedType;// 床型
	public String coverimage;
	public String picture;
	public String pictureCdn;
	public String coverimageCdn;
	public String introduce;// 房间介绍
	public int area;// 房间面积
	public int floor;// 楼层
	public int personNum;// 适合人数
	/**
	 * An int flag rather than a boolean.
	 */
	public int balcony;// 是否有阳台
	public int sorts;
	public double price;
}
