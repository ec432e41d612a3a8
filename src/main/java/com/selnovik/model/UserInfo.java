/*
 * A user profile record with a field-by-field copy method.
 */
package com.selnovik.model;

/**
 * 用户信息类
 */
public class UserInfo {
    public long id;
    public long role;//角色 1 管理员 2 站点 3普通
    public long createTime;
    public long updateTime;
    public String avatar = "";
    public String avatarCdn = "";
    public String userName = "";
    public String nickName = "";
    public String phone = "";
    public String gender = "";
    public String level = "";
    public String sign = "";
    public int status;

    /**
     * Overrides Object.clone with public access and a UserInfo return type. It builds a new object
     * directly instead of calling super.clone, so no Cloneable is needed. All thirteen fields are
     * copied, and strings are shared as references to immutable values. A newly added field must
     * also be copied here, or the copy will hold its default.
     */
    public UserInfo clone() {
        UserInfo clone = new UserInfo();
        clone.id = this.id;

        clone.createTime = this.createTime;
        clone.updateTime = this.updateTime;
        clone.avatar = this.avatar;
        clone.avatarCdn = this.avatarCdn;
        clone.userName = this.userName;
        clone.nickName = this.nickName;
        clone.phone = this.phone;
        clone.role = this.role;
        clone.gender = this.gender;
        clone.level = this.level;
        clone.sign = this.sign;
        clone.status = this.status;
        return clone;
    }

}
