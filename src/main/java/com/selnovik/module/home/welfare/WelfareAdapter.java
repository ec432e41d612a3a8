/*
 * Binds welfare items to list rows for the paged list in WelfareActivity, extending
 * LoadMoreAdapter for the load-more behaviour. Each row is an ItemHolder that inflates its layout,
 * injects its views and shows the cover image, title and a status label. Tapping the cover opens
 * WelfareDetailActivity for that item.
 */
package com.selnovik.module.home.welfare;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WelfareInfo;

public class WelfareAdapter extends LoadMoreAdapter<WelfareInfo> {

    public WelfareAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // Every row uses the same holder type, whatever the viewType.
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<WelfareInfo>
            implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_status)
        private TextView tv_status;
        @InjectUtil.From(R.id.tv_des)
        private TextView tv_des;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_welfare_list_holder);
            // Injection must come before the listener is attached, since iv_icon is only filled in
            // by inject.
            InjectUtil.inject(this, view);
            iv_icon.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
            tv_des.setText(mInfo.title);

            // The status label is shown only when status is exactly "1"; any other value, or an
            // empty or null one, hides it with GONE so it takes no space.
            if (!TextUtils.isEmpty(mInfo.status)
                    && "1".equals(mInfo.status)) {
                tv_status.setVisibility(View.VISIBLE);
            } else {
                tv_status.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, WelfareDetailActivity.class);
            // WelfareDetailActivity reads this "id" extra and closes itself if it is missing or 0.
            intent.putExtra("id", mInfo.id);
            mContext.startActivity(intent);
        }
    }
}
