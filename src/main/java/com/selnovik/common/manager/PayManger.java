/*
 * Starts in-app payments through two providers and reports each outcome to a PayCallback as a
 * single message string, which is empty on success. The Alipay path runs PayTask on a worker
 * thread via UIUtil.postToSub and posts the result back to the main thread with UIUtil.postToMain.
 * The WeChat path only sends a PayReq and stores the callback in the shared singleton field.
 * notifyCallback delivers a message to that callback once and then clears it.
 */
package com.selnovik.common.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.OrderCreateResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayManger {

    private static PayManger mInstance;
    private PayCallback mCallback;

    private PayManger() {
    }

    public static PayManger getInstance(){
        if(mInstance == null){
            synchronized (PayManger.class){
                if(mInstance == null){
                    mInstance = new PayManger();
                }
            }
        }
        return mInstance;
    }

    /**
     * The callback passed here is used directly and never stored, so it is independent of the
     * pending WeChat callback in mCallback.
     */
    public void payToZhiFuBao(final Activity activity, final String orderInfo, final PayCallback callback) {
        UIUtil.postToSub(new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Runs on the worker thread posted above; only the final string crosses back to
                // the main thread.
                final String result = alipay.pay(orderInfo, true);
                UIUtil.postToMain(new Runnable() {

                    @Override
                    public void run() {
                        // The success flag is checked first, then a 6001 result status maps to the
                        // cancellation message; anything else, including an empty result, maps to
                        // the generic failure message.
                        if (!TextUtils.isEmpty(result) && result.contains("success=\"true\"")) {
                            callback.onCallback("");
                        } else if (!TextUtils.isEmpty(result) && result.contains("resultStatus={6001}")) {
                            callback.onCallback("支付取消");
                        } else {
                            callback.onCallback("支付失败");
                        }
                    }
                });
            }
        });
    }

    public void payToWeiXin(Context context, OrderCreateResult.PrePayInfo info, PayCallback callback) {
        try {
            // Stored before the checks, so each early failure below and any exception reach the
            // same callback through notifyCallback.
            mCallback = callback;
            IWXAPI api = WXAPIFactory.createWXAPI(context, info.appId);
            api.registerApp(info.appId);
            if (!api.isWXAppInstalled()) {
                notifyCallback("没有安装微信");
            } else if (!api.isWXAppSupportAPI()) {
                notifyCallback("当前版本不支持支付功能");
            } else {
                PayReq req = new PayReq();
                req.appId = info.appId;
                req.partnerId = info.partnerId;
                req.prepayId = info.prepayId;
                req.nonceStr = info.nonceStr;
                // The numeric timestamp is turned into text by concatenation before it is placed
                // in the request.
                req.timeStamp = info.timeStamp + "";
                req.packageValue = info.packageName;
                req.sign = info.sign;
                req.extData = "app data";
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallback("支付失败");
        }
    }

    /**
     * Fires the pending WeChat callback at most once: the field is cleared after the call, so a
     * second call with no new payToWeiXin in between does nothing.
     */
    public void notifyCallback(String msg){
        if(mCallback != null){
            mCallback.onCallback(msg);
            mCallback = null;
        }
    }
    
    /**
     * errorMsg is empty when payToZhiFuBao reports success and otherwise carries a message for the
     * user.
     */
    public interface PayCallback{
        public void onCallback(String errorMsg);
    }
}
