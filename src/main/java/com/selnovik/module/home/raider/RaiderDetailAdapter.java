/*
 * Shows a list of CommentInfo records in a RecyclerView, one row per comment. Each ItemHolder
 * builds its row once in initView, binds its annotated view fields through InjectUtil, and fills
 * them from its current mInfo in refreshView. A tap on any row opens RaiderDetailActivity with no
 * extras.
 */
package com.selnovik.module.home.raider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.CommentInfo;

public class RaiderDetailAdapter extends RecyclerViewAdapter<CommentInfo> {

    public RaiderDetailAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // viewType is ignored, so every row uses the same holder and layout.
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<CommentInfo> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View itemView = UIUtil.inflate(mContext, R.layout.activity_raider_comment_holder);
            // This fills the @From fields from itemView, and refreshView reads those fields, so it
            // has to happen before any refresh.
            InjectUtil.inject(this, itemView);

            itemView.setOnClickListener(this);
            // Explicit RecyclerView params make each row span the list's width and take its
            // content's height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            return itemView;
        }

        @Override
        public void refreshView() {
            // userShow is read without a null check, so each CommentInfo bound here needs one.
            tv_name.setText(mInfo.userShow.nickName);
            tv_time.setText(DateUtil.getTimeString(mInfo.createTime));
            tv_content.setText(mInfo.content);
            ImageUtil.load(mContext, iv_icon, mInfo.userShow.avatarCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RaiderDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

}
