/*
 * BaseAdapter over a list that delegates each item's view to a BaseViewHolder: getView reuses the
 * holder tagged on convertView or creates one through getItemHolder, then binds the item.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LinearAdapter<UIInfo> extends BaseAdapter {
  protected List<UIInfo> mData;
  protected Context mContext;

  public LinearAdapter(Context context) {
    mContext = context;
  }

  public List<UIInfo> getData() {
    // With no list set, a new empty list is returned and not kept, so adding to it does not change
    // the adapter.
    if (mData == null) {
      return new ArrayList<UIInfo>();
    }
    return mData;
  }

  public void setData(List<UIInfo> data) {
    this.mData = data;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mData != null ? mData.size() : 0;
  }

  @Override
  public UIInfo getItem(int position) {
    // Positions past the end yield null, which setData on the holder leaves unrendered.
    return mData != null && position < mData.size() ? mData.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public int getPosition(UIInfo info) {
    // Returns 0 when no list is set, and -1 when the item is absent.
    return mData != null ? mData.indexOf(info) : 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    BaseViewHolder<UIInfo> itemHolder = null;

    if (convertView != null) {
      if (convertView.getTag() != null && convertView.getTag() instanceof BaseViewHolder) {
        itemHolder = (BaseViewHolder<UIInfo>) convertView.getTag();
      }
    }

    if (itemHolder == null) {
      itemHolder = getItemHolder();
    }

    itemHolder.setData(getItem(position));
    return itemHolder.getRootView();
  }

  /**
   * 子类重写此方法，提供内容布局
   */
  public abstract BaseViewHolder<UIInfo> getItemHolder();
}
