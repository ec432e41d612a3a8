/*
 * Lists location entries in a RecyclerView, and each row shows one of three layouts picked by the
 * entry's type: an index key, a city or a town. Only the town part of a row reacts to taps. A tap
 * hands the town's name back as the hosting screen's result and closes that screen.
 */
package com.selnovik.module.home.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Town;

public class LocateAdapter extends RecyclerViewAdapter<Town.TownWrapper> {

    public LocateAdapter(Context ctx, RecyclerView recycler) {
        super(ctx, recycler);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int type) {
        return new ItemHolder(mContext);
    }

    /**
     * One holder is built per row view and is rebound through refreshView as rows scroll; mInfo is
     * the entry currently bound to it.
     */
    public class ItemHolder extends RecyclerViewHolder<Town.TownWrapper> implements View.OnClickListener {

        @InjectUtil.From(R.id.fl_key)
        private FrameLayout fl_key;

        @InjectUtil.From(R.id.tv_key)
        private TextView tv_key;

        @InjectUtil.From(R.id.ll_city)
        private LinearLayout ll_city;

        @InjectUtil.From(R.id.tv_city)
        private TextView tv_city;

        @InjectUtil.From(R.id.ll_town)
        private LinearLayout ll_town;

        @InjectUtil.From(R.id.tv_town)
        private TextView tv_town;

        public ItemHolder(Context ctx) {
            super(ctx);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_locate_list_holder);
            // Injection must follow inflation so the annotated fields resolve against this row's
            // views, because refreshView and the click code use those fields.
            InjectUtil.inject(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The row takes the full width and its height comes from its content, so each row
            // spans the list.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // Only the town layout gets this holder as its listener, so taps on key and city rows
            // do nothing.
            ll_town.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // All three parts are hidden first because a recycled holder may still show the layout
            // of the entry it held before. An entry whose type is not 0, 1 or 2 then shows no part
            // at all.
            fl_key.setVisibility(View.GONE);
            ll_city.setVisibility(View.GONE);
            ll_town.setVisibility(View.GONE);
            if (mInfo.type == 0) {
                fl_key.setVisibility(View.VISIBLE);
                tv_key.setText(mInfo.name);
            } else if (mInfo.type == 1) {
                ll_city.setVisibility(View.VISIBLE);
                tv_city.setText(mInfo.name);
            } else if (mInfo.type == 2) {
                ll_town.setVisibility(View.VISIBLE);
                tv_town.setText(mInfo.name);
            }
        }

        @Override
        public void onClick(View v) {
            // The cast assumes the adapter was created with a BaseActivity as its context; any
            // other context type throws ClassCastException here.
            BaseActivity activity = (BaseActivity) mContext;
            Intent intent = new Intent();
            // The caller reads the chosen name from the "town" extra of the result Intent, and
            // finishing right after setResult delivers it.
            intent.putExtra("town", mInfo.name);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
