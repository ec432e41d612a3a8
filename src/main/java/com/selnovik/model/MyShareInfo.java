/*
 * A shared item, shaped like the collect record. There is one public field per content kind, and
 * each is pre-created so it starts non-null.
 */
package com.selnovik.model;

/**
 * 我的分享信息
 */
public class MyShareInfo {
    public RaiderInfo raiders = new RaiderInfo();//攻略
    public JourneyInfo journey = new JourneyInfo(); //行程
    public SeekInfo seek= new SeekInfo();//我要——即约伴
    public SceneSpotInfo sceneSpot= new SceneSpotInfo();//景点
    public RestaurantInfo restaurant= new RestaurantInfo();//美食
    public HotelInfo hotel= new HotelInfo();//住宿
    public WeatherTrafficInfoWrapper.WeatherTrafficInfo weatherTraffic= new WeatherTrafficInfoWrapper.WeatherTrafficInfo();//天气路况
    /**
     * These bookkeeping fields are private here, unlike the public content fields above.
     */
    private double id;
    private double sourceId;
    private double createTime;
    private double userId;
    private String type;
}
