/*
 * Renders seek posts as RecyclerView rows for a LoadMoreAdapter and routes taps on them. Each
 * ItemHolder binds a SeekInfo to title, content, author, time, view count, avatar and up to three
 * photo slots. A tap on a photo opens PictureDetailActivity, and a tap elsewhere on the row opens
 * SeekDetailActivity for a result. The adapter-level mTitle, set through setTitle, is shared by
 * all holders and sent as the detail screen's title.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.SeekInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.module.seek.SeekDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MySeekAdapter extends LoadMoreAdapter<SeekInfo> {

    /**
     * Stays null until setTitle is called, and in that case the detail screen gets a null title
     * extra.
     */
    private String mTitle;

    public MySeekAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<SeekInfo> implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;

        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;

        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;

        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;

        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;

        @InjectUtil.From(R.id.tv_count)
        private TextView tv_count;

        @InjectUtil.From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;

        @InjectUtil.From(R.id.iv_photo1)
        private ImageView iv_photo1;

        @InjectUtil.From(R.id.iv_photo2)
        private ImageView iv_photo2;

        @InjectUtil.From(R.id.iv_photo3)
        private ImageView iv_photo3;

        /**
         * Holds the three photo slots in display order, so a slot's index matches the index of its
         * URL.
         */
        private List<ImageView> mImageViews;

        /**
         * Kept so onClick can tell a tap on the row itself from a tap on a photo.
         */
        private View mItemView;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_seek_list_holder);
            InjectUtil.inject(this, view);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);


            view.setOnClickListener(this);
            mImageViews = new ArrayList<>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            // The row and each photo slot share this holder as their listener, and onClick tells
            // them apart.
            for (int i=0; i<mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
            }
            mItemView = view;
            return view;
        }

        @Override
        public void refreshView() {
            tv_title.setText(mInfo.title);
            tv_content.setText(mInfo.content);
            tv_name.setText(mInfo.userShow.nickName);
            // Formats createTime as month and day followed by H:mm:ss.
            tv_time.setText(DateUtil.longToStr(mInfo.createTime, "M月d日 H:mm:ss"));
            tv_count.setText(""+mInfo.viewCount);

            List<String> strings = ImageUtil.splitImageUrl(mInfo.imageCdn);
            // With no image URLs, the whole photo row is hidden instead of showing empty slots.
            if (ArrayUtil.isEmpty(strings)) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                ImageUtil.load(mContext, mImageViews, strings);
            }

            ImageUtil.load(mContext, iv_icon, mInfo.userShow.avatarCdn);
        }

        @Override
        public void onClick(View v) {
            // Photo slots are checked before the row, since they sit inside it and each has its
            // own listener.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            } else if (v == mItemView) {
                onItemViewClick();
            }
        }

        private void onItemViewClick() {
            Intent intent = new Intent(mContext, SeekDetailActivity.class);
            intent.putExtra("title", mTitle);
            intent.putExtra("id", mInfo.id);
            ((BaseActivity) mContext).startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        ++mInfo.viewCount;
                        refreshView();
                    }
                }
            });
        }

        private void onPhotoClick(View v) {
            List<String> strings = ImageUtil.splitImageUrl(mInfo.image);
            // indexOf gives 0 to 2 for the three slots.
            int i = mImageViews.indexOf(v);
            // Slots without a matching URL do nothing. With two URLs, a tap on the third slot
            // gives i = 2, which fails 2 < 2.
            if (i < strings.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", strings.get(i));
                // The full URL list goes along with the tapped URL.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
                mContext.startActivity(intent);
            }
        }
    }

}
