/*
 * Shows a stage's background story as text with a swipeable image pager below it. Both sit inside
 * a LoadingStateView whose overridden requestData delegates to the holder's own. setStageId must
 * be called before show, because show fetches only while the load state is 0. A successful
 * response is passed to setData. ImagePagerAdapter turns the story's picture URLs into pages that
 * open a picture detail screen.
 */
package com.selnovik.module.stage;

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
import com.selnovik.common.ui.LoadingStateView;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.StoryInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.stage.GetStoryProtocol;

import java.util.ArrayList;
import java.util.List;

public class StoryHolder extends BaseHolder<StoryInfo> {


    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;
    @InjectUtil.From(R.id.tv_story)
    private TextView tv_story;

    @InjectUtil.From(R.id.vp_images)
    private ViewPager vp_images;
    @InjectUtil.From(R.id.fl_images)
    private PercentFrameLayout fl_images;

    private long mStageId;
    private LoadingStateView mRootView;

    public StoryHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        mRootView = new LoadingStateView(mContext) {
            @Override
            protected View createSuccessView() {
                return UIUtil.inflate(StoryHolder.this.mContext, R.layout.activity_stage_story_holder);
            }

            @Override
            protected void requestData() {
                StoryHolder.this.requestData();
            }
        };
        // The title view is written only after inject has run with the holder and the root view.
        InjectUtil.inject(this, mRootView);
        tv_title.setText("背景故事");
        return mRootView;
    }

    @Override
    public void refreshView() {
        if(mInfo != null && mInfo.content != null){
            // The replace target is the four literal characters backslash, r, backslash, n in the
            // text, not a real line break, and each becomes a blank line. The image area is hidden
            // when the picture field yields no URLs; otherwise a new adapter replaces the old one.
            tv_story.setText(mInfo.content.replace("\\r\\n","\n\n"));
            List<String> pictures = ImageUtil.splitImageUrl(mInfo.pictureCdn);
            if(ArrayUtil.isEmpty(pictures)){
                fl_images.setVisibility(View.GONE);
            }else{
                fl_images.setVisibility(View.VISIBLE);
                ImagePagerAdapter adapter = new ImagePagerAdapter(mContext,pictures);
                vp_images.setAdapter(adapter);
            }
        }
    }

    public void show() {
        getRootView().setVisibility(View.VISIBLE);
        // A later show, made while loading or after a load, does not request again.
        if (mRootView.getLoadState() == 0) {
            requestData();
        }
    }

    public void hide() {
        getRootView().setVisibility(View.GONE);
    }

    public void setStageId(long id) {
        mStageId = id;
    }

    private void requestData() {
        GetStoryProtocol.Param param = new GetStoryProtocol.Param();
        param.serviceStationId = mStageId;
        GetStoryProtocol protocol = new GetStoryProtocol();
        protocol.setParam(param);
        // No activity is passed to send, and the root view goes to the callback; only a successful
        // result updates the holder.
        protocol.send(null, new DefaultCallback<GetStoryProtocol>(mRootView) {
            @Override
            public void onSuccess(GetStoryProtocol protocol) {
                super.onSuccess(protocol);
                if(protocol.getResult().success){
                    setData(protocol.getResult().data);
                }
            }
        });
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
            // A null or empty URL list gives zero pages.
            return ArrayUtil.isEmpty(mUrls) ? 0 : mUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is its own ImageView, returned as the page key. That is why
            // isViewFromObject compares identity and destroyItem removes that same view.
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageUtil.load(mContext, photoView, mUrls.get(position));
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen gets the tapped URL and the whole list, so it can open at
                    // that picture.
                    Intent intent = new Intent(mContext,PictureDetailActivity.class);
                    intent.putExtra("url",mUrls.get(position));
                    intent.putStringArrayListExtra("urls", (ArrayList)mUrls);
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
            return view == object;
        }

    }
}
