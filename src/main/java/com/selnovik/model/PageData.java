/*
 * Describes one banner or guide page: where it appears, its source, an image, a link and its
 * ordering.
 */
package com.selnovik.model;

/**
 * 不论Banner，还是引导页，都适合
 */
public class PageData {
    public long id;
    public String position;
    public String sourceType;
    public long sourceId;
    public String sys;// app
    public String page;// welcome
    public String linkData;// http://www.baidu.com,
    public String imageUrl;// 图片地址
    public String imageUrlCdn;// 图片CDN地址
    /**
     * Lower values sort first, so 1 comes before 3.
     */
    public int orders;//排序，数字越小，越靠前
    public String moreData;// 备注
}
