/*
 * Receives WeChat payment results from the WeChat SDK, shows the raw code and message, and reports
 * the outcome to the PayManger singleton before closing. Both onCreate and onNewIntent pass the
 * intent to the SDK, which calls back onReq or onResp on this activity.
 */
package com.selnovik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.PayManger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView tv_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Runs after tv_msg is bound, because onResp writes to it.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		tv_msg.setText("code:" + resp.errCode + "   msg:" + resp.errStr);
		// An empty string signals success, and -2 reports a cancel. Any other code reports
		// failure, so errCode -1 sends "支付失败".
		if(resp.errCode==0){
			PayManger.getInstance().notifyCallback("");
		}else if(resp.errCode==-2){
			PayManger.getInstance().notifyCallback("支付取消");
		}else{
			PayManger.getInstance().notifyCallback("支付失败");
		}
		// Closes right after the callback, so the result screen never stays open.
		finish();
	}
}
