/*
 * Extends the RecyclerView adapter with a load-more footer: a LoadMoreHolder occupies the footer
 * slot and shows a spinner, a retry button, or nothing. When the footer is bound while loading is
 * enabled, no load is running and data exists, loadMore marks loading and notifies the
 * OnLoadMoreListener; the caller then reports the outcome through loadComplete, which sets the
 * footer to spinner or error. setCanLoaddMore and setLoadMoreListener switch the feature and hide
 * the footer when it is off or the data is empty.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;

public abstract class LoadMoreAdapter<Data> extends RecyclerViewAdapter<Data> {
  private OnLoadMoreListener mLoadMoreListener;
  private LoadMoreHolder mLoadMoreHoder;
  /**
   * Set by loadMore and cleared by loadComplete or setLoadingMore; while true, binding the footer
   * starts no new load.
   */
  private boolean mIsLoadingMore;
  private boolean mCanLoadMore = false;

  /**
   * Bound to the footer's error button, so tapping retry runs loadMore again.
   */
  private View.OnClickListener mReloadClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      loadMore();
    }
  };

  public LoadMoreAdapter(Context context, RecyclerView recyclerView) {
    super(context, recyclerView);
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    // Returns the RecyclerView's direct parent when it is a SwipeRefreshLayout, otherwise null.
    if (mRecyclerView != null && mRecyclerView.getParent() != null
        && mRecyclerView.getParent() instanceof SwipeRefreshLayout) {
      return (SwipeRefreshLayout) mRecyclerView.getParent();
    }
    return null;
  }

  @Override
  public void setFooterView(View view) {
    // The footer slot belongs to the load-more holder; the holder methods here reach it through
    // super.setFooterView.
    throw new RuntimeException("can not set FooterView");
  }

  /**
   * 装载LoadMoreHoder，如果为null则不能加载更多
   */
  public void setLoadMoreHoder(LoadMoreHolder hoder) {
    // Passing null only turns loading off; it does not replace the footer set earlier.
    mLoadMoreHoder = hoder;
    if (mLoadMoreHoder != null) {
      mCanLoadMore = true;
      mLoadMoreHoder.setReloadClickListener(mReloadClickListener);
      super.setFooterView(mLoadMoreHoder.itemView);
    } else {
      mCanLoadMore = false;
    }
  }

  private LoadMoreHolder generateDefaultLoadMoreHoder() {
     // Orientation defaults to horizontal for layout managers other than LinearLayoutManager
     // (which includes GridLayoutManager) and StaggeredGridLayoutManager.
     int orientation=LinearLayoutManager.HORIZONTAL;
    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
       orientation = manager.getOrientation();
    }
    if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
      orientation = manager.getOrientation();
    }
     // The holder is also registered as the footer, so callers only need to store the return
     // value.
     LoadMoreHolder loadMoreHolder = new LoadMoreHolder(mContext, orientation);
    loadMoreHolder.setReloadClickListener(mReloadClickListener);
    super.setFooterView(loadMoreHolder.itemView);
    return loadMoreHolder;
  }

  public void setLoadMoreListener(OnLoadMoreListener listener) {
    mLoadMoreListener = listener;
    // A listener enables loading; null disables it and hides an existing footer.
    setCanLoaddMore(mLoadMoreListener != null);
  }

  @Override
  public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType 1 为底部视图
    if (viewType == TYPE_FOOTER_VIEW && mCanLoadMore) {
      // The holder is created once and the same instance is returned for every footer request.
      if (mLoadMoreHoder == null) {
        mLoadMoreHoder = generateDefaultLoadMoreHoder();
      }
      return mLoadMoreHoder;
    } else {
      return super.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    int type = getItemViewType(position);
    // Loading starts automatically when the footer is bound, provided loading is enabled, none is
    // in progress and the list is not empty.
    if (type == TYPE_FOOTER_VIEW && mCanLoadMore && !mIsLoadingMore && !ArrayUtil.isEmpty(mDatas)) {
      // 防止重复加载
      loadMore();
    }
  }

  public void setLoadingMore(boolean isLoadingMore) {
    mIsLoadingMore = isLoadingMore;
  }

  /**
   * 在上拉列表到看底部时，会自动出发此方法，用于加载新的数据
   */
  public void loadMore() {
    // The flag is set before the listener runs, so a footer bind during the listener's work starts
    // no second load.
    mIsLoadingMore = true;
    // 此处已经是数据结尾，设置Loading状态提示用户
    if (mLoadMoreHoder != null) {
      mLoadMoreHoder.setData(LoadState.LOADING);
    }
    if (mLoadMoreListener != null) {
      // The holder passed on may be null if none was set or generated yet.
      mLoadMoreListener.onLoadMore(LoadMoreAdapter.this, mLoadMoreHoder);
    }
  }

  /**
   * 加载更多完成之后调用此方法
   */
  public void loadComplete(boolean success) {
    // Success puts the footer back to LOADING so binding it again starts the next load; failure
    // shows the retry button; with an empty list the footer state is left unchanged.
    mIsLoadingMore = false;
    if (mLoadMoreHoder != null) {
      if (!ArrayUtil.isEmpty(mDatas)) {
        if (success) {
          mLoadMoreHoder.setData(LoadState.LOADING);
        } else {
          mLoadMoreHoder.setData(LoadState.ERROR);
        }
      }
    }
  }

  /**
   * 是否可以加载更多
   */
  public void setCanLoaddMore(boolean canLoaddMore) {
    // Enabling creates the default holder if needed; an empty list forces NOMORE, and a NOMORE
    // footer with data returns to LOADING. Example: holder at NOMORE, three items, enabled: it
    // becomes LOADING and visible. Disabling sets NOMORE, collapsing the footer.
    mCanLoadMore = canLoaddMore;
    if (mCanLoadMore) {
      if (mLoadMoreHoder == null) {
        mLoadMoreHoder = generateDefaultLoadMoreHoder();
      }
      if (mLoadMoreHoder.getData() == LoadState.NOMORE) {
        if (!ArrayUtil.isEmpty(mDatas)) {
          mLoadMoreHoder.setData(LoadState.LOADING);
        } else {
          mLoadMoreHoder.setData(LoadState.NOMORE);
        }
      } else if (ArrayUtil.isEmpty(mDatas)) {
        mLoadMoreHoder.setData(LoadState.NOMORE);
      }
    } else {
      if (mLoadMoreHoder != null) {
        mLoadMoreHoder.setData(LoadState.NOMORE);
      }
    }
  }

  /**
   * 监听加载更多事件，具体的内容订阅方法，有实现此接口的方法决定
   * 
   * @see LoadMoreHolder#setData
   */
  public static interface OnLoadMoreListener {
    /**
     * The implementation must end each load with loadComplete or setLoadingMore(false); until then
     * mIsLoadingMore stays true and no further load starts.
     */
    public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder);
  }

  /**
   * 现在列表状态
   */
  public static enum LoadState {
    /** 正在加载 */
    LOADING,
    /** 加载错误 */
    ERROR,
    /** 没有更多了 */
    NOMORE;
  }

  /**
   * 默认的上啦加载更多item Hoder,如果使用此Hoder请调用
   * {@link LoadMoreAdapter#setLoadMoreListener(OnLoadMoreListener)} 方法设置加载更多事件订阅,否则不可用
   */
  public class LoadMoreHolder extends RecyclerViewHolder<LoadState> {

    @InjectUtil.From(R.id.fl_root)
    private FrameLayout fl_root;
    @InjectUtil.From(R.id.ll_loading)
    private LinearLayout ll_loading;
    @InjectUtil.From(R.id.bt_error)
    private Button bt_error;
    @InjectUtil.From(R.id.tv_load)
    private TextView tv_load;

    /**
     * This initializer runs after the superclass constructor, so the constructor's setOrientation
     * compares against VERTICAL and a VERTICAL request changes nothing.
     */
    private int mOrientation=LinearLayoutManager.VERTICAL;

    public LoadMoreHolder(Context context,int orientation) {
      super(context);
      setOrientation(orientation);
    }

    @Override
    public View initView() {
      View view = UIUtil.inflate(mContext, R.layout.holder_loadmore);
      InjectUtil.inject(this, view);
      return view;
    }

    public void setOrientation(int orientation) {
      if (mOrientation != orientation) {
        mOrientation = orientation;
        // Layout params are rewritten only on a change: vertical lists get a full-width footer
        // 50dp high with spinner and text side by side and a full-width 46dp retry button;
        // horizontal lists get a 50dp-wide full-height column with the text hidden and a shorter
        // retry label.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
          ll_loading.setOrientation(LinearLayout.HORIZONTAL);
          tv_load.setVisibility(View.VISIBLE);
          ViewGroup.LayoutParams layoutParams = ll_loading.getLayoutParams();
          layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          layoutParams.height = UIUtil.dip2px(50);

          layoutParams = fl_root.getLayoutParams();
          layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bt_error.getLayoutParams();
          params.height = UIUtil.dip2px(46);
          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
          params.setMargins(UIUtil.dip2px(16), UIUtil.dip2px(2), UIUtil.dip2px(16),UIUtil.dip2px(2));
          bt_error.setText("加载失败,点击重试");

        } else {
          ll_loading.setOrientation(LinearLayout.VERTICAL);
          tv_load.setVisibility(View.GONE);
          ViewGroup.LayoutParams layoutParams = ll_loading.getLayoutParams();
          layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
          layoutParams.width = UIUtil.dip2px(50);

          layoutParams = fl_root.getLayoutParams();
          layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bt_error.getLayoutParams();
          params.height = ViewGroup.LayoutParams.MATCH_PARENT;
          params.width = UIUtil.dip2px(46);
          params.setMargins(UIUtil.dip2px(2), UIUtil.dip2px(2), UIUtil.dip2px(2),UIUtil.dip2px(2));
          bt_error.setText("重试");

        }
      }
    }

    @Override
    public void refreshView() {
      // NOMORE collapses the footer to zero along the scrolling axis and hides it, so it takes no
      // space; other states restore WRAP_CONTENT and show either the spinner (LOADING) or the
      // retry button (ERROR).
      if (mInfo == LoadState.NOMORE) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // itemView may have no layout params yet, so each resize is guarded.
        if (layoutParams != null) {
          if (mOrientation == LinearLayoutManager.VERTICAL) {
            layoutParams.height = 0;
          } else {
            layoutParams.width = 0;
          }
        }
        itemView.setVisibility(View.GONE);
      } else {
        itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
          if (mOrientation == LinearLayoutManager.VERTICAL) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          }
        }
        ll_loading.setVisibility(mInfo == LoadState.LOADING ? View.VISIBLE : View.GONE);
        bt_error.setVisibility(mInfo == LoadState.ERROR ? View.VISIBLE : View.GONE);
      }
    }

    public void setReloadClickListener(View.OnClickListener listener) {
      bt_error.setOnClickListener(listener);
    }
  }
}
