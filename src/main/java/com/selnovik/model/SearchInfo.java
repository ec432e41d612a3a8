/*
 * A search response: a paged list of hits. Each hit is a wrapper carrying a score, an index name,
 * a result type and the source record. The paging fields give the position within the whole result
 * set.
 */
package com.selnovik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的结果转换类，使用Gson封装的json
 */
public class SearchInfo{
    /**
     * Merges restaurant, hotel and scene-spot fields, so which of them are filled depends on the
     * wrapper's type.
     */
    public static class Source {
        public long serviceStationId;// 1,
        public String categoryName;// null,
        public String name;// 名称
        public String type;// 早餐/咖啡,
        public String addressDesc;// 地址描述
        public double price;// 50.0,
        public String level;// 四星级,
        public String contact;// 联系方式
        public String coverimage;// 封面图片路径
        public String coverimageCdn;// 封面图片CDN地址
        /**
         * A string here, unlike HotelInfo's numeric lowestPrice.
         */
        public String lowestPrice;// 560.0,
        public int parking;// 1,
        public int netFacilities;// 1,
        public String openHours;// null,
        public String description;// 开放时间: 2016-05-30
        public long es_metadata_id;// 1
    }

    public static class SourceWrraper {
        /**
         * Pre-created, so source is non-null by default.
         */
        public Source source = new Source();
        public double score;// 1,
        public String index;// staium,
        public String type;// restaurant/hotel/sceneSpot
    }

    /**
     * Starts as an empty list rather than null.
     */
    public List<SourceWrraper> list = new ArrayList<>();
    public int total;
    public int startRow;
    public int nextPage;
    public int endRow;
    public int pageNum;// 1,
    public int pages;
    public int pageSize;// 10,
    public int lastPage;
    public int firstPage;
    public int prePage;
    public int size;// 2
}
