/*
 * Registers an account with a phone number, password and SMS code, then signs in with the same
 * fields and loads the user's data before closing. doSendCode asks the server for a code and
 * starts a 60-second cooldown on the send label. doRegist validates the input and sends the
 * registration. Each later step starts from the previous step's success callback: doLogin, then
 * getUserInfo, then getWalletInfo. User and wallet info are stored in StoreManager under
 * "USER_INFO" and "WALLET_INFO", the keys MineFragment reads. Only the final step sets RESULT_OK.
 */
package com.selnovik.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetRegisterSmsProtocol;
import com.selnovik.protocol.login.GetUserInfoProtocol;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.protocol.login.RegisterProtocol;
import com.selnovik.protocol.mine.WalletListProtocol;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.et_phone)
    private EditText et_phone;
    @InjectUtil.From(R.id.et_pwd)
    private EditText et_pwd;
    @InjectUtil.From(R.id.et_confirm_pwd)
    private EditText et_confirm_pwd;
    @InjectUtil.From(R.id.et_code)
    private EditText et_code;
    @InjectUtil.From(R.id.tv_send_code)
    private TextView tv_send_code;
    @InjectUtil.From(R.id.tv_terms)
    private TextView tv_terms;
    @InjectUtil.From(R.id.bt_regist)
    private Button bt_regist;
    @InjectUtil.From(R.id.cb_terms)
    private CheckBox cb_terms;

    /**
     * Counts down 60 s in 1 s ticks. doSendCode starts it and onFinish re-enables the send label.
     * It is cancelled on a send failure and in onDestroy.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds through integer division: 42500 ms left gives
            // 42000 / 1000... more exactly 42500 / 1000 = 42, shown in the brackets.
            tv_send_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            System.out.println("millisUntilFinished:" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            setSendBtEnable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        InjectUtil.inject(this);
        initView();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("注册");

        tv_send_code.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (tv_send_code == v) {
            doSendCode();
        } else if (tv_terms == v) {
            showTerms();
        } else if (bt_regist == v) {
            doRegist();
        }
    }

    /**
     * Enabling restores the blue colour and the plain label. Disabling only changes the state and
     * the colour, because the countdown text comes from onTick.
     */
    private void setSendBtEnable(boolean enable) {
        if (enable) {
            tv_send_code.setEnabled(true);
            tv_send_code.setTextColor(UIUtil.getColor(R.color.selector_color_text_blue));
            tv_send_code.setText("获取验证码");
        } else {
            tv_send_code.setEnabled(false);
            tv_send_code.setTextColor(UIUtil.getColor(R.color.color_text_gray_disable));
        }
    }

    private void showTerms() {
        Intent intent = new Intent(this, UrlActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
        // Opening the terms also ticks the checkbox, so a later registration passes the terms
        // check in doRegist.
        cb_terms.setChecked(true);
    }

    /**
     * 发送验证码
     */
    private void doSendCode() {
        String phone = et_phone.getText().toString().trim();
        String msg = CheckUtil.checkPhone(phone);
        if (!TextUtils.isEmpty(msg)) {
            UIUtil.showShortToast(msg);
        } else {
            // The label is disabled and the timer started before the request goes out, which
            // blocks repeat sends during the wait. A reply, even an unsuccessful one, leaves the
            // countdown running.
            setSendBtEnable(false);
            mTimer.start();

            GetRegisterSmsProtocol.Param param = new GetRegisterSmsProtocol.Param();
            param.phone = phone;
            GetRegisterSmsProtocol protocol = new GetRegisterSmsProtocol();
            protocol.setParam(param);
            protocol.send(this, new DefaultCallback<GetRegisterSmsProtocol>() {
                @Override
                public void onSuccess(GetRegisterSmsProtocol protocol) {
                    super.onSuccess(protocol);
                    // On success the toast shows the string the server returns in data. Otherwise
                    // it shows the desc text.
                    if (protocol.getResult().success) {
                        UIUtil.showShortToast(protocol.getResult().data);
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }
                }

                @Override
                public void onFailure(GetRegisterSmsProtocol protocol) {
                    super.onFailure(protocol);
                    // On network failure the countdown is stopped and the button enabled again.
                    mTimer.cancel();
                    setSendBtEnable(true);
                }
            });
        }
    }

    /**
     * 注册
     */
    private void doRegist() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String confirm = et_confirm_pwd.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        // Each check runs only while no earlier check has produced a message, in the order phone,
        // password pair, SMS code. The first problem found is the one reported.
        String msg = CheckUtil.checkPhone(phone);
        if (TextUtils.isEmpty(msg)) {
            msg = CheckUtil.checkPwd(pwd, confirm);
        }

        if (TextUtils.isEmpty(msg)) {
            msg = CheckUtil.checkSmsCode(code);
        }

        // This check always runs and runs last, so an unticked box replaces any earlier message
        // with the terms prompt.
        if (!cb_terms.isChecked()) {
            msg = "请阅读并同意用户服务协议";
        }

        if (!TextUtils.isEmpty(msg)) {
            UIUtil.showShortToast(msg);
        } else {
            RegisterProtocol.Param param = new RegisterProtocol.Param();
            param.phone = phone;
            param.password = pwd;
            param.smsCode = code;

            RegisterProtocol protocol = new RegisterProtocol();
            protocol.setParam(param);
            // The dialog shown here stays up through login, user info and wallet loading. Each of
            // their unsuccessful-result and failure branches dismisses it before calling finish.
            ProgressDialog.showProgress(this, "正在注册...");
            protocol.send(this, new DefaultCallback<RegisterProtocol>() {
                @Override
                public void onSuccess(RegisterProtocol protocol) {
                    if (protocol.getResult().success) {
                        // On success the dialog is left showing while doLogin continues the chain.
                        doLogin();
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                        ProgressDialog.dismissProgress(RegistActivity.this);
                    }
                }

                @Override
                public void onFailure(RegisterProtocol protocol) {
                    super.onFailure(protocol);
                    ProgressDialog.dismissProgress(RegistActivity.this);
                }
            });
        }
    }

    /**
     * 登录
     */
    private void doLogin() {
        // Re-reads the fields rather than taking them as arguments. The password is checked with
        // the single-argument checkPwd, so no confirmation is compared here.
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        String msg = CheckUtil.checkPhone(phone);
        if (TextUtils.isEmpty(msg)) {
            msg = CheckUtil.checkPwd(pwd);
        }

        if (!TextUtils.isEmpty(msg)) {
            UIUtil.showShortToast(msg);
            return;
        }

        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = phone;
        param.password = pwd;

        LoginProtocol protocol = new LoginProtocol();
        protocol.setParam(param);
        // The callback is raw, so its methods receive a BaseProtocol rather than a LoginProtocol.
        protocol.send(this, new DefaultCallback() {
            @Override
            public void onSuccess(BaseProtocol protocol) {
                if (protocol.getResult().success) {
                    getUserInfo();
                } else {
                    ProgressDialog.dismissProgress(RegistActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(BaseProtocol protocol) {
                ProgressDialog.dismissProgress(RegistActivity.this);
                finish();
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
                    // The user info is stored before push registration and the wallet request, so
                    // both run with the user already saved.
                    StoreManager.getInstance().put("USER_INFO", protocol.getResult().data);
                    PushManager.getInstance().regist();
                    getWalletInfo();
                } else {
                    ProgressDialog.dismissProgress(RegistActivity.this);
                    // An unsuccessful reply clears any stored user info, so MineFragment treats
                    // the user as signed out.
                    StoreManager.getInstance().remove("USER_INFO");
                    finish();
                }
            }

            @Override
            public void onFailure(GetUserInfoProtocol protocol) {
                ProgressDialog.dismissProgress(RegistActivity.this);
                finish();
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
                    // Only this path reports RESULT_OK. Every other branch in the chain finishes
                    // without setting a result.
                    StoreManager.getInstance().put("WALLET_INFO", protocol.getResult().data);
                    UIUtil.showShortToast("注册成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ProgressDialog.dismissProgress(RegistActivity.this);
                    StoreManager.getInstance().remove("WALLET_INFO");
                    finish();
                }
            }

            @Override
            public void onFailure(WalletListProtocol protocol) {
                ProgressDialog.dismissProgress(RegistActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so onTick and onFinish no longer update tv_send_code once the activity
        // is gone.
        mTimer.cancel();
        super.onDestroy();
    }
}
