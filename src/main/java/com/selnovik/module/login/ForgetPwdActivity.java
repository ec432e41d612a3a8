/*
 * Lets a user reset a forgotten password using an SMS code. Tapping the send-code text checks the
 * phone number, disables the text and starts a 60-second countdown before requesting the SMS; a
 * network failure cancels the countdown and re-enables the text. Tapping the submit button checks
 * the phone, the password with its confirmation, and the code in turn. It then sends them with
 * RetrievePasswordProtocol and closes the screen on success. The countdown timer is shared by
 * these paths and by onDestroy, which cancels it.
 */
package com.selnovik.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.util.CheckUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.login.GetRetrieveSmsProtocol;
import com.selnovik.protocol.login.RetrievePasswordProtocol;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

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
    @InjectUtil.From(R.id.bt_regist)
    private Button bt_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        InjectUtil.inject(this);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("找回密码");

        tv_send_code.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (tv_send_code == v) {
            doSendCode();
        } else if (bt_regist == v) {
            doRetrievePassword();
        }
    }

    /**
     * 设置发送验证码按钮的状态
     * @param enable 是否可用
     */
    private void setSendBtEnable(boolean enable) {
        // Enabling also resets the label, replacing any countdown text; disabling leaves the text
        // for onTick to overwrite.
        if (enable) {
            tv_send_code.setEnabled(true);
            tv_send_code.setTextColor(
                    UIUtil.getColor(R.color.selector_color_text_blue));
            tv_send_code.setText("获取验证码");
        } else {
            tv_send_code.setEnabled(false);
            tv_send_code.setTextColor(UIUtil.getColor(R.color.color_text_gray_disable));
        }
    }

    /**
     * 发送验证码倒计时
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left through integer division, e.g. 59400 ms gives (59), so the
            // label counts down once a second over the 60 seconds.
            tv_send_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Re-enables sending once the full minute has passed.
            setSendBtEnable(true);
        }
    };

    /**
     * 发送验证码
     */
    private void doSendCode() {
        // 读取页面信息
        String phone = et_phone.getText().toString().trim();

        // 检查
        String error = CheckUtil.checkPhone(phone);
        // CheckUtil returns an error message or empty text; any message is shown and no SMS is
        // requested.
        if (!TextUtils.isEmpty(error)) {
            UIUtil.showShortToast(error);
            return;
        }

        // The text is disabled and the countdown started before the request goes out, so repeated
        // taps cannot ask for another SMS while it is pending.
        setSendBtEnable(false);
        mTimer.start();
        GetRetrieveSmsProtocol.Param param = new GetRetrieveSmsProtocol.Param();
        param.phone = phone;

        GetRetrieveSmsProtocol protocol = new GetRetrieveSmsProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetRetrieveSmsProtocol>() {
            @Override
            public void onSuccess(GetRetrieveSmsProtocol protocol) {
                super.onSuccess(protocol);
                // The server's desc text is shown whether or not the reply reports success, and
                // the countdown keeps running.
                UIUtil.showShortToast(protocol.getResult().desc);
            }

            @Override
            public void onFailure(GetRetrieveSmsProtocol protocol) {
                super.onFailure(protocol);
                mTimer.cancel();  //失败停止计时
                setSendBtEnable(true);
            }
        });
    }

    /**
     * 找回密码
     */
    private void doRetrievePassword() {
        // 读取页面信息
        final String phone = et_phone.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        final String confirm = et_confirm_pwd.getText().toString().trim();
        final String code = et_code.getText().toString().trim();

        // 检查
        String error = CheckUtil.checkPhone(phone);
        // The checks run in order and stop at the first failure: phone, then the password against
        // its confirmation, then the SMS code. Only one message is shown.
        if (TextUtils.isEmpty(error)) {
            error = CheckUtil.checkPwd(pwd, confirm);
        }
        if (TextUtils.isEmpty(error)) {
            error = CheckUtil.checkSmsCode(code);
        }
        if (!TextUtils.isEmpty(error)) {
            UIUtil.showShortToast(error);
            return;
        }

        RetrievePasswordProtocol.Param param = new RetrievePasswordProtocol.Param();
        param.phone = phone;
        param.newPassword = pwd;
        // The confirmation is used only for the check and is not sent.
        param.smsCode = code;

        RetrievePasswordProtocol protocol = new RetrievePasswordProtocol();
        protocol.setParam(param);
        protocol.setLoadingMsg("正在修改密码...");
        protocol.send(this, new DefaultCallback<RetrievePasswordProtocol>() {
            @Override
            public void onSuccess(RetrievePasswordProtocol protocol) {
                if (protocol.getResult().success) {
                    UIUtil.showShortToast("密码修改成功");
                    ForgetPwdActivity.this.finish();
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from updating the label after the screen is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }
}
