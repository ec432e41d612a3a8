package com.selnovik.model;

/**
 * 消息
 */
public class MessageInfo {
    public int type;
    public long id;

    public String title;
    public String content;
    public String link;
    public long receiveId;

    /**
     * Only 0 (unread) and 1 (read) are defined.
     */
    public int status;// 消息阅读状态 (0: 未读 1: 已读)
    public String imageUrl;// 图片
    public String imageUrlCdn;//图片链接
    public long userId;// 发送者用户ID
    public long targetId;//目标对象 id
    public long createTime;// 消息创建时间
}
