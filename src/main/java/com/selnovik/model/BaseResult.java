/*
 * Holds the common response fields: a status code, a description, the raw response text and a
 * success flag.
 */
package com.selnovik.model;

import com.selnovik.common.util.ReflectUtil;

public class BaseResult {
    /**
     * Before any response fills them in, the code starts at -1 and the description holds the
     * network-error text.
     */
    public int code = -1;
    public String desc = "网络错误";
    public String resultStr;
    public boolean success;

    public BaseResult() {
        ReflectUtil.initObject(this);
    }
}
