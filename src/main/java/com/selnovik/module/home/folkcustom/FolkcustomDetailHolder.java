/*
 * Displays one section of a folk custom: a title, a text body and a swipeable image strip, plus
 * overlays for loading, no data and network failure. The owner sets the section type, then calls
 * setLoadState as a request progresses and sets the data on success. refreshView picks the fields
 * that match the type from mInfo. The image addresses are split into a list and shown through
 * ImagePagerAdapter, whose pages open PictureDetailActivity with the tapped address and the whole
 * list.
 */
package com.selnovik.module.home.folkcustom;

import android.content.Context;
import android.content.Intent;
import android.support.percent.PercentFrameLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Folkcustom;
import com.selnovik.module.picture.PictureDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FolkcustomDetailHolder extends BaseHolder<Folkcustom> {

    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;

    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;

    @InjectUtil.From(R.id.fl_images)
    private PercentFrameLayout fl_images;

    @InjectUtil.From(R.id.vp_images)
    private ViewPager vp_images;

    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;
    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;
    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;


    /**
     * Section number 1 to 6, set by the owner; with the default 0, refreshView shows an empty
     * title and content and no images.
     */
    private int mType=0;
    /**
     * -1 means no request has been made yet; FolkcustomDetailActivity checks for this value to
     * decide whether to request.
     */
    private int mState = -1;
    public FolkcustomDetailHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = UIUtil.inflate(mContext, R.layout.activity_folkcustom_detail_holder);
        InjectUtil.inject(this, view);

        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);
        return view;
    }



    public void setType(int type){
        mType = type;
    }

    public int getType() {
        return mType;
    }

    // 0 = loading, 1 = success, 2 = error, 3 = no data
    public void setLoadState(int state){
        mState = state;
        // At most one overlay is visible at a time; the success state hides all three.
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING?View.VISIBLE:View.GONE);
        layout_load_nodate.setVisibility(state==ILoadingState.LOAD_STATE_NO_DATA?View.VISIBLE:View.GONE);
        layout_load_error.setVisibility(state==ILoadingState.LOAD_STATE_NET_FAIL?View.VISIBLE:View.GONE);
    }

    public int getLoadState() {
        return mState;
    }

    @Override
    public void refreshView() {
        String title = "";
        String content = "";
        String url = "";
        // The type decides which pair of fields is shown; for example, type 4 takes festival and
        // festivalPicCdn under the heading 节日.
        if(mType == 1){
            title = "风俗";
            content = mInfo.custom;
            url = mInfo.customPicCdn;
        }else if (mType ==2){
            title = "特产";
            content = mInfo.specialty;
            url = mInfo.specialtyPicCdn;
        }else if (mType ==3){
            title = "服饰";
            content = mInfo.clothes;
            url = mInfo.clothesPicCdn;
        }else if (mType ==4){
            title = "节日";
            content = mInfo.festival;
            url = mInfo.festivalPicCdn;
        }else if (mType ==5){
            title = "信仰";
            content = mInfo.faith;
            url = mInfo.faithPicCdn;
        }else if (mType ==6){
            title = "宜忌";
            content = mInfo.doAndDont;
            url = mInfo.doAndDontPicCdn;
        }

        tv_title.setText(title);
        tv_content.setText(content);

        List<String> strings = ImageUtil.splitImageUrl(url);
        // With no image addresses the whole image frame is hidden rather than showing an empty
        // pager.
        if (ArrayUtil.isEmpty(strings)){
            fl_images.setVisibility(View.GONE);
        }else{
            fl_images.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh, so the pager matches the current address
            // list.
            ImagePagerAdapter adapter= new ImagePagerAdapter(mContext,strings);
            vp_images.setAdapter(adapter);
        }
    }

    static class ImagePagerAdapter extends PagerAdapter{

        private Context mContext;
        private List<String> mUrls;

        public ImagePagerAdapter(Context context, List<String> urls) {
            mContext = context;
            mUrls = urls;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages, so the pager asks for no position.
            return ArrayUtil.isEmpty(mUrls)?0:mUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView photoView = new ImageView(container.getContext());

            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The page view is added to the container here and returned as the page key, so
            // isViewFromObject compares by identity and destroyItem removes that same view.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            ImageUtil.load(mContext,photoView,mUrls.get(position));

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(mContext,PictureDetailActivity.class);
                    intent.putExtra("url",mUrls.get(position));
                    // The cast needs the list returned by ImageUtil.splitImageUrl to be an
                    // ArrayList, since the extra takes that type.
                    intent.putStringArrayListExtra("urls", (ArrayList<String>)mUrls);
                    mContext.startActivity(intent);
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

    }

}
