/*
 * Checks login reached from a screen that needs a user, with none stored: the wallet screen
 * finishes itself and starts LoginActivity. Each type call is one full attempt, since it fills
 * both fields and presses the button. Three attempts expect, in turn, the phone-format toast, the
 * wrong-credentials toast, and success. The stored user and wallet may appear only after the
 * third.
 */
package com.selnovik.module.login;

import android.widget.EditText;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.model.UserInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.module.mine.MyWalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** A .user screen without a session (10012) opens login; the phone is checked, then the password. */
    @Test
    public void userScreenWithoutSessionLogsIn() {
        MyWalletActivity wallet = Screens.open(MyWalletActivity.class, null);
        assertTrue(wallet.isFinishing());
        LoginActivity login = Screens.next(wallet, LoginActivity.class);

        type(login, "1380000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, "13800000001", "654321");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused attempt must leave USER_INFO empty and keep the login screen open.
        assertNull(StoreManager.getInstance().get("USER_INFO", UserInfo.class));

        type(login, "13800000001", "123456");
        assertTrue(login.isFinishing());
        assertEquals("川藏骑士", StoreManager.getInstance().get("USER_INFO", UserInfo.class).nickName);
        // Login also stores the wallet, and the delta of 0 demands exactly 50.0.
        assertEquals(50.0, StoreManager.getInstance().get("WALLET_INFO", WalletInfo.class).balance, 0);
    }

    private static void type(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        // The phone and password are set before the click, so the toast read right after belongs
        // to this attempt.
        Screens.click(login, R.id.bt_login);
    }
}
