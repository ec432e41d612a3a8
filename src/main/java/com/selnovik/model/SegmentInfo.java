/*
 * A road segment: its id, its name, and the names at its start and end.
 */
package com.selnovik.model;

//路段对象类
public class SegmentInfo {
	public long id;
	public String name;
	public String fromName;
	public String toName;
}
