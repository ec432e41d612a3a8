/*
 * Binds guide entries to rows of a load-more RecyclerView, with one ItemHolder layout for every
 * position. Each row shows the title, author, view count and cover image. Tapping a row opens
 * RaiderDetailActivity, and when that screen returns RESULT_OK, which it sets after loading the
 * detail, the row's view count is raised by one locally and the row is rebound.
 */
package com.selnovik.module.home.raider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RaiderInfo;

public class RaiderAdapter extends LoadMoreAdapter<RaiderInfo> {

    public RaiderAdapter(Context context, RecyclerView view) {
        super(context, view);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<RaiderInfo> implements View.OnClickListener {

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
            View view = UIUtil.inflate(mContext, R.layout.activity_raider_list_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            // Rows take the list's full width and their own content height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.title);
            // userShow must be non-null for every item, or binding the author throws.
            tv_author.setText("作者: " + mInfo.userShow.nickName);
            tv_browse.setText("浏览数: " + mInfo.viewCount);
            ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RaiderDetailActivity.class);
            intent.putExtra("id", mInfo.id);
            intent.putExtra("title", mInfo.title);
            ((BaseActivity) mContext).startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The count is raised on the shared RaiderInfo object, so the change lasts
                        // until a reload replaces the list data.
                        mInfo.viewCount += 1;
                        refreshView();
                    }
                }
            });
        }

    }


}
