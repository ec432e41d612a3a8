/*
 * Signs a user in with phone and password, then loads the data the app keeps for a signed-in
 * session. doLogin checks the input, shows a progress dialog and sends LoginProtocol. A successful
 * login chains into getUserInfo and then getWalletInfo, each storing its result in StoreManager.
 * Push registration happens after the user info arrives, and the screen closes once the wallet is
 * stored. A failed request or unsuccessful reply anywhere along the chain shows a message and
 * dismisses the dialog. The screen also links to ForgetPwdActivity and RegistActivity, and closes
 * itself when registration reports RESULT_OK.
 */
package com.selnovik.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.PushManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.CheckUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetUserInfoProtocol;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.protocol.mine.WalletListProtocol;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.et_phone)
    private EditText et_phone;
    @InjectUtil.From(R.id.et_pwd)
    private EditText et_pwd;
    @InjectUtil.From(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @InjectUtil.From(R.id.bt_login)
    private Button bt_login;
    @InjectUtil.From(R.id.bt_regist)
    private Button bt_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        InjectUtil.inject(this);
        initView();
    }

    @Override
    public boolean isCompatStatusBar() {
        // Returns false to the base activity's status-bar compatibility hook for this screen.
        return false;
    }

    /**
     * 初始化
     */
    private void initView() {
        bt_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (tv_forget_pwd == v) {
            gotoForgetPwd();

        } else if (bt_regist == v) {
            gotoRegist();

        } else if (bt_login == v) {
            doLogin();

        }
    }

    /**
     * 跳转到忘记密码界面
     */
    private void gotoForgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到注册界面
     */
    private void gotoRegist() {
        Intent intent = new Intent(this, RegistActivity.class);
        // The base activity's overload delivers the result to the listener given here, with
        // request code 199 identifying it.
        startActivityForResult(intent, 199, null, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A registration that returns RESULT_OK finishes the login screen too; cancelling
                // registration leaves it open.
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            }
        });
    }

    /**
     * 登陆
     */
    private void doLogin() {
        // 获取页面信息
        final String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        // 检查
        String error = CheckUtil.checkPhone(phone);
        // The password is checked only if the phone number passes, so the first error found is the
        // one shown.
        if (TextUtils.isEmpty(error)) {
            error = CheckUtil.checkPwd(pwd);
        }
        if (!TextUtils.isEmpty(error)) {
            UIUtil.showShortToast(error);
            return;
        }

        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = phone;
        param.password = pwd;

        // The dialog is shown once here and stays up across all three chained requests; each
        // failure path below dismisses it.
        ProgressDialog.showProgress(this, "正在登录...");
        LoginProtocol protocol = new LoginProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback() {
            @Override
            public void onSuccess(BaseProtocol protocol) {
                // An unsuccessful login reply shows the server's desc and stops the chain; only a
                // successful one goes on to fetch user info.
                if (protocol.getResult().success) {
                    // 获取用户信息
                    getUserInfo();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                    ProgressDialog.dismissProgress(LoginActivity.this);
                }
            }

            @Override
            public void onFailure(BaseProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(LoginActivity.this);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        GetUserInfoProtocol.Param param = new GetUserInfoProtocol.Param();

        GetUserInfoProtocol protocol = new GetUserInfoProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetUserInfoProtocol>() {
            @Override
            public void onSuccess(GetUserInfoProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // The user info is stored first, so it is already saved when push registration
                    // and the wallet request run.
                    StoreManager.getInstance().put("USER_INFO", protocol.getResult().data);
                    PushManager.getInstance().regist();
                    getWalletInfo();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                    ProgressDialog.dismissProgress(LoginActivity.this);
                    // Clears any stored user info, so an unsuccessful fetch leaves no old entry
                    // behind.
                    StoreManager.getInstance().remove("USER_INFO");
                }
            }

            @Override
            public void onFailure(GetUserInfoProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(LoginActivity.this);
            }
        });
    }

    /**
     * 获取钱包信息
     */
    private void getWalletInfo() {
        WalletListProtocol.Param param = new WalletListProtocol.Param();

        WalletListProtocol protocol = new WalletListProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<WalletListProtocol>() {
            @Override
            public void onSuccess(WalletListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // The wallet is the last step; storing it and finishing the screen completes
                    // the login.
                    StoreManager.getInstance().put("WALLET_INFO", protocol.getResult().data);
                    UIUtil.showShortToast("登录成功");
                    finish();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                    ProgressDialog.dismissProgress(LoginActivity.this);
                    // Removes any stored wallet entry on an unsuccessful reply; the user info
                    // saved in the previous step stays in StoreManager.
                    StoreManager.getInstance().remove("WALLET_INFO");
                }
            }

            @Override
            public void onFailure(WalletListProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(LoginActivity.this);
            }
        });
    }
}
