/*
 * Gives activities a screen with four full-size state views (loading, network failure, no data and
 * success) stacked in one FrameLayout, and shows the one that matches a state code. onCreate
 * installs the stack built by createView. createView calls the four factory methods, where the
 * subclass supplies the success view, and then enters the loading state. setLoadingState switches
 * visibility and starts or stops the frame animation on the loading image. The reload button in
 * the failure view calls onNetFailClick, which by default reruns requestData.
 */
package com.selnovik.common.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.util.UIUtil;

/**
 * 带加载指示状态的Activity基类
 *
 */
public abstract class LoadingStateActivity extends BaseActivity implements ILoadingState {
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
    /**
     * 加载指示状态的根试图容器
     */
    protected FrameLayout mRootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView must run before any setLoadingState call, because setLoadingState
        // dereferences all four views created there.
        setContentView(createView());
    }

    /**
     * 初始化UI加载的基本视图
     */
    protected View createView() {
        mRootView = new FrameLayout(this);
        mLoadingView = createLoadingView();
        mNetFailView = createNetFailView();
        mNoDataView = createNoDataView();
        mSuccessView = createSuccessView();
        // Every view fills the frame, and the success view is added last so it is drawn on top;
        // visibility alone decides what the user sees.
        mRootView.addView(mLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mNetFailView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mNoDataView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mSuccessView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Starting in the loading state also starts the spinner animation.
        setLoadingState(LOAD_STATE_LOADING);
        return mRootView;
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
        // A code matching none of the four constants hides every view and takes the stop branch
        // below.
        mLoadState = state;
        mLoadingView.setVisibility(mLoadState == LOAD_STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mSuccessView.setVisibility(mLoadState == LOAD_STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        mNetFailView.setVisibility(mLoadState == LOAD_STATE_NET_FAIL ? View.VISIBLE : View.INVISIBLE);
        mNoDataView.setVisibility(mLoadState == LOAD_STATE_NO_DATA ? View.VISIBLE : View.INVISIBLE);
        if (mLoadState == LOAD_STATE_LOADING) {
            ImageView ivLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading);
            // The stop branch clears the image, so the resource is set again before start; the
            // cast requires animate_progress to be an animation-list drawable.
            ivLoading.setImageResource(R.drawable.animate_progress);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            drawable.start();
        } else {
            ImageView ivLoading = (ImageView) mLoadingView.findViewById(R.id.iv_loading);
            AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
            // The drawable is null after an earlier non-loading call cleared it, so repeated
            // non-loading states skip the stop.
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
        return UIUtil.inflate(this, R.layout.page_loading);
    }

    /**
     * 创建网络请求失败的视图
     */
    protected View createNetFailView() {
        View view = UIUtil.inflate(this, R.layout.page_load_error);
        // page_load_error must contain bt_reload, or findViewById returns null here.
        view.findViewById(R.id.bt_reload).setOnClickListener(new View.OnClickListener() {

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
        return UIUtil.inflate(this, R.layout.page_load_nodata);
    }

    /**
     * 点击网络错误视图中重新加载的回调
     */
    protected void onNetFailClick() {
        // The state is not changed here; requestData or an override has to move the screen back to
        // loading if that is wanted.
        requestData();
    }

}
