/*
 * Covers registration in two tests. One is a successful path started from LoginActivity. The other
 * is a refused path, where a malformed phone and a code sent to another number are both turned
 * away. sendCode types a phone, asks for a code and returns the code StubServer holds for that
 * phone. fill puts that code and the same password into both password fields, so sendCode has to
 * run first. The refused test ends by logging in through LoginProtocol directly, to show no
 * account exists for the phone.
 */
package com.selnovik.module.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.model.UserInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.login.LoginProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class RegisterJobTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    /** From login: SMS code, the terms, register; the app is logged in and both screens close. */
    @Test
    public void registerLogsInAndCloses() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        Screens.click(login, R.id.bt_regist);
        // peek reads the intent login started for a result without removing it. It is kept so
        // regist's result can be handed back to login at the end.
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        RegistActivity regist = Screens.next(login, RegistActivity.class);

        String code = sendCode(regist, "13900071001");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        fill(regist, code);
        Screens.click(regist, R.id.tv_terms);
        Intent terms = shadowOf(regist).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link must carry type 2; the 0 passed here is only the fallback when the extra
        // is missing.
        assertEquals(2, terms.getIntExtra("type", 0));
        Screens.click(regist, R.id.bt_regist);

        assertTrue(regist.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900071001", StoreManager.getInstance().get("USER_INFO", UserInfo.class).phone);
        assertEquals(0.0, StoreManager.getInstance().get("WALLET_INFO", WalletInfo.class).balance, 0);
        // Robolectric does not pass results between activities on its own. Regist's result code is
        // therefore delivered to login by hand, and login must then finish as well.
        shadowOf(login).receiveResult(started.intent, shadowOf(regist).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    /** A bad phone and a code sent to another phone are refused, and nobody is registered. */
    @Test
    public void badPhoneOrOtherPhonesCodeRegistersNothing() {
        RegistActivity regist = Screens.open(RegistActivity.class, null);
        String code = sendCode(regist, "13900071002");
        fill(regist, code);
        ((CheckBox) regist.findViewById(R.id.cb_terms)).setChecked(true);
        ((EditText) regist.findViewById(R.id.et_phone)).setText("1390007100");
        Screens.click(regist, R.id.bt_regist);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) regist.findViewById(R.id.et_phone)).setText("13900071003");
        Screens.click(regist, R.id.bt_regist);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(regist.isFinishing());
        assertNull(StoreManager.getInstance().get("USER_INFO", UserInfo.class));

        // Logging in with that phone and the password typed into the form must fail, which shows
        // registration created nothing.
        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = "13900071003";
        param.password = "secret1";
        LoginProtocol protocol = new LoginProtocol();
        protocol.setParam(param);
        Screens.send(protocol);
        assertFalse(protocol.getResult().success);
    }

    private static String sendCode(Activity regist, String phone) {
        ((EditText) regist.findViewById(R.id.et_phone)).setText(phone);
        Screens.click(regist, R.id.tv_send_code);
        // Read after the click, so the code requested for this phone exists by then.
        return StubServer.smsCode(phone);
    }

    private static void fill(Activity regist, String code) {
        ((EditText) regist.findViewById(R.id.et_code)).setText(code);
        ((EditText) regist.findViewById(R.id.et_pwd)).setText("secret1");
        ((EditText) regist.findViewById(R.id.et_confirm_pwd)).setText("secret1");
    }
}
