/*
 * Binds wallet vouchers to rows of a load-more list. onCreateHolder gives every row an ItemHolder,
 * which inflates the item layout, injects its annotated TextViews, and fills them from its bound
 * voucher in refreshView.
 */
package com.selnovik.module.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WalletInfo;

public class MyWalletAdapter extends LoadMoreAdapter<WalletInfo.Voucher> {
    
    public MyWalletAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }
    
    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }
    
    public class ItemHolder extends RecyclerViewHolder<WalletInfo.Voucher>
        implements View.OnClickListener {
         
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
         
        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;
         
        @InjectUtil.From(R.id.tv_price)
        private TextView tv_price;
         
        public ItemHolder(Context context) {
            super(context);
        }
        
        @Override
        public View initView() {
            // inject fills the @InjectUtil.From fields from this view, so it must run before
            // refreshView reads them.
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_wallet_item);
            InjectUtil.inject(this, view);
            // Explicit RecyclerView layout params make each row span the list's width and wrap its
            // height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }
        
        @Override
        public void refreshView() {
            // The int cast truncates toward zero, so a money value of 9.9 is shown as "9".
            tv_price.setText(((int) mInfo.money) + "");
            tv_content.setText(mInfo.content + "");
            // Shows the validity period as two yyyy/MM/dd dates joined by " - ".
            tv_time.setText(DateUtil.longToStr(mInfo.beginTime, "yyyy/MM/dd") + " - "
                + DateUtil.longToStr(mInfo.endTime, "yyyy/MM/dd"));
        }
        
        @Override
        public void onClick(View v) {
        }
        
    }
    
}
