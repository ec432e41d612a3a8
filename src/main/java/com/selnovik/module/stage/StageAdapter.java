/*
 * Paged list adapter for stage entries. Each row shows an image and a line of text from a PageData
 * item. A tap opens whichever activity ConvertUtils maps the item's sourceType to, and passes
 * sourceId as the "id" extra.
 */
package com.selnovik.module.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ConvertUtils;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.PageData;

public class StageAdapter extends LoadMoreAdapter<PageData> {

    public StageAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int type) {
        // The view type is ignored, so every row is an ItemHolder inflated from the same layout.
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<PageData> implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;

        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.fragment_stage_list_holder);
            InjectUtil.inject(this, view);
            // The whole row is the click target, not just the image or the text.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // The row text comes from moreData and the image from imageUrlCdn.
            tv_title.setText(mInfo.moreData);

            ImageUtil.load(mContext, iv_icon, mInfo.imageUrlCdn);
        }

        @Override
        public void onClick(View v) {
            // A sourceType with no mapped activity yields null, and the tap then does nothing.
            Class<? extends Activity> aClass = ConvertUtils.convertTypeToActivityClass(mInfo.sourceType);
            if (aClass != null) {
                Intent intent = new Intent(mContext, aClass);
                intent.putExtra("id", mInfo.sourceId);
                mContext.startActivity(intent);
            }
        }
    }

}
