/*
 * A story with a picture, name, introduction, description and content. Most strings start empty,
 * but picture starts null.
 */
package com.selnovik.model;

/**
 * 故事类
 */
public class StoryInfo {
	public long id;
	public String picture;
	public String pictureCdn = "";
	public String description = "";// 描述
	public String introduce = "";// 简介
	public String name = "";// 名称
	public String serviceStationId = "";
	public String content = "";// 故事内容
}
