/*
 * Shows a user's raider entries as list rows inside a LoadMoreAdapter, with one ItemHolder per
 * row. Each holder inflates its row and fills the injected views from its RaiderInfo: title,
 * author nickname, view count and cover image. A tap on the row opens RaiderDetailActivity with
 * the item's title and id as extras.
 */
package com.selnovik.module.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RaiderInfo;
import com.selnovik.module.home.raider.RaiderDetailActivity;

public class MyRaiderAdapter extends LoadMoreAdapter<RaiderInfo> {

    public MyRaiderAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // Every view type gets the same holder, so viewType is ignored.
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<RaiderInfo> implements View.OnClickListener{

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;

        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;

        @InjectUtil.From(R.id.tv_author)
        private TextView tv_author;

        @InjectUtil.From(R.id.tv_browse)
        private TextView tv_browse;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_raider_list_holder);
            // The @From fields are filled from this inflated row, and refreshView and onClick rely
            // on them, so injection has to follow inflation.
            InjectUtil.inject(this, view);

            view.setOnClickListener(this);
            // Explicit RecyclerView params make each row span the list width and size to its
            // content height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.title);
            // userShow must be non-null here, since its nickName is read without a check.
            tv_author.setText("作者: "+mInfo.userShow.nickName);
            tv_browse.setText("浏览数: "+mInfo.viewCount);
            ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RaiderDetailActivity.class);
            intent.putExtra("title", mInfo.title);
            // Only title and id are passed, so the detail screen gets nothing else from this row.
            intent.putExtra("id", mInfo.id);
            mContext.startActivity(intent);
        }
    }
}
