/*
 * Resets a password from the login screen and proves the change through the same LoginActivity.
 * Once ForgetPwdActivity finishes, the old password is refused and the new one accepted. The code
 * typed into the form is read from StubServer only after the send-code click.
 */
package com.selnovik.module.login;

import android.widget.EditText;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class RetrievePasswordJobTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** From login: a code and a new password; then the old password fails and the new one logs in. */
    @Test
    public void newPasswordReplacesTheOld() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        Screens.click(login, R.id.tv_forget_pwd);
        ForgetPwdActivity forget = Screens.next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone, "13800000002");
        Screens.click(forget, R.id.tv_send_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_code, StubServer.smsCode("13800000002"));
        type(forget, R.id.et_pwd, "newpass1");
        type(forget, R.id.et_confirm_pwd, "newpass1");
        Screens.click(forget, R.id.bt_regist);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // login was opened before forget and is reused here. The phone is the one whose password
        // was just replaced.
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_pwd, "123456");
        Screens.click(login, R.id.bt_login);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Only the password field changes, so the phone typed for the failed attempt is reused.
        type(login, R.id.et_pwd, "newpass1");
        Screens.click(login, R.id.bt_login);
        assertTrue(login.isFinishing());
    }

    /**
     * Only sets text and never clicks, so each caller presses its button itself.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
