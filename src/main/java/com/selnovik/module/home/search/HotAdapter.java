/*
 * Shows hot-search keywords as text cells for a grid container. Each cell is an ItemHolder that
 * builds a centred TextView with a selector background and a 30dp minimum height. refreshView
 * writes the keyword into that TextView.
 */
package com.selnovik.module.home.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.BaseViewHolder;
import com.selnovik.common.ui.recycleview.LinearAdapter;
import com.selnovik.common.util.UIUtil;

/**
 * 热门列表控件
 */
public class HotAdapter extends LinearAdapter<String> {

    public HotAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<String> getItemHolder() {
        return new ItemHolder(mContext);
    }

    public static class ItemHolder extends BaseViewHolder<String> {

        private TextView mTv;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            // The minimum height keeps short keywords the same size as longer ones, and the
            // gravity centres the text inside the cell's background.
            mTv = new TextView(mContext);
            mTv.setBackgroundResource(R.drawable.selector_sp_white_gray_radius);
            mTv.setMinHeight(UIUtil.dip2px(30));
            mTv.setGravity(Gravity.CENTER);
            return mTv;
        }

        @Override
        public void refreshView() {
            // mTv must already have been built by initView before the keyword is written into it.
            mTv.setText(mInfo);
        }
    }
}
