/*
 * A comment that links an author and a source item, with its text, type and creation time.
 */
package com.selnovik.model;

//评论类
public class CommentInfo {
    public long id;
    public long sourceId;
    public long userId;
    /**
     * Starts as an empty UserInfo rather than null.
     */
    public UserInfo userShow = new UserInfo();
    public String content;
    public String type;
    public long createTime;
}
