/*
 * Lays out adapter views in a grid: mRow children per row, each of equal width that splits the
 * content width after the column gaps, and each row as tall as its tallest child. setAdapter and
 * setOnItemClickListener rebuild the children through setupChildren, and the adapter's data
 * observer does the same on every change. onMeasure sizes the children and, unless the height is
 * exact, sums the row heights; onLayout then places them with the same row split.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnovik.common.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相当于GridView说以行必须定长，每行高度有每行最高的View决定 以纵向为例：
 * 
 * 1	2	3	4
 * 5	6	7	8
 * 9	10	11	12
 * 
 * 假设 2比1高，3 比2高，4 比 3高，则行高由4确定
 */
public class GridLinearLayout extends ViewGroup {
  /** 每行的个数 */
  private int mRow = 4;
  /** 每行之间间隔 */
  private int mItemVpadding;
  /** 每列之间间隔 */
  private int mItemHpadding;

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

  /**
   * Children removed on a rebuild, handed back to the adapter as convertView in order; extras stay
   * here when the count shrinks.
   */
  private List<View> mViewCache = new ArrayList<View>();

  public GridLinearLayout(Context context) {
    this(context, null);
  }

  public GridLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 设置Adapt，会替换子View
   */
  public void setAdapter(BaseAdapter adapter) {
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

  public void setRow(int row) {
    mRow = row;
  }

  public int getRow() {
    return mRow;
  }

  public void setItemVpadding(int itemVpadding) {
    mItemVpadding = itemVpadding;
  }

  public int getItemVpadding() {
    return mItemVpadding;
  }

  public void setItemHpadding(int itemHpadding) {
    mItemHpadding = itemHpadding;
  }

  public int getItemHpadding() {
    return mItemHpadding;
  }

  /**
   * Does nothing without an adapter; otherwise detaches all children into the cache and asks the
   * adapter for one view per position.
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
          // Each rebuild replaces the click listener with one capturing this position, so clicks
          // report the index from the latest rebuild.
          final int position = i;
          child.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              mOnItemClickListener.onItemClick(GridLinearLayout.this, child, position);
            }
          });
        }

        // addView throws if the child still has a parent, so a view the adapter took from another
        // container is detached first.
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
    // Rebuilds so that existing children pick up the new listener.
    setupChildren();
  }

  /**
   * 点击事件
   * 
   * @see AdapterView#OnItemClickListener
   */
  public static interface OnItemClickListener {
    public void onItemClick(GridLinearLayout parent, View view, int position);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int hightSize = MeasureSpec.getSize(heightMeasureSpec);
    int hightMode = MeasureSpec.getMode(heightMeasureSpec);
    // Example: width 400, no padding, mRow 4 and mItemHpadding 8 give each child an exact width of
    // (400 - 3*8) / 4 = 94.
    int countentWidth = widthSize - getPaddingLeft() - getPaddingRight();
    int itemWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
        (int) ((countentWidth - (mRow - 1) * mItemHpadding) / (mRow + 0.0f)), MeasureSpec.EXACTLY);
    int itemHightMeasureSpec;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // A fixed height is used exactly, MATCH_PARENT takes this view's full height size, and zero
      // or WRAP_CONTENT is capped at ViewUtil.SCREEN_HEIGHT.
      int itemHight = child.getLayoutParams().height;
      if (itemHight > 0) {
        itemHightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHight, MeasureSpec.EXACTLY);
      } else if (itemHight == LayoutParams.MATCH_PARENT) {
        itemHightMeasureSpec = MeasureSpec.makeMeasureSpec(hightSize, MeasureSpec.EXACTLY);
      } else {
        itemHightMeasureSpec = MeasureSpec.makeMeasureSpec(ViewUtil.SCREEN_HEIGHT,
            MeasureSpec.AT_MOST);
      }
      child.measure(itemWidthMeasureSpec, itemHightMeasureSpec);
    }
    // Height is summed from the rows only when the parent did not fix it. Example: 6 children,
    // mRow 4, tallest heights 50 and 30, gap 10: paddings + 50 + 10 + 30.
    if (hightMode != MeasureSpec.EXACTLY) {// 计算高度
      int itemHightest = 0;
      int viewHight = getPaddingTop();
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (child.getMeasuredHeight() > itemHightest) {
          itemHightest = child.getMeasuredHeight();
        }
        if (i % mRow == mRow - 1) {
          viewHight += itemHightest;
          itemHightest = 0;
          // No gap is added after the row that ends with the last child.
          if (i < getChildCount() - 1) {
            viewHight += mItemVpadding;
          }
        }
      }
      // 结束后仍有未添加到总高度的孩子
      if (itemHightest > 0) {
        // A partial last row never reaches the mRow - 1 check, so its height is added here.
        viewHight += itemHightest;
      }
      viewHight += getPaddingBottom();
      hightSize = viewHight;
    }
    setMeasuredDimension(widthSize, hightSize);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Places children left to right with mItemHpadding between them, top aligned in their row;
    // after every mRow-th child it moves down by the row's tallest height plus mItemVpadding and
    // returns to the left padding.
    int top = getPaddingTop();
    int left = getPaddingLeft();
    // 记录一行中最高的View的高度
    int itemHightest = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getMeasuredHeight() > itemHightest) {
        itemHightest = child.getMeasuredHeight();
      }
      int childTop = top;
      int childLeft = left;
      left += child.getMeasuredWidth();
      left += mItemHpadding;
      if (i % mRow == mRow - 1) {
        top += itemHightest;
        itemHightest = 0;
        top += mItemVpadding;
        left = getPaddingLeft();
      }
      child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop
          + child.getMeasuredHeight());
    }
  }
}
