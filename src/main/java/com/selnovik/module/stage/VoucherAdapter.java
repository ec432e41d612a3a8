/*
 * Shows vouchers as rows, each with a radio button, and lets the user pick at most one of them
 * when choosing is switched on. Single choice is kept through each voucher's isSelected flag and
 * the list of every holder this adapter has made. When a row's button is checked, the other
 * holders' flags are cleared and those rows are redrawn. The mIsChoose flag is read only inside
 * refreshView, so setCanChoose takes effect the next time a row is drawn.
 */
package com.selnovik.module.stage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WalletInfo;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends RecyclerViewAdapter<WalletInfo.Voucher> {

    /**
     * False until setCanChoose(true), so rows start grey and untappable.
     */
    private boolean mIsChoose = false;
    /**
     * Every holder this adapter has created; nothing removes them. The check listener walks this
     * list to clear the other rows.
     */
    private List<ItemHolder> itemHolders = new ArrayList<>();

    public VoucherAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Stores the flag only; rows already on screen keep their look until their refreshView runs
     * again.
     */
    public void setCanChoose(boolean isChoose) {
        this.mIsChoose = isChoose;
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        ItemHolder itemHolder = new ItemHolder(mContext);
        if (!itemHolders.contains(itemHolder)) {
            itemHolders.add(itemHolder);
        }
        return itemHolder;
    }

    /**
     * Binds one voucher (mInfo) to a row and keeps that row's selection in step with the other
     * rows.
     */
    public class ItemHolder extends RecyclerViewHolder<WalletInfo.Voucher> {

        private View mRootView;
        @InjectUtil.From(R.id.cb_choose)
        private RadioButton cb_choose;
        @InjectUtil.From(R.id.tv_price1)
        private TextView tv_price1;
        @InjectUtil.From(R.id.tv_price2)
        private TextView tv_price2;
        @InjectUtil.From(R.id.tv_price)
        private TextView tv_price;
        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
        @InjectUtil.From(R.id.v_bottom_line)
        private View v_bottom_line;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            mRootView = UIUtil.inflate(mContext, R.layout.activity_stage_pay_vaucher_holder);
            // Fills the annotated fields from the inflated row, so this must run before cb_choose
            // gets its listener below.
            InjectUtil.inject(this, mRootView);

            cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check acts. An uncheck, such as refreshView's setChecked(false) on
                    // another row, falls through without touching any flag.
                    if (isChecked) {
                        for (ItemHolder holder : itemHolders) {
                            // The buttons sit in separate rows, so nothing else unchecks them;
                            // this loop clears each other selected voucher and redraws its row.
                            if (holder != ItemHolder.this && holder.getData().isSelected) {
                                holder.getData().isSelected = false;
                                holder.refreshView();
                            }
                        }

                        // Set after the loop, so this voucher ends up as the only one flagged
                        // among the holders.
                        mInfo.isSelected = true;
                    }
                }
            });

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap checks the button and so fires the listener above; a RadioButton
                    // that is already checked stays checked.
                    cb_choose.performClick();
                }
            });
            return mRootView;
        }

        @Override
        public void refreshView() {
            tv_price.setText("" + mInfo.money);
            tv_content.setText(mInfo.content);
            tv_time.setText(DateUtil.longToStr(mInfo.beginTime, "yyyy/MM/dd") + " - " + DateUtil.longToStr(mInfo.endTime, "yyyy/MM/dd"));
            // This fires the listener, so binding a selected voucher also clears the selection on
            // the other rows.
            cb_choose.setChecked(mInfo.isSelected);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom_line.getLayoutParams();
            // With one header row ahead of the data, as WalletActivity sets, the last voucher sits
            // at position size. For example, three vouchers take positions 1 to 3, so only
            // position 3 gets a full-width line and the others are indented by 16dp.
            if (getAdapterPosition() == VoucherAdapter.this.getData().size()) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(UIUtil.dip2px(16), 0, 0, 0);
            }
            v_bottom_line.setLayoutParams(layoutParams);

            int blackColor = UIUtil.getColor(R.color.color_text_black_normal);
            int blueColor = UIUtil.getColor(R.color.color_text_blue_normal);
            int grayColor = UIUtil.getColor(R.color.color_text_gray_normal);
            // The root view is enabled while choosing, so a tap on the row picks its voucher, and
            // disabled otherwise, so a grey row takes no tap.
            if (mIsChoose) {
                tv_price1.setTextColor(blackColor);
                tv_price2.setTextColor(blackColor);
                tv_price.setTextColor(blueColor);
                tv_content.setTextColor(blackColor);
                tv_time.setTextColor(grayColor);
                // Disabling the button also stops it from being checked directly.
                cb_choose.setEnabled(true);
                mRootView.setEnabled(true);
            } else {
                tv_price1.setTextColor(grayColor);
                tv_price2.setTextColor(grayColor);
                tv_price.setTextColor(grayColor);
                tv_content.setTextColor(grayColor);
                tv_time.setTextColor(grayColor);
                cb_choose.setEnabled(false);
                mRootView.setEnabled(false);
            }
        }
    }
}
