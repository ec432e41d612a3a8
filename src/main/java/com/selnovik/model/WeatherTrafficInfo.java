/*
 * Mutable record of one segment's weather and traffic report, with public fields and no behavior.
 */
package com.selnovik.model;

public class WeatherTrafficInfo {
	public long id;
	/**
	 * Starts as a new UserInfo, so it is non-null unless reassigned.
	 */
	public UserInfo userShow = new UserInfo();
	public long segmentId;
	public String segmentName;
	public String weatherDescription;
	public String trafficDescription;
	public long createTime;
	public String trafficPicture;
	public String trafficPictureCdn;
	public int status;
	public long userId;
}
