/*
 * Full-screen, swipeable viewer for a list of image URLs from the launch bundle, opening at the
 * page of a given URL. checkData copies "urls", fills in a default title and picks the start
 * index. initView hands the list to a PagerAdapter whose pages are zoomable PhotoView instances,
 * created and removed as the pager asks.
 */
package com.selnovik.module.picture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.widget.ViewPagerFixed;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PictureDetailActivity extends BaseActivity {

    @InjectUtil.From(R.id.vp_content)
    private ViewPagerFixed vp_content;

    private String mTitle; // 标题
    /**
     * Initialised here so checkData can append to it; the pager adapter reads this same list.
     */
    private List<String> mUrls = new ArrayList<>(); // 图片地址
    private int mIndex = 0; // 位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        if (!checkData()) {
            finish();
        }
        initView();
    }

    private boolean checkData() {
        boolean flag = false;

        String url = mBundle.getString("url");
        ArrayList<String> urls = mBundle.getStringArrayList("urls");
        mTitle = mBundle.getString("title");

        if (!ArrayUtil.isEmpty(urls)) {
            mUrls.addAll(urls);
        }

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "图片";
        }
        // indexOf returns -1 when url is null or not in the list; for a url missing from three
        // urls the viewer then starts at page 0.
        mIndex = mUrls.indexOf(url);
        if (mIndex < 0 || mIndex >= mUrls.size()) {
            mIndex = 0;
        }
        // Only a non-empty list counts as valid data.
        if (mUrls.size() > 0) {
            flag = true;
        }
        return flag;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText(mTitle);

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, mUrls);
        vp_content.setAdapter(adapter);
        // Runs after setAdapter so the pager already has its pages when it jumps to mIndex.
        vp_content.setCurrentItem(mIndex);
    }

    static class ImagePagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<String> mUrls;

        public ImagePagerAdapter(Context context, List<String> urls) {
            mContext = context;
            mUrls = urls;
        }

        @Override
        public int getCount() {
            // Reports zero pages for an empty list.
            return ArrayUtil.isEmpty(mUrls)?0:mUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, and destroyItem removes it, so page views are not
            // reused.
            PhotoView photoView = new PhotoView(container.getContext());
            ImageUtil.loadNotCenterCrop(mContext, photoView, mUrls.get(position));
            // FIT_CENTER scales the whole image to fit inside the page.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so an identity comparison is
            // enough.
            return view == object;
        }
    }
}
