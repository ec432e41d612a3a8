/*
 * Weather and traffic results for one place. The wrapper carries a name, number and town name from
 * the query, plus a list of individual reports. Each report has weather and traffic text, a
 * picture, a temperature, an author and counters.
 */
package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气交通路况的结果类
 */
public class WeatherTrafficInfoWrapper {

    /**
     * 具体的某条路况类
     */
    public static class WeatherTrafficInfo {
        public long id;
        public long userId; //2,
        public int status; //1,
        public long segmentId; //1,
        public String weatherGeneral;
        public String weatherDescription;
        public String trafficGeneral;
        public String trafficDescription;
        public String trafficPicture;
        public String trafficPictureCdn;
        public int temperature; //0,
        public long createTime; //1461305907000,
        /**
         * Starts as an empty UserInfo rather than null.
         */
        public UserInfo userShow = new UserInfo();

        public long commentCount;// 评论数
        public long shareCount;// 分享数
    }

    public String detail;

    public long id;
    public String townName;//(查询路况返回)
    public String name;// "安靖", (查询天气返回)
    public int no;// 3, (查询天气返回)
    /**
     * Starts as an empty list rather than null.
     */
    public List<WeatherTrafficInfo> list = new ArrayList<>();
    public boolean isOpen = false;// 内部使用的变量，伸缩列表时
}
