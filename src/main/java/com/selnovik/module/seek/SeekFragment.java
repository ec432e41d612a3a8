/*
 * Drives the seek tab: five category tiles each open SeekActivity with a title and a type from 1
 * to 5, and a carousel at the top shows page data requested for page "find", position "lbt".
 * refreshView turns that data into image and title lists for ImageLooperView and fills two maps
 * keyed by image URL, which the carousel's click listener reads to open either a web link or a
 * seek detail. mIsRequesting keeps requests from overlapping, and onSelected requests again while
 * no carousel data has arrived.
 */
package com.selnovik.module.seek;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selnovik.R;
import com.selnovik.common.ui.BaseFragment;
import com.selnovik.common.ui.loopview.ImageLooperView;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.PageData;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.GetPageDataProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekFragment extends BaseFragment implements View.OnClickListener {
    @InjectUtil.From(R.id.ll_seek_p2p)
    private LinearLayout ll_seek_p2p;
    @InjectUtil.From(R.id.ll_seek_c2p)
    private LinearLayout ll_seek_c2p;
    @InjectUtil.From(R.id.ll_seek_p2c)
    private LinearLayout ll_seek_p2c;
    @InjectUtil.From(R.id.ll_seek_c2c)
    private LinearLayout ll_seek_c2c;
    @InjectUtil.From(R.id.ll_seek_find)
    private LinearLayout ll_seek_find;
    @InjectUtil.From(R.id.fl_pager_container)
    private FrameLayout fl_pager_container;

    private ImageLooperView mImageLooperView;
    /**
     * Both maps are keyed by imageUrlCdn, so when two entries share an image URL the later one
     * wins.
     */
    private Map<String, String> mLinkUrls = new HashMap<>();
    private Map<String, Long> mLinkIds = new HashMap<>();
    private List<PageData> mLbtData = new ArrayList<>();

    /**
     * Set just before sending and cleared in onEnd, so a new request is allowed only after the
     * current one ends.
     */
    private boolean mIsRequesting = false;

    @Override
    protected View createPersistentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_seek, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: it creates mImageLooperView, which refreshView uses when the
        // data arrives.
        initView();
        requestData();
    }

    private void initView() {
        ll_seek_p2p.setOnClickListener(this);
        ll_seek_c2p.setOnClickListener(this);
        ll_seek_p2c.setOnClickListener(this);
        ll_seek_c2c.setOnClickListener(this);
        ll_seek_find.setOnClickListener(this);

        initPager();
    }

    private void initPager() {
        mImageLooperView = new ImageLooperView(getContext());
        // MATCH_PARENT for both sizes, so the carousel fills its container.
        fl_pager_container.addView(mImageLooperView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mImageLooperView.setOnItemClickListener(new ImageLooperView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                // A non-empty link takes priority over a source id. With no link and no id, the
                // tap does nothing.
                String link = mLinkUrls.get(url);
                Long id = mLinkIds.get(url);
                if(!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(getActivity(), UrlActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                } else if(id != null) {
                    Intent intent = new Intent(getActivity(), SeekDetailActivity.class);
                    // The id is sent as a Long, which SeekDetailActivity reads with getLong. No
                    // type extra is sent, so the detail screen starts with type 1 until the server
                    // supplies one.
                    intent.putExtra("id", id);
                    intent.putExtra("title", "寻觅");
                    startActivity(intent);
                }
            }
        });
    }

    private void refreshView() {
        // Empty or null data leaves the carousel as it was, including the maps.
        if (!ArrayUtil.isEmpty(mLbtData)) {
            List<String> imageUrls = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            mLinkUrls.clear();
            mLinkIds.clear();
            for (int i = 0; i < mLbtData.size(); i++) {
                PageData pageData = mLbtData.get(i);
                // Entries without an image are skipped, which keeps titles and imageUrls the same
                // length and in step.
                if (!TextUtils.isEmpty(pageData.imageUrlCdn)) {
                    imageUrls.add(pageData.imageUrlCdn);
                    titles.add(pageData.moreData);
                    mLinkUrls.put(pageData.imageUrlCdn, pageData.linkData);
                    mLinkIds.put(pageData.imageUrlCdn, pageData.sourceId);
                }

            }
            mImageLooperView.setTitles(titles);
            mImageLooperView.setData(imageUrls);
        }
    }

    @Override
    public void onClick(View v) {
        String title = "";
        // Only the five tiles are registered with this listener, so each click sets one of the
        // pairs below.
        int type = 0;
        if (v == ll_seek_p2p) {
            title = "人找人";
            type = 1;
        } else if (v == ll_seek_c2p) {
            title = "车找人";
            type = 2;
        } else if (v == ll_seek_p2c) {
            title = "人找车";
            type = 3;
        } else if (v == ll_seek_c2c) {
            title = "车找车";
            type = 4;
        } else if (v == ll_seek_find) {
            title = "我要找物";
            type = 5;
        }

        Intent intent = new Intent(getContext(), SeekActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void requestData() {
        if (!mIsRequesting) {
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "find";
            param.position = "lbt";
            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsRequesting = true;
            protocol.send(getBaseActivity(), new DefaultCallback<GetPageDataProtocol>() {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    if (protocol.getResult().success) {
                        // The whole list is replaced, and the carousel is rebuilt from it.
                        mLbtData = protocol.getResult().data;
                        refreshView();
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }
                }

                @Override
                public void onEnd(GetPageDataProtocol protocol) {
                    super.onEnd(protocol);
                    mIsRequesting = false;
                }
            });
        }
    }

    @Override
    public void onSelected() {
        // Retries only while no carousel data exists, for example after an earlier request failed.
        // A request still in progress is skipped by the mIsRequesting check.
        if (ArrayUtil.isEmpty(mLbtData)) {
            requestData();
        }
    }

}
