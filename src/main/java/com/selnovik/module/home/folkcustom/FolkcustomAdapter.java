/*
 * Binds Folkcustom items to list rows that show a title and an image; tapping the image starts
 * FolkcustomDetailActivity with the item's nation as its title and the item's id.
 */
package com.selnovik.module.home.folkcustom;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Folkcustom;

/**
 * 民俗风情
 */
public class FolkcustomAdapter extends RecyclerViewAdapter<Folkcustom>{

    public FolkcustomAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // Every row uses the same holder, so viewType is not consulted.
        return new ItemHolder(mContext);
    }

    /**
     * item holder
     */
    public class ItemHolder extends RecyclerViewHolder<Folkcustom> implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_item)
        private ImageView iv_item;

        @InjectUtil.From(R.id.tv_item_title)
        private TextView tv_item_title;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_folkcustom_list_holder);
            InjectUtil.inject(this, view);
            // Only the image takes clicks; tapping the title text does not open the detail screen.
            iv_item.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // Reads mInfo, the item bound to this row, for both the caption and the image address.
            tv_item_title.setText(mInfo.nation);
            ImageUtil.load(mContext,iv_item,mInfo.nationPicCdn);
        }

        @Override
        public void onClick(View v) {
            // The extra keys title and id are the ones FolkcustomDetailActivity reads in
            // checkData; an id of 0 there makes that screen close at once.
            Intent intent  = new Intent(mContext,FolkcustomDetailActivity.class);
            intent.putExtra("title",mInfo.nation);
            intent.putExtra("id",mInfo.id);
            mContext.startActivity(intent);
        }
    }
}
