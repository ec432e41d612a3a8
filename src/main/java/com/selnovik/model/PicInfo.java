/*
 * Metadata returned for an uploaded picture: its hash, address, dimensions and size.
 */
package com.selnovik.model;

/**
 * 上传图片成功返回给前端的图片信息
 */
public class PicInfo {
    public String md5;
    public String url;
    public int width;
    public int height;
    public int size;
}
