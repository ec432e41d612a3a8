/*
 * Shows search-history keywords as a vertical list of plain text rows. getItemHolder gives each
 * row an ItemHolder. The holder's initView builds a single styled TextView, and refreshView then
 * copies the row's keyword string into it.
 */
package com.selnovik.module.home.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.BaseViewHolder;
import com.selnovik.common.ui.recycleview.LinearAdapter;
import com.selnovik.common.util.UIUtil;

/**
 * 搜索历史列表控件
 */
public class HistoryAdapter extends LinearAdapter<String> {

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<String> getItemHolder() {
        // A new holder is returned on every call, and each one owns its own TextView.
        return new ItemHolder(mContext);
    }

    public static class ItemHolder extends BaseViewHolder<String> {

        private TextView mTv;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            // The row is built in code rather than inflated: 10dp of vertical padding, 14dp text,
            // a text colour taken from a selector resource, and the history icon placed to the
            // left of the text.
            mTv = new TextView(mContext);
            mTv.setPadding(0, UIUtil.dip2px(10), 0, UIUtil.dip2px(10));
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTv.setTextColor(UIUtil.getColor(R.color.selector_color_text_dark));
            mTv.setCompoundDrawablesWithIntrinsicBounds(UIUtil.getDrawable(R.mipmap.ic_search_history), null, null, null);
            return mTv;
        }

        @Override
        public void refreshView() {
            // mInfo is the row's keyword string, and mTv must already have been created by
            // initView.
            mTv.setText(mInfo);
        }
    }
}
