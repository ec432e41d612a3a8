/*
 * Gives custom views the same four-state behaviour as LoadingStateActivity, with the FrameLayout
 * itself as the container. The constructor inflates the loading, failure and no-data views and
 * takes the subclass's success view. It adds all four full size and enters the loading state.
 * setLoadingState shows the view matching the code and runs or stops the loading animation. The
 * reload button routes through onNetFailClick to requestData.
 */
package com.selnovik.common.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.util.UIUtil;

/**
 * 带加载指示状态的View基类
 *
 */
public abstract class LoadingStateView extends FrameLayout implements ILoadingState {
    /**
     * 加载指示状态的视图
     */
    protected View mLoadingView = null;
    /**
     * 成功指示状态的视图
     */
    protected View mSuccessView = null;
    /**
     * 网络错误状态的试图
     */
    protected View mNetFailView = null;
    /**
     * 暂无数据状态的试图
     */
    protected View mNoDataView = null;
    /**
     * 当前加载状态
     */
    private int mLoadState = LOAD_STATE_LOADING;

    public LoadingStateView(Context context) {
        super(context);
        // The factory methods, including the abstract createSuccessView, run inside this super
        // constructor, before a subclass's own field initializers and constructor body have run.
        mLoadingView = createLoadingView();
        mNetFailView = createNetFailView();
        mNoDataView = createNoDataView();
        mSuccessView = createSuccessView();
        addView(mLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mNetFailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mNoDataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The success view is added last, so it lies on top; only visibility decides which view
        // shows.
        addView(mSuccessView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLoadingState(LOAD_STATE_LOADING);
    }

    /**
     * 执行子类值请求消息并封装成逻辑实体的方法
     */
    protected abstract void requestData();

    /**
     * 设置成功试图，子类应该将该试图视图中显示逻辑视图
     */
    protected abstract View createSuccessView();

    /**
     * 改变加载状态的方法（0加载中，1成功，2网络错误，3无数据）
     */
    @Override
    public void setLoadingState(int state) {
        mLoadState = state;
        // A code matching none of the constants leaves all four views invisible.
        mLoadingView.setVisibility(mLoadState == LOAD_STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mSuccessView.setVisibility(mLoadState == LOAD_STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        mNetFailView.setVisibility(mLoadState == LOAD_STATE_NET_FAIL ? View.VISIBLE : View.INVISIBLE);
        mNoDataView.setVisibility(mLoadState == LOAD_STATE_NO_DATA ? View.VISIBLE : View.INVISIBLE);
        if (mLoadState == LOAD_STATE_LOADING) {
            ImageView ivLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading);
            // The image is set again on each entry because leaving the loading state clears it;
            // animate_progress must be an animation-list for the cast.
            ivLoading.setImageResource(R.drawable.animate_progress);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            drawable.start();
        } else {
            ImageView ivLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            // Null once an earlier non-loading state cleared the image, so the stop runs only
            // once.
            if (drawable != null) {
                drawable.stop();
                ivLoading.setImageDrawable(null);
            }
        }
    }

    /**
     * 获取加载状态的方法
     */
    @Override
    public int getLoadState() {
        return mLoadState;
    }

    /**
     * 创建加载指示的视图
     */
    protected View createLoadingView() {
        return UIUtil.inflate(getContext(), R.layout.page_loading);
    }

    /**
     * 创建网络请求失败的视图
     */
    protected View createNetFailView() {
        View view = UIUtil.inflate(getContext(), R.layout.page_load_error);
        // bt_reload must exist in page_load_error for this listener to attach.
        view.findViewById(R.id.bt_reload).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onNetFailClick();
            }
        });
        return view;
    }

    /**
     * 创建内容为空的时候的视图
     */
    protected View createNoDataView() {
        return UIUtil.inflate(getContext(), R.layout.page_load_nodata);
    }

    /**
     * 点击网络错误视图中重新加载的回调
     */
    protected void onNetFailClick() {
        // Retrying does not reset the state; the caller or an override must show loading again.
        requestData();
    }

}
