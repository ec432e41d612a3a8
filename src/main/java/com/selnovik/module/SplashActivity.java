/*
 * Shows the splash layout, starts a user-info request at once, and opens MainActivity after a
 * fixed 3000 ms delay whether or not that request has finished. A successful user-info result is
 * stored under USER_INFO in StoreManager, registers for push and then requests the wallet, whose
 * data is stored under WALLET_INFO. An unsuccessful result removes the matching stored entries.
 * Both requests are sent with BaseProtocol.DO_NOT_LOGIN as their need-login setting.
 */
package com.selnovik.module;

import android.content.Intent;
import android.os.Bundle;

import com.selnovik.R;
import com.selnovik.common.manager.PushManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.UIUtil;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetUserInfoProtocol;
import com.selnovik.protocol.mine.WalletListProtocol;

public class SplashActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getUserInfo();
        // The delay is fixed, so the navigation does not wait for the user-info or wallet
        // callbacks.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run()
            {
                gotoMain();
            }
        }, 3000);
    }

    private void gotoMain()
    {
        // The delayed runnable checks isValid(this) when it runs. finish() takes the splash off
        // the back stack, so back from MainActivity does not return to it.
        if(isValid(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean isCompatStatusBar()
    {
        return false;
    }

    private void gotoTest()
    {
        // Uses the same guard and finish as gotoMain, but opens TestActivity.
        if(isValid(this)) {
            Intent intent = new Intent(this, TestActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void getUserInfo()
    {
        GetUserInfoProtocol.Param param = new GetUserInfoProtocol.Param();
        GetUserInfoProtocol protocol = new GetUserInfoProtocol();
        protocol.setOnNeedLogin(BaseProtocol.DO_NOT_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetUserInfoProtocol>() {
            @Override
            public void onSuccess(GetUserInfoProtocol protocol)
            {
                super.onSuccess(protocol);
                // Push registration and the wallet request only follow a successful user-info
                // result. On failure, any cached USER_INFO and its WALLET_INFO are dropped.
                if(protocol.getResult().success) {
                    StoreManager.getInstance().put("USER_INFO", protocol.getResult().data);
                    PushManager.getInstance().regist();
                    getWalletInfo();
                } else {
                    StoreManager.getInstance().remove("USER_INFO");
                    StoreManager.getInstance().remove("WALLET_INFO");
                }
            }
        });
    }

    private void getWalletInfo()
    {
        WalletListProtocol.Param param = new WalletListProtocol.Param();
        WalletListProtocol protocol = new WalletListProtocol();
        protocol.setOnNeedLogin(BaseProtocol.DO_NOT_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<WalletListProtocol>() {
            @Override
            public void onSuccess(WalletListProtocol protocol)
            {
                super.onSuccess(protocol);
                // An unsuccessful wallet result removes WALLET_INFO, so no earlier wallet data
                // stays stored next to the fresh USER_INFO.
                if(protocol.getResult().success) {
                    StoreManager.getInstance().put("WALLET_INFO", protocol.getResult().data);
                } else {
                    StoreManager.getInstance().remove("WALLET_INFO");
                }
            }
        });
    }

}
