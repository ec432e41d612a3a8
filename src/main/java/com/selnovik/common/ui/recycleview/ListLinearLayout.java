/*
 * LinearLayout that fills itself from a BaseAdapter. Setting the adapter registers a data
 * observer; that observer, setting the adapter and setting a click listener each rebuild every
 * child through setupChildren, reusing the previous children as convertViews.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ListLinearLayout extends LinearLayout {
  private BaseAdapter mAdapter;
  private OnItemClickListener mOnItemClickListener;

  private DataSetObserver mDataObserver = new DataSetObserver() {
    public void onChanged() {
      setupChildren();
    };

    public void onInvalidated() {
      setupChildren();
    };
  };

  private List<View> mViewCache = new ArrayList<View>();

  public ListLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ListLinearLayout(Context context) {
    this(context, null);
  }

  /**
   * 设置Adapt，会替换子View
   */
  public void setAdapter(BaseAdapter adapter) {
    // The old adapter is unregistered so its later changes no longer rebuild this layout.
    if (mAdapter != null) {
      mAdapter.unregisterDataSetObserver(mDataObserver);
    }
    mAdapter = adapter;
    if (mAdapter != null) {
      mAdapter.registerDataSetObserver(mDataObserver);
    }
    setupChildren();
  }

  public BaseAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Without an adapter the current children stay as they are. Otherwise old children are moved to
   * mViewCache and handed out in order as convertView; views not reused remain cached.
   */
  private void setupChildren() {
    if (mAdapter != null) {
      for (int i = 0; i < getChildCount(); i++) {
        mViewCache.add(getChildAt(i));
      }

      removeAllViews();
      for (int i = 0; i < mAdapter.getCount(); i++) {
        View cache = null;
        if (mViewCache.size() > 0) {
          cache = mViewCache.remove(0);
        }
        final View child = mAdapter.getView(i, cache, this);

        if (mOnItemClickListener != null && (mAdapter.areAllItemsEnabled() || mAdapter.isEnabled(i))) {// 如果设置了点击事件且Item可点击
          // Position is copied to a final local so each anonymous listener reports its own index.
          final int position = i;
          child.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              mOnItemClickListener.onItemClick(ListLinearLayout.this, child, position);
            }
          });
        }

        // addView fails on a view that already has a parent, so the view is detached first.
        if (child.getParent() != null) {
          ViewGroup viewParent = (ViewGroup) child.getParent();
          viewParent.removeView(child);
        }
        addView(child);
      }
    }
  }

  /**
   * 设置Item的点击事件
   * 
   * @see AdapterView#setOnItemClickListener(OnItemClickListener)
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
    // 已有的子View也要设置点击事件
    setupChildren();
  }

  /**
   * 点击事件
   * 
   * @see AdapterView#OnItemClickListener
   */
  public static interface OnItemClickListener {
    /**
     * Receives the layout, the clicked child and its adapter position.
     */
    public void onItemClick(ListLinearLayout parent, View view, int position);
  }
}
