package com.selnovik.model;

/**
 * 该类封装的具体的公益活动的类
 */
public class WelfareInfo {
    public long id;
    public String title;//str 标题
    public String contactPerson;//str 联系人
    public String contactPhone;//str 联系电话
    public String nation;//str 标签(除外抽取本身去重后的)
    public String nationPic;//str 标签阴影图
    public String content;//str 活动详情
    public String picture;//str 图片
    public String pictureCdn;//str 图片
    public String coverimage;//str 封面(暂时默认使用第一张图片)
    public String coverimageCdn;//str 封面(暂时默认使用第一张图片)
    /**
     * period and periodEnd are the start and end of the activity and are stored as long.
     */
    public long period;// 开始日期
    public long periodEnd;// 结束日期
    public String routeId;//str 路线
    public String status;//str 状态
    public String createUser;//str 创建者
    /**
     * A String, unlike the long createTime used in the other types.
     */
    public String createTime;//str 创建时间
}
