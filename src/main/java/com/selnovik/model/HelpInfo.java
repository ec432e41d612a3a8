package com.selnovik.model;

/**
 * 道路求助的描述
 */
public class HelpInfo {
    public long id;
    /**
     * Links this help description to a single route.
     */
    public long routeId;//路线ID
    public String town;//乡镇名
    public String description;//描述
}
