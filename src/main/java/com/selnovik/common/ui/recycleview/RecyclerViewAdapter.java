/*
 * Adapts a list of data to a RecyclerView, with an optional header view at position 0 and an
 * optional footer view at the last position. getItemCount adds one slot for each non-null header
 * or footer to the data size. getItemViewType sorts each position into header, footer or the
 * subclass's getItemType. onCreateViewHolder wraps the header or footer in a HeaderFooterHolder
 * and hands every other type to onCreateHolder. onBindViewHolder stretches the header and footer
 * across the list and passes each data item to the holder's setData, shifted by one when a header
 * exists.
 */
package com.selnovik.common.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.selnovik.common.util.ArrayUtil;

import java.util.List;

/**
 * RecyclerView列表Adapter
 */
public abstract class RecyclerViewAdapter<Data> extends RecyclerView.Adapter<RecyclerViewHolder> {


    /**
     * Codes 0 and 1 belong to the header and footer. An override of getItemType that returns
     * either of them at an item position makes onCreateViewHolder build a HeaderFooterHolder for
     * that item.
     */
    public static final int TYPE_HEADER_VIEW = 0;
    public static final int TYPE_FOOTER_VIEW = 1;
    public static final int TYPE_ITEM_VIEW = 2;


    /**
     * setData stores the caller's list by reference, so later changes the caller makes to that
     * list need a notify call before they show.
     */
    protected List<Data> mDatas;
    protected Context mContext;

    /**
     * onBindViewHolder reads this view's layout manager for header and footer rows, so a layout
     * manager must be set before binding.
     */
    protected RecyclerView mRecyclerView;
    //顶部视图
    private View mHeaderView;
    //底部视图
    private View mFooterView;
    //item 点击监听
    private OnItemClickListener mOnItemClickListener;


    public RecyclerViewAdapter(Context context,RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView=recyclerView;
    }

    /**
     * 设置头部视图
     *
     * @param view
     */
    public void setHeaderView(View view) {
        this.mHeaderView = view;
    }

    /**
     * 设置底部视图
     *
     * @param view
     */
    public void setFooterView(View view) {
        this.mFooterView = view;
    }


    /**
     * 设置数据
     *
     * @param datas
     */
    public void setData(List<Data> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<Data> getData() {
        return mDatas;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the one stored View, so each of those views can be
        // attached to only one row.
        return viewType == TYPE_HEADER_VIEW ? new HeaderFooterHolder(mContext, mHeaderView) : viewType ==
                TYPE_FOOTER_VIEW ? new HeaderFooterHolder(mContext, mFooterView) : onCreateHolder(viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);

        if (type == TYPE_HEADER_VIEW || type == TYPE_FOOTER_VIEW) {
            // A header or footer view with no params gets the manager's defaults, and foreign
            // params are converted. Under a StaggeredGridLayoutManager this yields its own
            // LayoutParams type, which the cast further down relies on.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = mRecyclerView.getLayoutManager().generateDefaultLayoutParams();
            } else {
                if (!(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
                    layoutParams = mRecyclerView.getLayoutManager().generateLayoutParams(layoutParams);
                }
            }
            // GridLayoutManager extends LinearLayoutManager, so it also takes this branch. The row
            // fills the cross axis: the width when vertical, the height when horizontal.
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager)
                        mRecyclerView.getLayoutManager();
                if (lm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager
                        .LayoutParams) layoutParams;
                // Makes the header or footer span every column instead of sitting in one.
                params.setFullSpan(true);
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Only data positions reach here. Header and footer holders never get setData.
            holder.setData(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: header, footer and 5 items give 7. Only a footer with no data gives 1.
        int num = 0;
        if (mHeaderView != null) {
            num++;
        }

        if (mFooterView != null) {
            num++;
        }
        if (!ArrayUtil.isEmpty(mDatas)) {
            num = num + mDatas.size();
        }
        return num;
    }

    /**
     * Example with a header, a footer and 5 items (count 7): position 0 is the header, 6 is the
     * footer, and 1 to 5 go to getItemType. With a footer and no data, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 首先判断是否需要展示顶部View
        return position == 0 && mHeaderView != null ? TYPE_HEADER_VIEW : position == (getItemCount() - 1) && mFooterView != null ? TYPE_FOOTER_VIEW : getItemType(position);
    }

    /**
     * 获取Item类型
     */
    public int getItemType(int position) {
        // The default gives every data row the single type 2.
        return TYPE_ITEM_VIEW;
    }

    /**
     * onCreateViewHolder
     *
     * @param viewType
     * @return
     */
    public abstract RecyclerViewHolder onCreateHolder(int viewType);

    /**
     * 由于有Header或者Footer会影响索引，因此在这个方法中进行处理并返回
     *
     * @param position
     * @return
     */
    public Data getItem(int position) {
        // With a header, adapter position 3 maps to data index 2. The footer lies after all data,
        // so it needs no shift.
        int newPosition = mHeaderView != null ? position - 1 : position;
        return mDatas.get(newPosition);
    }


    /**
     * The listener is only stored here; nothing in this class calls it.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }


    /**
     * Takes a ready-made view, so initView returns null and refreshView does nothing. No data is
     * ever bound to it.
     */
    public class HeaderFooterHolder extends RecyclerViewHolder<String> {

        public HeaderFooterHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        public View initView() {
            return null;
        }

        @Override
        public void refreshView() {

        }

    }

    /**
     * Item点击监听
     */
    public interface OnItemClickListener {
        public void onItemClick(RecyclerView parent, View view, int position);
    }

}
