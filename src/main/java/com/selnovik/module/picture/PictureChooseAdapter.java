/*
 * Backs the picture grid. Cells list the caller's extra photo paths first, then the jpg and png
 * file paths read from a media-store cursor in reverse row order. Each cell shows its image and a
 * check mark drawn from the shared selection list. Tapping the image adds or removes its path,
 * capped at the maximum count. setSelected, setPhotos and setMaxCount trigger no redraw; only
 * setData calls notifyDataSetChanged.
 */
package com.selnovik.module.picture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureChooseAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private List<String> mSelected = new ArrayList<String>(); // 已经选择的图片
    private List<String> mPhotos = new ArrayList<String>(); // 拍照
    private List<String> mData = new ArrayList<String>(); // 本地图库
    /**
     * Starts at zero, so every tap is refused as over the limit until setMaxCount runs.
     */
    private int mMaxCount = 0; // 最大选择个数
    protected Context mContext;
    protected RecyclerView mRecyclerView;

    public PictureChooseAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public List<String> getSelected() {
        return mSelected;
    }

    /**
     * Keeps the caller's list object itself, so toggles show up in that list; when
     * ArrayUtil.isEmpty reports the list empty, the current list stays.
     */
    public void setSelected(List<String> list) {
        if (!ArrayUtil.isEmpty(list)) {
            mSelected = list;
        }
    }

    public void setPhotos(List<String> list) {
        if (!ArrayUtil.isEmpty(list)) {
            mPhotos = list;
        }
    }

    /**
     * Copies the paths out of the cursor instead of holding on to it; a null or closed cursor
     * leaves the list empty.
     */
    public void setData(Cursor cursor) {
        mData.clear();
        if (cursor != null && !cursor.isClosed()) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // 倒序取出
            for (int i = cursor.getCount() - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                String path = cursor.getString(index);
                // Case-insensitive suffix check: "x.JPG" passes, while "x.jpeg" and "x.gif" are
                // skipped.
                if (!TextUtils.isEmpty(path)
                        && (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("png"))) {
                    mData.add(path);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every cell uses the same holder type.
        return new ItemHolder(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        String data = "";
        // With 2 photos and 5 gallery paths, position 1 shows photos[1], and position 4 shows
        // mData[4 - 2] = mData[2].
        if (position < mPhotos.size()) { // 拍照的排在前面
            data = mPhotos.get(position);
        } else if (position - mPhotos.size() < mData.size()) {
            data = mData.get(position - mPhotos.size());
        }
        holder.setData(data);
    }

    @Override
    public int getItemCount() {
        return mData.size() + mPhotos.size();
    }

    public class ItemHolder extends RecyclerViewHolder<String> implements View.OnClickListener {

        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.iv_choose)
        private ImageView iv_choose;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_picture_choose_item);
            InjectUtil.inject(this, view);
            iv_icon.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // For an empty path, the image is cleared and ic_favorite replaces the check box.
            if (TextUtils.isEmpty(mInfo)) {
                iv_icon.setImageDrawable(null);
                iv_choose.setImageResource(R.mipmap.ic_favorite);
            } else {
                ImageUtil.loadFile(mContext, iv_icon, mInfo);
                if (mSelected.contains(mInfo)) {
                    iv_choose.setImageResource(R.mipmap.ic_checked);
                } else {
                    iv_choose.setImageResource(R.mipmap.ic_unchecked);
                }
            }

        }

        @Override
        public void onClick(View v) {
            // A selected path is removed. An unselected one is added only while fewer than
            // mMaxCount are chosen, so with max 3 and 3 chosen, a fourth tap only shows a toast.
            if (mSelected.contains(mInfo)) {
                mSelected.remove(mInfo);
            } else {
                if (mSelected.size() >= mMaxCount) {
                    UIUtil.showShortToast("已经超过选择图片的上限");
                } else {
                    mSelected.add(mInfo);
                }
            }
            // Redraws only this cell, since only this path's state changed.
            refreshView();
        }
    }
}
