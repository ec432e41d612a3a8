/*
 * A collected item. Each content kind (raider, journey, seek, scene spot, restaurant, hotel,
 * weather traffic) has its own public field, and every one of them is pre-created so it starts
 * non-null.
 */
package com.selnovik.model;

/**
 * 我的收藏类，保存用户收藏的信息，id，createTime,userId只是保存字段，收藏的内容看具体的RaiderInfo...
 */
public class MyCollectInfo {
    private double id;
    public RaiderInfo raiders = new RaiderInfo();//攻略
    public JourneyInfo journey = new JourneyInfo(); //行程
    public SeekInfo seek= new SeekInfo();//我要——即约伴
    public SceneSpotInfo sceneSpot= new SceneSpotInfo();//景点
    public RestaurantInfo restaurant= new RestaurantInfo();//美食
    public HotelInfo hotel= new HotelInfo();//住宿
    public WeatherTrafficInfoWrapper.WeatherTrafficInfo weatherTraffic= new WeatherTrafficInfoWrapper.WeatherTrafficInfo();//天气路况
    /**
     * These bookkeeping fields are private, unlike the content fields.
     */
    private double createTime;
    private String type;//省略
    private double userId;//-省略
    private double sourceId;//-省略
}
