/*
 * Callback for paged lists that drives a LoadMoreAdapter's refresh spinner, load-completion state
 * and can-load-more flag, along with an optional ILoadingState. onStart records how many items the
 * adapter holds, and onSuccess or onFailure record the outcome. onEnd, called after them, counts
 * the items again and compares the growth with the page size to decide whether another page may
 * exist. It also opens the login screen on a login error code. The adapter's data is read in
 * onStart without a null check, so the adapter must be non-null.
 */
package com.selnovik.protocol.base;

import android.content.Intent;

import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LoadMoreParam;
import com.selnovik.module.login.LoginActivity;

import java.util.List;

/**
 * 加载分页的callback
 * 仅适用于分页
 */
public abstract class LoadMoreCallback<Protocol extends BaseProtocol> implements BaseCallback<Protocol> {
    private LoadMoreAdapter mMoreAdapter;
    private ILoadingState mLoadingState;
    /**
     * Item counts before and after the request; while the list is empty a count keeps its earlier
     * value, which starts at 0.
     */
    private int mOnStartSize=0;
    private int mOnEndSize=0;
    /**
     * Outcome recorded by onSuccess or onFailure, for the onEnd that follows.
     */
    private boolean mOnSuccess=false;

    public LoadMoreCallback(LoadMoreAdapter moreAdapter, ILoadingState loadingState) {
        this.mMoreAdapter = moreAdapter;
        this.mLoadingState = loadingState;
    }

    @Override
    public void onStart(Protocol protocol) {
        LogUtil.e("onStart-->request:" + protocol.getClass().getSimpleName() + "->" + JsonUtil.toJson(protocol
                .getParam()));
        List data = mMoreAdapter.getData();
        if (!ArrayUtil.isEmpty(data)) {
            mOnStartSize=data.size();
        }
        // Moves to LOADING only from NET_FAIL or NO_DATA; other states are kept.
        if (mLoadingState != null && (mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_NET_FAIL||mLoadingState
                .getLoadState() == ILoadingState.LOAD_STATE_NO_DATA)) {
            mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_LOADING);
        }
    }

    @Override
    public void onEnd(Protocol protocol) {
        LogUtil.e("onEnd-->response:" + protocol.getClass().getSimpleName() + "->" + JsonUtil.toJson(protocol
                .getResult()));
        if (mMoreAdapter != null && mMoreAdapter.getSwipeRefreshLayout() != null) {
            mMoreAdapter.getSwipeRefreshLayout().setRefreshing(false);    //刷新结束
        }
        // loadComplete gets true only when the request reached the server and the result reports
        // success; the loading state changes only from LOADING.
        if (mOnSuccess) {  //网络请求成功
            if (protocol.getResult().success) {   //服务器返回success
                if (mMoreAdapter != null) {
                    mMoreAdapter.loadComplete(true);
                }
                if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                    mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_SUCCESS);
                }
            } else {
                UIUtil.showShortToast(protocol.getResult().desc);
                if (mMoreAdapter != null) {
                    mMoreAdapter.loadComplete(false);
                }
                if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                    mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }
        } else {   //请求失败
            if (mMoreAdapter != null) {
                mMoreAdapter.loadComplete(false);
            }
            if (mLoadingState != null && mLoadingState.getLoadState() == ILoadingState.LOAD_STATE_LOADING) {
                mLoadingState.setLoadingState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        }
        // Counted after onSuccess has run, so items added there are included.
        List data = mMoreAdapter.getData();
        if (!ArrayUtil.isEmpty(data)) {
            mOnEndSize=data.size();
        }
        // Paging is judged only for a successful result whose parameter is a LoadMoreParam;
        // otherwise the can-load-more flag is left unchanged.
        if (protocol.getResult().success && protocol.getParam() instanceof LoadMoreParam) {
            LoadMoreParam para = (LoadMoreParam) protocol.getParam();
            // Page 1 checks the whole list, later pages only its growth. With pageSize 10, page 1
            // ending at 7 items stops further loading. Page 3 going from 20 to 30 items (growth
            // 10) allows more, while going from 20 to 25 (growth 5) does not.
            if (para.pageNum == 1 && mOnEndSize< para.pageSize) {
                mMoreAdapter.setCanLoaddMore(false);
            } else if (para.pageNum > 1 && (mOnEndSize-mOnStartSize) < para.pageSize) {
                mMoreAdapter.setCanLoaddMore(false);
            } else {
                mMoreAdapter.setCanLoaddMore(true);
            }
        }
        finishAndGotoLogin(protocol);


    }

    @Override
    public void onSuccess(Protocol protocol) {
        LogUtil.e("onSuccess-->");
        mOnSuccess=true;
    }

    @Override
    public void onFailure(Protocol protocol) {
        LogUtil.e("onFailure-->");
        // The result's desc is toasted as it stands, before onEnd runs.
        UIUtil.showShortToast(protocol.getResult().desc);
        mOnSuccess=false;
    }

    /**
     * Codes 10012 and 10013 open LoginActivity when the activity passes BaseActivity.isValid, and
     * FINISH_AND_LOGIN also finishes the activity; any other mode does nothing.
     */
    private void finishAndGotoLogin(Protocol protocol){
        if (protocol.getResult().code==10012||protocol.getResult().code==10013) {
            BaseActivity activity = protocol.getActivity();
            if (activity!=null&&BaseActivity.isValid(activity)) {
                int mode = protocol.getOnNeedLogin();
                if (mode==BaseProtocol.GOTO_LOGIN) {
                    Intent intent=new Intent(activity,LoginActivity.class);
                    activity.startActivity(intent);
                }else if(mode==BaseProtocol.FINISH_AND_LOGIN){
                    Intent intent=new Intent(activity,LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }
}
