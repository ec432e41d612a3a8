/*
 * A share record: the item type and source id, the sharer, and the title, text, cover and jump
 * addresses. Its strings start empty.
 */
package com.selnovik.model;

/**
 * 分享的对象的类
 */
public class ShareInfo {
	public long id; // 分享的ID
	public String type = "";// "weather","traffic","sceneSpot","restaurants","hotel"
	public long sourceId; // 分享的源ID
	public long userId;
	public String title = "";
	public String content = "";
	public String coverUrl = "";
	public String jumpUrl = "";
}
