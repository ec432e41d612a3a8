/*
 * Draws each SeekInfo in the seek list as a card with title, text, author name and avatar, time,
 * view count and three thumbnail slots, building on LoadMoreAdapter for paging. The activity sets
 * title and type before loading, and both are forwarded when a card opens SeekDetailActivity.
 * Tapping a thumbnail opens PictureDetailActivity on that image. A card whose detail screen
 * returns RESULT_OK raises its local view count by one and redraws.
 */
package com.selnovik.module.seek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 发布求救消息的适配器
 */
public class SeekAdapter extends LoadMoreAdapter<SeekInfo> {

    /**
     * Forwarded to SeekDetailActivity as "type".
     */
    private int mType; // 类型
    private String mTitle; // 标题

    public SeekAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }

    public class ItemHolder extends RecyclerViewHolder<SeekInfo> implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        @InjectUtil.From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @InjectUtil.From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @InjectUtil.From(R.id.iv_photo3)
        private ImageView iv_photo3;
        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;
        @InjectUtil.From(R.id.tv_content)
        private TextView tv_content;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
        @InjectUtil.From(R.id.tv_count)
        private TextView tv_count;
        /**
         * The three thumbnail views in slot order; a view's index here is the index of the URL it
         * opens.
         */
        private List<ImageView> mImageViews;
        /**
         * The root view, kept so onClick can tell a card tap from a thumbnail tap.
         */
        private View mItemView;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_seek_list_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            // Full width and content height inside the RecyclerView.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            mImageViews = new ArrayList<ImageView>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);

            // The thumbnails share this holder as listener with the card root; onClick tells them
            // apart.
            for (int i = 0; i < mImageViews.size(); i++) {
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
            // Month, day and 24-hour time to the second, with no year.
            tv_time.setText(DateUtil.longToStr(mInfo.createTime, "M月d日 H:mm:ss"));
            // Concatenating with "" turns the int into text; passing the int itself to setText
            // would be treated as a string resource id.
            tv_count.setText("" + mInfo.viewCount);

            // Thumbnails come from imageCdn; when there are none, the whole photo row is hidden.
            List<String> strings = ImageUtil.splitImageUrl(mInfo.imageCdn);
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
            // Thumbnail taps are checked first, and the card root handles the rest.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            } else if (v == mItemView) {
                onItemViewClick();
            }
        }

        /**
         * item点击
         */
        private void onItemViewClick() {
            Intent intent = new Intent(mContext, SeekDetailActivity.class);
            intent.putExtra("title", mTitle);
            intent.putExtra("id", mInfo.id);
            intent.putExtra("type", mType);
            ((BaseActivity) mContext).startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if(resultCode == Activity.RESULT_OK) {
                        // Changes the item object in place, so the adapter's data carries the new
                        // count without a reload.
                        mInfo.viewCount++;
                        refreshView();
                    }
                }
            });
        }

        /**
         * 图片点击
         */
        private void onPhotoClick(View v) {
            // The opened URLs come from mInfo.image, split like the thumbnails' imageCdn, and the
            // tapped slot's index picks the matching entry.
            List<String> strings = ImageUtil.splitImageUrl(mInfo.image);
            int i = mImageViews.indexOf(v);
            // A slot past the end of the list opens nothing; for example, the third thumbnail with
            // only two URLs does nothing.
            if (i < strings.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", strings.get(i));
                intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
                mContext.startActivity(intent);
            }
        }
    }
}
