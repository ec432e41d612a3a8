/*
 * Shows the items of a purchase list in a RecyclerView, each row with an image, name, price and a
 * count that taps can raise or lower between 1 and 10. A count change is written into the row's
 * RetailInfo and then reported through RetailCountChangeListener, and the delete button reports
 * through OnRemoveClickListener. The adapter keeps every holder it creates so setEditMode can
 * slide all created rows at once, and each row applies the current mode again when it is bound.
 */
package com.selnovik.module.stage;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RetailInfo;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends RecyclerViewAdapter<RetailInfo> {
    private RetailCountChangeListener mListener;
    private OnRemoveClickListener mRemoveListener;
    /**
     * Current edit mode, read by each holder's refreshView so that rows bound after a mode change
     * match it.
     */
    private boolean mEdit = false;
    /**
     * Holds every holder made by onCreateHolder, so setEditMode can reach rows that were already
     * created without rebinding them.
     */
    private List<ItemHolder> itemHolders = new ArrayList<>();

    public PayAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        ItemHolder itemHolder = new ItemHolder(mContext);
        if(!itemHolders.contains(itemHolder)){
            itemHolders.add(itemHolder);
        }
        return itemHolder;
    }

    /**
     * Stores the mode first so later bindings use it, then pushes it to each kept holder, where
     * animate chooses between a 300 ms slide and an instant jump.
     */
    public void setEditMode(boolean edit, boolean animate) {
        mEdit = edit;
        for(ItemHolder holder : itemHolders){
            holder.edit(mEdit, animate);
        }
    }

    public void setRetailCountChangeListener(RetailCountChangeListener listener) {
        mListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        mRemoveListener = listener;
    }

    public class ItemHolder extends RecyclerViewHolder<RetailInfo> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView  tv_name;
        @InjectUtil.From(R.id.tv_price)
        private TextView  tv_price;
        @InjectUtil.From(R.id.tv_subtract)
        private TextView tv_subtract;
        @InjectUtil.From(R.id.tv_add)
        private TextView  tv_add;
        @InjectUtil.From(R.id.tv_count)
        private TextView  tv_count;
        @InjectUtil.From(R.id.tv_del)
        private TextView  tv_del;
        @InjectUtil.From(R.id.ll_item)
        private LinearLayout ll_item;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_stage_pay_holder);
            InjectUtil.inject(this, view);

            // One listener serves all three buttons, and onClick tells them apart by view
            // identity.
            tv_subtract.setOnClickListener(this);
            tv_add.setOnClickListener(this);
            tv_del.setOnClickListener(this);

            return view;
        }

        @Override
        public void refreshView() {
            ImageUtil.load(mContext, iv_icon, mInfo.homeShowImgCdn);
            tv_name.setText(mInfo.name);
            tv_price.setText(mInfo.salePrice + "");
            tv_count.setText(mInfo.count + "");

            // Applies the adapter's mode without animation, so a reused row jumps straight to the
            // right offset instead of sliding into place.
            edit(mEdit,false);
        }


        @Override
        public void onClick(View v) {
            if (v == tv_subtract) {
                onSubtractClick();
            } else if (v == tv_add) {
                onAddClick();
            } else if (v == tv_del) {
                onDelClick();
            }
        }

        private void onSubtractClick() {
            // The count stops at 1. With count 1 a tap only shows a toast, and with count 3 the
            // count becomes 2 and the listener is told.
            if (mInfo.count == 1) {
                UIUtil.showShortToast("商品的购买数量至少需要1件");
            } else {
                mInfo.count = mInfo.count - 1;
                mListener.onRetailCountChanged(mInfo);
            }
        }

        private void onAddClick() {
            // The upper bound is 10, the counterpart of the lower bound of 1 in onSubtractClick,
            // so at 10 the tap only shows a toast.
            if (mInfo.count == 10) {
                UIUtil.showShortToast("商品的购买数量不能超过10件");
            } else {
                mInfo.count = mInfo.count + 1;
                mListener.onRetailCountChanged(mInfo);
            }
        }

        private void onDelClick() {
            // The remove listener may be unset, in which case the tap does nothing.
            if (mRemoveListener != null) {
                mRemoveListener.onRemoveClick(mInfo);
            }
        }

        /**
         * Edit mode moves ll_item 100 dp to the left and enables tv_del, and leaving it moves the
         * row back to 0 and disables tv_del, so the delete button only responds in edit mode.
         */
        public void edit(boolean edit, boolean anim) {
            ViewCompat.animate(ll_item)
                      .translationX(edit ? UIUtil.dip2px(-100) : UIUtil.dip2px(0))
                      .setDuration(anim ? 300 : 0)
                      .start();
              tv_del.setEnabled(edit);
        }
    }

    public interface RetailCountChangeListener {
        void onRetailCountChanged(RetailInfo info);
    }

    public interface OnRemoveClickListener{
        void onRemoveClick(RetailInfo info);
    }
}
