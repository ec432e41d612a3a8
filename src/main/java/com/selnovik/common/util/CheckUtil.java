/*
 * Validates phone number, password and SMS code input. Checks run in order, so an empty field
 * reports the missing-value message before the format one.
 */
package com.selnovik.common.util;

import android.text.TextUtils;

/**
 * Input checks: each returns the message to show, or "" when the input is valid.
 */
public class CheckUtil {

    public static String checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "请输入手机号";
        }
        // matches must cover the whole string: a 1 then exactly ten digits, so 12345678901 passes
        // while spaces or a + prefix fail.
        if (!phone.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        return "";
    }

    public static String checkPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "请输入密码";
        }
        // Length counts chars, 6 to 16 inclusive.
        if (pwd.length() < 6 || pwd.length() > 16) {
            return "密码长度为6-16位";
        }
        return "";
    }

    public static String checkPwd(String pwd, String confirm) {
        String msg = checkPwd(pwd);
        // Compared only when the first password is valid, so its message comes first; a null
        // confirm fails equals and reports the mismatch.
        if (TextUtils.isEmpty(msg) && !pwd.equals(confirm)) {
            msg = "两次输入的密码不一致";
        }
        return msg;
    }

    public static String checkSmsCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (!code.matches("\\d{4,6}")) {
            return "验证码格式不正确";
        }
        return "";
    }
}
