/*
 * Adds paging to the common request parameters, defaulting to page 1 with ten per page.
 */
package com.selnovik.model;

/**
 * 所有的Adapter,所需要的请求参数都必须继承此类
 * 
 */
public class LoadMoreParam extends BaseParam {
    public int pageNum = 1;
    public int pageSize = 10;

    public LoadMoreParam() {
    }
}
