/*
 * Renders orders as RecyclerView rows, each holding a nested vertical list of the order's goods.
 * ItemHolder fills in the order number, a status label, the creation time and a total computed
 * from the goods. It then passes the goods list to its own RetailAdapter, which feeds the row's
 * ListLinearLayout. RetailHolder shows one goods line's name, quantity and image, and getView
 * reuses a holder through the view tag when handed a recycled view.
 */
package com.selnovik.module.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.OrderListInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MyOrderListAdapter extends LoadMoreAdapter<OrderListInfo> {

    public MyOrderListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    /**
     * One holder per order row. It owns a RetailAdapter that lives as long as the row and is given
     * new goods on every bind.
     */
    public class ItemHolder extends RecyclerViewHolder<OrderListInfo> {

        @InjectUtil.From(R.id.tv_order_num)
        private TextView tv_order_num;
        @InjectUtil.From(R.id.tv_order_status)
        private TextView tv_order_status;
        @InjectUtil.From(R.id.tv_order_time)
        private TextView tv_order_time;
        @InjectUtil.From(R.id.tv_order_price)
        private TextView tv_order_price;
        @InjectUtil.From(R.id.ll_order_list)
        private ListLinearLayout ll_order_list;
        private RetailAdapter mAdapter;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_order_list_holder);
            InjectUtil.inject(this, view);
            // Explicit RecyclerView layout params give the row full width and content height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            mAdapter = new RetailAdapter();
            // Goods are stacked top to bottom inside the row.
            ll_order_list.setOrientation(LinearLayout.VERTICAL);
            ll_order_list.setAdapter(mAdapter);
            return view;
        }

        @Override
        public void refreshView() {
            tv_order_num.setText("订单编号: " + mInfo.orderId);

            // Maps status codes to labels: 0 unpaid, 1 not yet picked up, 2 picked up, -1
            // cancelled. Any other code clears the label, so a reused row shows no stale text.
            if (mInfo.status == 0) {
                tv_order_status.setText("未支付");
            } else if (mInfo.status == 1) {
                tv_order_status.setText("未取货");
            } else if (mInfo.status == 2) {
                tv_order_status.setText("已取货");
            } else if (mInfo.status == -1) {
                tv_order_status.setText("已取消");
            } else {
                tv_order_status.setText("");
            }
            tv_order_time.setText(DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));

            // Totals quantity and price over every goods line. With lines of 2 at 3.5 and 1 at 4,
            // count is 3 and billSum is 2 × 3.5 + 1 × 4 = 11.
            int count = 0;
            BigDecimal billSum = new BigDecimal(0);
            for (OrderListInfo.Goods goods : mInfo.orderGoodsList) {
                count += goods.goodsCount;
                // Each line's price times count is accumulated as a BigDecimal and only turned
                // into a double for display.
                billSum = billSum.add(new BigDecimal(goods.goodsInfoSummary.salePrice).multiply(new BigDecimal(goods.goodsCount)));
            }
            // Locale.US fixes '.' as the decimal separator, so the formatted text can be parsed by
            // Double.valueOf whatever the device locale.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            // The total is rounded to two places, half-even, then reparsed as a Double, so
            // trailing zeros drop from the shown figure: 11 formats as 11.00 and is shown as 11.0,
            // while 12.5 shows as 12.5.
            tv_order_price.setText("共" + count + "件商品 合计:￥" + Double.valueOf(df.format(billSum.doubleValue())) + "元");
            // The nested list is rebound with this order's goods on every bind.
            mAdapter.setData(mInfo.orderGoodsList);
        }
    }

    /**
     * A plain BaseAdapter feeding the row's ListLinearLayout. It has no context of its own and
     * uses the outer adapter's mContext for its holders.
     */
    public class RetailAdapter extends BaseAdapter {

        private List<OrderListInfo.Goods> mInfos;

        /**
         * Keeps a reference to the given list, then notifies observers of the change.
         */
        public void setData(List<OrderListInfo.Goods> infos) {
            mInfos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData is called, or after it is given null, the adapter reports no items.
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return mInfos != null ? mInfos.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View contentView, ViewGroup viewGroup) {
            RetailHolder holder = null;
            // A passed view is reused only if its tag is a RetailHolder, which
            // RetailHolder.initView sets. Any other view is ignored and a new holder is inflated.
            if (contentView != null && contentView.getTag() != null && contentView.getTag() instanceof RetailHolder) {
                holder = (RetailHolder) contentView.getTag();
            } else {
                holder = new RetailHolder(mContext);
            }
            holder.setData(mInfos.get(pos));
            return holder.getRootView();
        }

        public class RetailHolder extends BaseHolder<OrderListInfo.Goods> {

            @InjectUtil.From(R.id.tv_count)
            private TextView tv_count;
            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;
            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;


            public RetailHolder(Context context) {
                super(context);
            }

            @Override
            protected View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_mine_order_list_retail);
                InjectUtil.inject(this, view);
                // Tagging the root with this holder is what lets getView find and reuse it.
                view.setTag(this);
                return view;
            }

            @Override
            public void refreshView() {
                // The name and image come from goodsInfoSummary; the quantity comes from the goods
                // line itself.
                tv_name.setText(mInfo.goodsInfoSummary.name);
                tv_count.setText("数量: " + mInfo.goodsCount);
                ImageUtil.load(mContext, iv_icon, mInfo.goodsInfoSummary.homeShowImgCdn);
            }
        }
    }
}
