/*
 * Binds JourneyInfo entries to rows of a load-more RecyclerView. Each row shows the author's name
 * and avatar, the post text, its creation time, and photos in nine slots grouped under three row
 * containers. ItemHolder inflates the row once, collects the nine photo views into an ordered list
 * and registers itself as their click listener. refreshView then fills the row for the current
 * mInfo. A tap on a photo opens PictureDetailActivity with that photo's URL and the full URL list.
 */
package com.selnovik.module.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.JourneyInfo;
import com.selnovik.module.picture.PictureDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyJourneyAdapter extends LoadMoreAdapter<JourneyInfo> {

    public MyJourneyAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // Every view type gets the same ItemHolder.
        return new ItemHolder(mContext);
    }

    /**
     * The holder implements the click listener itself, so one onClick serves all nine photo views.
     */
    public class ItemHolder extends RecyclerViewHolder<JourneyInfo> implements View.OnClickListener {

        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;
        @InjectUtil.From(R.id.tv_update)
        private TextView tv_update;
        @InjectUtil.From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        @InjectUtil.From(R.id.ll_photo_layout1)
        private LinearLayout ll_photo_layout1;
        @InjectUtil.From(R.id.ll_photo_layout2)
        private LinearLayout ll_photo_layout2;
        @InjectUtil.From(R.id.ll_photo_layout3)
        private LinearLayout ll_photo_layout3;
        @InjectUtil.From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @InjectUtil.From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @InjectUtil.From(R.id.iv_photo3)
        private ImageView iv_photo3;
        @InjectUtil.From(R.id.iv_photo4)
        private ImageView iv_photo4;
        @InjectUtil.From(R.id.iv_photo5)
        private ImageView iv_photo5;
        @InjectUtil.From(R.id.iv_photo6)
        private ImageView iv_photo6;
        @InjectUtil.From(R.id.iv_photo7)
        private ImageView iv_photo7;
        @InjectUtil.From(R.id.iv_photo8)
        private ImageView iv_photo8;
        @InjectUtil.From(R.id.iv_photo9)
        private ImageView iv_photo9;
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        /**
         * Photo views in display order. A view's index here is the index of the URL it stands for,
         * which is how a tap is mapped back to a picture.
         */
        private List<ImageView> mImageViews;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_journey_list_holder);
            // Injection must come before the list is filled; otherwise the iv_photo fields would
            // still be null when added.
            InjectUtil.inject(this, view);
            mImageViews = new ArrayList<>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            mImageViews.add(iv_photo4);
            mImageViews.add(iv_photo5);
            mImageViews.add(iv_photo6);
            mImageViews.add(iv_photo7);
            mImageViews.add(iv_photo8);
            mImageViews.add(iv_photo9);
            // Each photo view starts hidden and shares this holder as its click listener.
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
                mImageViews.get(i).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.userShow.nickName);
            tv_title.setText(mInfo.content);
            tv_update.setText(DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));
            ImageUtil.load(mContext, iv_icon, mInfo.userShow.avatarCdn);

            // pictureCdn is split into one URL per photo, and an empty result hides the whole
            // photo block.
            List<String> urls = ImageUtil.splitImageUrl(mInfo.pictureCdn);
            if (ArrayUtil.isEmpty(urls)) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                // A row container is shown only when some photo reaches it. With 5 URLs, 5 > 0 and
                // 5 > 3 show rows one and two, while 5 > 6 is false, so row three is gone.
                ll_photo_layout1.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
                ll_photo_layout2.setVisibility(urls.size() > 3 ? View.VISIBLE : View.GONE);
                ll_photo_layout3.setVisibility(urls.size() > 6 ? View.VISIBLE : View.GONE);
                // The ordered photo views and the URL list are handed to ImageUtil together.
                ImageUtil.load(mContext, mImageViews, urls);
            }
        }

        @Override
        public void onClick(View v) {
            // Only photo views register this listener, but the check still keeps any other view
            // from reaching onPhotoClick.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            }
        }

        private void onPhotoClick(View v) {
            // This URL list is split from picture, and the tapped view's position in mImageViews
            // picks its entry.
            List<String> urls = ImageUtil.splitImageUrl(mInfo.picture);
            int pos = mImageViews.indexOf(v);
            // Guards taps on a view past the end of the list: with 4 URLs, a tap on the fifth view
            // (index 4) does nothing.
            if (pos < urls.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", urls.get(pos));
                // The detail screen gets the tapped URL under "url" and the whole list under
                // "urls".
                intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                mContext.startActivity(intent);
            }
        }
    }
}
