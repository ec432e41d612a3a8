/*
 * Non-paged default callback: it shows and hides the request's progress dialog, or, without one,
 * moves an optional ILoadingState between loading, success, no-data and network-failure. onSuccess
 * and onFailure only record the outcome, and onFailure also toasts the error text. onEnd, which
 * BaseProtocol calls after either of them, acts on that outcome and then opens the login screen
 * when the result code asks for it. The class is abstract, so each use supplies a subclass.
 */
package com.selnovik.protocol.base;

import android.content.Intent;
import android.text.TextUtils;

import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.module.login.LoginActivity;

/**
 * 默认的callback,非分页
 */
public abstract class DefaultCallback<Protocol extends BaseProtocol> implements
        BaseCallback<Protocol> {
    private ILoadingState mLoadingState;
    /**
     * Set by onSuccess or onFailure and read by onEnd; it starts false, and after a cancel, which
     * sends only onEnd, it keeps the value from the previous request.
     */
    private boolean mOnSuccess = false;

    public DefaultCallback() {
    }

    public DefaultCallback(ILoadingState loadingState) {
        this.mLoadingState = loadingState;
    }

    @Override
    public void onStart(Protocol protocol) {
        LogUtil.e("onStart-->request:" + protocol.getClass().getSimpleName() + "->" + JsonUtil
                .toJson(protocol
                .getParam()));
        // With a dialog, the loading state is left alone here and in onEnd; otherwise it becomes
        // LOADING only from NET_FAIL or NO_DATA, and any other state is kept.
        if (protocol.isShowDialog() && protocol.getActivity() != null) {
            ProgressDialog.showProgress(protocol.getActivity(), protocol.getLoadingMsg());
        } else if (mLoadingState != null && (mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_NET_FAIL
                || mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_NO_DATA)) {
            mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_LOADING);
        }
    }

    @Override
    public void onEnd(Protocol protocol) {
        LogUtil.e("onEnd-->response:" + protocol.getClass().getSimpleName() + "->" + JsonUtil
                .toJson(protocol
                .getResult()));
        if (protocol.isShowDialog() && protocol.getActivity() != null) {
            ProgressDialog.dismissProgress(protocol.getActivity());
        } else if (mOnSuccess) {
            if (protocol.getResult().success) {
                if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                    mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_SUCCESS);
                }
            } else {
                if (!TextUtils.isEmpty(protocol.getResult().desc)) {
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
                if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                    mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }
        } else {
            // A failed request moves a LOADING state to NET_FAIL; its message was already toasted
            // by onFailure.
            if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        }
        finishAndGotoLogin(protocol);
    }

    @Override
    public void onSuccess(Protocol protocol) {
        LogUtil.e("onSuccess-->");
        mOnSuccess = true;
    }

    @Override
    public void onFailure(Protocol protocol) {
        LogUtil.e("onFailure-->");
        if (!TextUtils.isEmpty(protocol.getResult().desc)) {
            UIUtil.showShortToast(protocol.getResult().desc);
        }
        mOnSuccess = false;
    }

    /**
     * Acts only on result codes 10012 and 10013, and only when the activity passes
     * BaseActivity.isValid; DO_NOT_LOGIN or any other mode does nothing.
     */
    private void finishAndGotoLogin(Protocol protocol) {
        if (protocol.getResult().code == 10012 || protocol.getResult().code == 10013) {
            BaseActivity activity = protocol.getActivity();
            if (activity != null && BaseActivity.isValid(activity)) {
                int mode = protocol.getOnNeedLogin();
                if (mode == BaseProtocol.GOTO_LOGIN) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (mode == BaseProtocol.FINISH_AND_LOGIN) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }
}
