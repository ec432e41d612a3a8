package com.selnovik.model;

/**
 * 定位使用的类
 * 
 */
public class LocationInfo {
    public double lat;// 纬度
    public double lon;// 经度
    public boolean isSupport;//是否支持当前地区
    public String city;// 区 县 市
    public String town;// 乡 镇
    public String province;
    public String selectedTown;
    /**
     * This can differ from town and selectedTown, because it holds the actual town name.
     */
    public String realTown; // 实际乡镇名称
}
