/*
 * Base for item holders: the constructor builds the root view via initView and tags it with the
 * holder, letting adapters recover the holder from a reused view.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.view.View;

/**
 * Holder基类，所有Holder必须继承此基类
 */
public abstract class BaseViewHolder<UIInfo> {
  protected Context mContext;
  protected UIInfo mInfo;
  protected View mRootView;

  public BaseViewHolder(Context context) {
    mContext = context;
    // initView runs inside this constructor, before any subclass field initializers.
    mRootView = initView();
    mRootView.setTag(this);
  }

  /**
   * 设置View对应的数据
   */
  public void setData(UIInfo info) {
    mInfo = info;
    if (mInfo != null) {
      refreshView();
    }
  }

  public UIInfo getData() {
    return mInfo;
  }

  public View getRootView() {
    return mRootView;
  }

  /**
   * 构建View，此方法主要用于实例化，然后构建View的结构
   */
  public abstract View initView();

  /**
   * 根据数据刷新View
   */
  public abstract void refreshView();
}
