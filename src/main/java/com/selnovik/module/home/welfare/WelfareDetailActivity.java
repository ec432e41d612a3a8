/*
 * Shows the full details of one welfare item, chosen by the id passed in the launching intent.
 * onCreate checks that id in checkData and closes the screen at once if it is missing. Otherwise
 * it sets the title and fetches the item with GetWelfareDetailProtocol. The reply's outcome sets
 * the loading state of LoadingStateActivity, and a successful reply is stored in mData and drawn
 * by refreshView, which also fills an image pager. Tapping an image in that pager opens
 * PictureDetailActivity with the tapped URL and the whole URL list.
 */
package com.selnovik.module.home.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WelfareInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.GetWelfareDetailProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 公益详情界面
 */
public class WelfareDetailActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.vp_images)
    private ViewPager vp_images;
    @InjectUtil.From(R.id.fl_images)
    private PercentFrameLayout fl_images;

    @InjectUtil.From(R.id.tv_name)
    private TextView tv_name;
    @InjectUtil.From(R.id.tv_person)
    private TextView tv_person;
    @InjectUtil.From(R.id.tv_contact)
    private TextView tv_contact;
    @InjectUtil.From(R.id.tv_time)
    private TextView tv_time;
    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;

    /**
     * Id of the item to show, read in checkData; 0 means none was given.
     */
    private long mWelfareId;
    private WelfareInfo mData;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_welfare_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish keeps initView and the request from running for a screen
        // that is already closing.
        if (!checkData()) {
            finish();
            return;
        }
        initView();
        requestData();
    }

    private boolean checkData() {
        // A missing "id" yields the default 0, which is treated the same as an explicit 0.
        mWelfareId = mBundle.getLong("id", 0);
        return mWelfareId != 0;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("公益");
    }

    /**
     * 刷新界面内容
     */
    private void refreshView() {
        tv_name.setText(mData.title);
        tv_person.setText(mData.contactPerson);
        tv_contact.setText(mData.contactPhone);
        // Shows the period as a start-end range, with both ends formatted using the same
        // month-and-day pattern.
        tv_time.setText(DateUtil.longToStr(mData.period, "M月d日")
                + "-" + DateUtil.longToStr(mData.periodEnd, "M月d日"));
        tv_content.setText(mData.content);

        // The picture field is split into separate URLs; when there are none, the whole image
        // frame is hidden instead of showing an empty pager.
        List<String> strings = ImageUtil.splitImageUrl(mData.pictureCdn);
        if (ArrayUtil.isEmpty(strings)) {
            fl_images.setVisibility(View.GONE);
        } else {
            fl_images.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh, so the pager shows the images from the
            // latest reply.
            ImagePagerAdapter adapter = new ImagePagerAdapter(this, strings);
            vp_images.setAdapter(adapter);
        }
    }

    @Override
    protected void requestData() {
        final GetWelfareDetailProtocol.Param param = new GetWelfareDetailProtocol.Param();
        param.id = mWelfareId;

        GetWelfareDetailProtocol protocol = new GetWelfareDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetWelfareDetailProtocol>() {
            @Override
            public void onSuccess(GetWelfareDetailProtocol protocol) {
                super.onSuccess(protocol);
                // A reply marked unsuccessful and a network failure set different loading states,
                // no data and net fail. Only success shows the content.
                if (protocol.getResult().success) {
                    // The state switches to success before refreshView, which fills the views with
                    // the received data.
                    setLoadingState(LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    refreshView();
                } else {
                    setLoadingState(LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetWelfareDetailProtocol protocol) {
                super.onFailure(protocol);
                setLoadingState(LOAD_STATE_NET_FAIL);
            }
        });
    }

    /**
     * Pages one full-size, centre-cropped ImageView per URL; the view itself serves as the page
     * key, which destroyItem and isViewFromObject rely on.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<String> mUrls;

        public ImagePagerAdapter(Context context, List<String> urls) {
            this.mContext = context;
            this.mUrls = urls;
        }

        @Override
        public int getCount() {
            // Reports zero pages for a null or empty list, so the pager shows nothing.
            return ArrayUtil.isEmpty(mUrls) ? 0 : mUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageUtil.load(mContext, photoView, mUrls.get(position));
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PictureDetailActivity.class);
                    // position is captured through the final parameter, so each page's listener
                    // opens the viewer at its own URL while still passing the full list.
                    intent.putExtra("url", mUrls.get(position));
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) mUrls);
                    mContext.startActivity(intent);
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in instantiateItem, which is the same object handed back
            // here as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
