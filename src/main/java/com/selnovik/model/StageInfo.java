/*
 * One stage of a route: its number, display flag, images, description and coordinates.
 */
package com.selnovik.model;

/**
 * 阶段类
 * 
 */
public class StageInfo {
	public long id;
	public long routeId;
	public String name;
	public long no;
	public int display;// 显示
	public String picture;
	public String recommendimage;
	public String description;
	public String coverimage;
	public double lon;
	public double lat;
}
