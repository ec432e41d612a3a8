/*
 * Drives the home screen: a title bar with city, search and messages, and a list whose header
 * holds an auto-scrolling image carousel, six category tiles and a five-slot image strip, with
 * paged recommendation entries below. Three GetPageDataProtocol requests fill mLbtData,
 * mCenterData and mFooterDara. Each success calls refreshView, which redraws every section from
 * whatever lists are held so far. Each request has its own in-flight flag, set before sending and
 * cleared in onEnd. Location updates from MapManager only set a flag, and onResume then either
 * switches the city or prompts the user.
 */
package com.selnovik.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseFragment;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.loopview.ImageLooperView;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ConvertUtils;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.PageData;
import com.selnovik.module.home.folkcustom.FolkcustomActivity;
import com.selnovik.module.home.help.HelpActivity;
import com.selnovik.module.home.journey.JourneyActivity;
import com.selnovik.module.home.locate.LocateActivity;
import com.selnovik.module.home.message.MessageListActivity;
import com.selnovik.module.home.raider.RaiderActivity;
import com.selnovik.module.home.search.SearchActivity;
import com.selnovik.module.home.weathertraffic.WeatherTrafficActivity;
import com.selnovik.module.home.welfare.WelfareActivity;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.other.GetPageDataProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MapManager.LocateCallback {

    @InjectUtil.From(R.id.tv_city)
    private TextView tv_city;

    @InjectUtil.From(R.id.tv_search)
    private TextView tv_search;

    @InjectUtil.From(R.id.im_message)
    private ImageView im_message;

    @InjectUtil.From(R.id.v_message_status)
    private View v_message_status;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    private ImageView iv_photo1;
    private ImageView iv_photo2;
    private ImageView iv_photo3;
    private ImageView iv_photo4;
    private ImageView iv_photo5;

    private TextView tv_photo1;
    private TextView tv_photo2;
    private TextView tv_photo3;
    private TextView tv_photo4;
    private TextView tv_photo5;

    private ImageLooperView mLooperView;
    private FrameLayout rl_traffic;
    private FrameLayout rl_rescue;
    private FrameLayout rl_welfare;
    private FrameLayout rl_guide;
    private FrameLayout rl_photo;
    private FrameLayout rl_custom;

    private TextView tv_image_title;
    private LinearLayout ll_list_title;
    private TextView tv_list_title;
    private LinearLayout ll_image;

    private HomeAdapter mHomeAdapater;

    /**
     * The five header image views and their captions, in matching order; index i of each refers to
     * mCenterData entry i.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private List<TextView> mTextViews = new ArrayList<>();

    /**
     * Maps each carousel image URL to the link opened when that image is tapped. It is rebuilt on
     * every refresh that has carousel data, and a URL that appears twice keeps the later link.
     */
    private Map<String, String> mLinkUrls = new HashMap<>();
    /**
     * Results of the three requests: carousel (lbt), centre image strip (centerRec) and paged
     * footer list (footerRec). The first two are replaced on each success, while the footer list
     * is cleared or appended to in place.
     */
    private List<PageData> mLbtData = new ArrayList<>();
    private List<PageData> mCenterData = new ArrayList<>();
    private List<PageData> mFooterDara = new ArrayList<>();

    /**
     * In-flight guards: mIsDataRequesting covers the centre request, and the other two cover their
     * own sections.
     */
    private boolean mIsDataRequesting;
    private boolean mIsFooterDataRequesting;
    private boolean mIsLbtDataRequesting;
    /**
     * Set by the MapManager callback and acted on at the next onResume, so a location prompt never
     * appears while the fragment is in the background.
     */
    private boolean mIsLocationChanged;


    @Override
    protected View createPersistentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initTitle and initList create the listeners, the adapter and mLooperView,
        // which refreshView then uses. The first refreshView shows only the city, since no data
        // has arrived yet.
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initList();
        refreshView();
        requestData();
        // Registered here and removed in onDestroy, so updates also arrive while paused; they are
        // only recorded until onResume.
        MapManager.getInstance().addLocateCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsLocationChanged) {
            // The flag is cleared before handling, so a later resume does not handle the same
            // update again.
            mIsLocationChanged = false;
            onLocationChanged();
        }
        // The unread dot follows the PUSH_NEW flag in StoreManager, read again on every resume and
        // treated as false when absent.
        boolean isHaveNewPushMessage = StoreManager.getInstance().get("PUSH_NEW",
                false);
        if (isHaveNewPushMessage) {
            v_message_status.setVisibility(View.VISIBLE);
        } else {
            v_message_status.setVisibility(View.GONE);
        }
        // The carousel runs only between onResume and onPause.
        if (mLooperView != null) {
                mLooperView.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLooperView != null) {
            mLooperView.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops MapManager from calling back into a destroyed fragment.
        MapManager.getInstance().removeLocateCallback(this);
        super.onDestroy();
    }

    private void initTitle() {
        tv_city.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        im_message.setOnClickListener(this);
    }

    private void initList() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);
        // The whole top section is the adapter's header view, so it scrolls with the list, and its
        // children are looked up from head rather than from the fragment layout.
        View head = UIUtil.inflate(getActivity(), R.layout.fragment_home_list_head);
        mHomeAdapater = new HomeAdapter(getActivity(), rv_list);
        mHomeAdapater.setHeaderView(head);
        mHomeAdapater.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                // Reaching the end of the list calls loadMore(true), which appends the next footer
                // page.
                loadMore(true);
            }
        });
        rv_list.setAdapter(mHomeAdapater);

        FrameLayout fl_looper = (FrameLayout) head.findViewById(R.id.fl_pager_container);
        mLooperView = new ImageLooperView(getContext());
        fl_looper.addView(mLooperView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLooperView.setOnItemClickListener(new ImageLooperView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                // Looked up by the clicked image URL; carousel entries with an empty link open
                // nothing.
                String linkUrl = mLinkUrls.get(url);
                if (!(TextUtils.isEmpty(linkUrl))) {
                    Intent intent = new Intent(getActivity(), UrlActivity.class);
                    intent.putExtra("url", linkUrl);
                    startActivity(intent);
                }
            }
        });
        rl_traffic = (FrameLayout) head.findViewById(R.id.rl_traffic);
        rl_traffic.setOnClickListener(this);
        rl_rescue = (FrameLayout) head.findViewById(R.id.rl_rescue);
        rl_rescue.setOnClickListener(this);
        rl_welfare = (FrameLayout) head.findViewById(R.id.rl_welfare);
        rl_welfare.setOnClickListener(this);
        rl_guide = (FrameLayout) head.findViewById(R.id.rl_guide);
        rl_guide.setOnClickListener(this);
        rl_photo = (FrameLayout) head.findViewById(R.id.rl_photo);
        rl_photo.setOnClickListener(this);
        rl_custom = (FrameLayout) head.findViewById(R.id.rl_custom);
        rl_custom.setOnClickListener(this);

        ll_image = (LinearLayout) head.findViewById(R.id.ll_image);
        iv_photo1 = (ImageView) head.findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) head.findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) head.findViewById(R.id.iv_photo3);
        iv_photo4 = (ImageView) head.findViewById(R.id.iv_photo4);
        iv_photo5 = (ImageView) head.findViewById(R.id.iv_photo5);
        tv_photo1 = (TextView) head.findViewById(R.id.tv_photo1);
        tv_photo2 = (TextView) head.findViewById(R.id.tv_photo2);
        tv_photo3 = (TextView) head.findViewById(R.id.tv_photo3);
        tv_photo4 = (TextView) head.findViewById(R.id.tv_photo4);
        tv_photo5 = (TextView) head.findViewById(R.id.tv_photo5);


        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        mImageViews.add(iv_photo4);
        mImageViews.add(iv_photo5);

        mTextViews.add(tv_photo1);
        mTextViews.add(tv_photo2);
        mTextViews.add(tv_photo3);
        mTextViews.add(tv_photo4);
        mTextViews.add(tv_photo5);

        // Only the image views get click listeners; onClick recognises them through
        // mImageViews.contains, and taps on captions do nothing.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
        }

        tv_image_title = (TextView) head.findViewById(R.id.tv_image_title);
        ll_list_title = (LinearLayout) head.findViewById(R.id.ll_list_title);
        tv_list_title = (TextView) head.findViewById(R.id.tv_list_title);

    }

    private void refreshView() {
        // City label priority: the user-selected town, then the located town, then a fixed default
        // city name.
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
        if (!TextUtils.isEmpty(locationInfo.selectedTown)) {
            tv_city.setText(locationInfo.selectedTown);
        } else if (!TextUtils.isEmpty(locationInfo.town)) {
            tv_city.setText(locationInfo.town);
        } else {
            tv_city.setText("成都市");
        }

        // fill image looperview
        if (!ArrayUtil.isEmpty(mLbtData)) {
            mLinkUrls.clear();
            List<String> urls = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            // Entries with no image URL are skipped entirely, so titles stays aligned with urls
            // index for index.
            for (int i = 0; i < mLbtData.size(); i++) {
                PageData data = mLbtData.get(i);
                if (!TextUtils.isEmpty(data.imageUrlCdn)) {
                    urls.add(data.imageUrlCdn);
                    titles.add(data.moreData);
                    mLinkUrls.put(data.imageUrlCdn, data.linkData);
                }
            }

            mLooperView.setTitles(titles);
            mLooperView.setData(urls);
        }

        // fill image type area
        if (!ArrayUtil.isEmpty(mCenterData)) {
            ll_image.setVisibility(View.VISIBLE);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < mCenterData.size(); i++) {
                PageData data = mCenterData.get(i);
                if (!TextUtils.isEmpty(data.imageUrlCdn)) {
                    urls.add(data.imageUrlCdn);
                }
                // Entries past the five text views get no title. Unlike urls, text is set even for
                // entries that have no image.
                if (i < mTextViews.size()) {
                    TextView tv_title = mTextViews.get(i);
                    tv_title.setText(data.moreData);
                }
            }

            // The heading is the name of the first entry's sourceType plus a fixed suffix; the
            // types of the later entries are not consulted.
            tv_image_title.setText(ConvertUtils.convertTypeToName(mCenterData.get(0).sourceType) + "推荐");
            // urls can be shorter than the view list when some entries lack images. ImageUtil fills
            // the views in order and hides those past the last url.
            ImageUtil.load(getContext(), mImageViews, urls);
        } else {
            ll_image.setVisibility(View.GONE);
        }

        // fill list
        if (!ArrayUtil.isEmpty(mFooterDara)) {
            ll_list_title.setVisibility(View.VISIBLE);
            // As with the image strip, only the first footer entry's type names the section.
            tv_list_title.setText(ConvertUtils.convertTypeToName(mFooterDara.get(0).sourceType) + "推荐");
        } else {
            ll_list_title.setVisibility(View.GONE);
        }
        // Runs on every refresh, even when only carousel or centre data changed, and hands the
        // adapter the same list object each time.
        mHomeAdapater.setData(mFooterDara);
    }


    @Override
    public void onClick(View v) {
        // Image views are matched by list membership first; the remaining views are compared by
        // identity against the stored fields.
        if (mImageViews.contains(v)) {
            onImageClick(v);
        } else if (v == tv_city) {
            onLocateClick();
        } else if (v == tv_search) {
            onSearchClick();
        } else if (v == im_message) {
            onMessageClick();
        } else if (v == rl_traffic) {
            onTrafficClick();
        } else if (v == rl_rescue) {
            onResuceClick();
        } else if (v == rl_welfare) {
            onWelfareClick();
        } else if (v == rl_guide) {
            onGuideClick();
        } else if (v == rl_photo) {
            onPhotoClick();
        } else if (v == rl_custom) {
            onCustomClick();
        }
    }

    private void onImageClick(View v) {
        // The tapped view's position picks the mCenterData entry; with three entries, tapping the
        // fourth or fifth view does nothing.
        int index = mImageViews.indexOf(v);
        if (index < mCenterData.size()) {
            PageData pageData = mCenterData.get(index);
            Class<? extends Activity> aClass = ConvertUtils.convertTypeToActivityClass(pageData.sourceType);
            if (aClass != null) {
                Intent intent = new Intent(getActivity(), aClass);
                intent.putExtra("id", pageData.sourceId);
                getActivity().startActivity(intent);
            }
        }
    }

    private void onLocateClick() {
        Intent intent = new Intent(getContext(), LocateActivity.class);
        // Request code 199 goes with a listener object. Only RESULT_OK with data makes the
        // returned town the user's choice and redraws the city label, so cancelling keeps the old
        // selection.
        getBaseActivity().startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String town = data.getStringExtra("town");
                    MapManager.getInstance().setUserSelectedTown(town);
                    refreshView();
                }
            }
        });
    }

    private void onSearchClick() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        getContext().startActivity(intent);
    }

    private void onMessageClick() {
        Intent intent = new Intent(getContext(), MessageListActivity.class);
        getContext().startActivity(intent);
    }

    private void onResuceClick() {
        Intent intent = new Intent(getContext(), HelpActivity.class);
        getContext().startActivity(intent);
    }

    private void onWelfareClick() {
        Intent intent = new Intent(getContext(), WelfareActivity.class);
        getContext().startActivity(intent);
    }

    private void onCustomClick() {
        Intent intent = new Intent(getContext(), FolkcustomActivity.class);
        getContext().startActivity(intent);
    }

    private void onGuideClick() {
        Intent intent = new Intent(getContext(), RaiderActivity.class);
        getContext().startActivity(intent);
    }

    private void onPhotoClick() {
        Intent intent = new Intent(getContext(), JourneyActivity.class);
        getContext().startActivity(intent);
    }

    private void onTrafficClick() {
        Intent intent = new Intent(getContext(), WeatherTrafficActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The three requests are independent and may finish in any order, because each success redraws
     * all sections.
     */
    private void requestData() {
        requestLbt();
        requestCenter();
        requestFooter();
    }

    private void requestLbt() {
        // A second call while this request is in flight is dropped, for example onSelected firing
        // during the initial load.
        if (!mIsLbtDataRequesting) {
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "index";
            param.position = "lbt";
            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsLbtDataRequesting = true;
            protocol.send(getBaseActivity(), new DefaultCallback<GetPageDataProtocol>() {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    // On an unsuccessful result the previous carousel data is kept and the
                    // result's desc is shown as a toast.
                    if (protocol.getResult().success) {
                        mLbtData = protocol.getResult().data;
                        refreshView();
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }

                }

                @Override
                public void onEnd(GetPageDataProtocol protocol) {
                    super.onEnd(protocol);
                    mIsLbtDataRequesting = false;
                }
            });
        }
    }

    private void requestCenter() {
        if (!mIsDataRequesting) {
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "index";
            param.position = "centerRec";
            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsDataRequesting = true;
            protocol.send(getBaseActivity(), new DefaultCallback<GetPageDataProtocol>() {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    if (protocol.getResult().success) {
                        // Same pattern as the carousel: the list is replaced on success, or a
                        // toast is shown and the old data kept.
                        mCenterData = protocol.getResult().data;
                        refreshView();
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }

                }

                @Override
                public void onEnd(GetPageDataProtocol protocol) {
                    super.onEnd(protocol);
                    mIsDataRequesting = false;
                }
            });
        }
    }

    private void requestFooter() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        // A plain refresh is skipped while any footer request is running, but a load-more request
        // is sent regardless of the flag.
        if (!mIsFooterDataRequesting || loadmore) {
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "index";
            param.position = "footerRec";
            if (loadmore && !ArrayUtil.isEmpty(mFooterDara)) {
                // The next page comes from the count already held. With a pageSize of 10 and 20
                // entries, 20/10+1 = 3; with 25 entries integer division also gives 3. A first
                // load or an empty list leaves pageNum as Param sets it.
                param.pageNum = mFooterDara.size() / param.pageSize + 1;
            }
            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsFooterDataRequesting = true;
            protocol.send(getBaseActivity(), new LoadMoreCallback<GetPageDataProtocol>(mHomeAdapater, null) {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    if (protocol.getResult().success) {
                        if (!loadmore) {
                            // A refresh replaces the footer list while load-more appends to it;
                            // both mutate the same list object the adapter was given.
                            mFooterDara.clear();
                        }
                        // A failed result leaves the list as it was. LoadMoreCallback is given the
                        // adapter and tells it when each load is complete.
                        mFooterDara.addAll(protocol.getResult().data);
                        refreshView();
                    }

                }

                @Override
                public void onEnd(GetPageDataProtocol protocol) {
                    super.onEnd(protocol);
                    mIsFooterDataRequesting = false;
                }
            });
        }
    }

    @Override
    public void onReceiveLocation(LocationInfo locationInfo) {

        // Only records the change; the passed locationInfo is not used, since refreshView reads
        // MapManager directly.
        mIsLocationChanged = true;
    }

    private void onLocationChanged() {
        // A stored yes switches at once. A stored no, or no answer yet, falls through to the
        // day-limited prompt.
        boolean supportLocation = StoreManager.getInstance().get("IS_USER_SUPPORT_CHANGE_LOCATION", false);
        if (supportLocation) {
            changeLocation();
        } else {
            long lastShowDialogTime = StoreManager.getInstance().get("LAST_SHOW_SUPPORT_DIALOG_TIME", 0L);
            // ask at most once a day
            if (lastShowDialogTime + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
                StoreManager.getInstance().put("LAST_SHOW_SUPPORT_DIALOG_TIME", System.currentTimeMillis());
                showSupportDialog();
            }
        }
    }

    private void showSupportDialog() {
        // The positive choice is remembered and switches now. The negative choice stores false,
        // which only postpones the next prompt by the daily gate.
        DialogUtil.showSupport(getActivity(), "提示", "您的位置已经发生改变,是否把当前选择的位置切换最的位置?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoreManager.getInstance().put("IS_USER_SUPPORT_CHANGE_LOCATION", true);
                changeLocation();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoreManager.getInstance().put("IS_USER_SUPPORT_CHANGE_LOCATION", false);
            }
        });
    }

    private void changeLocation() {
        // Clearing the user-selected town removes the first source in refreshView's city priority,
        // and refreshView then re-reads the location info from MapManager.
        MapManager.getInstance().setUserSelectedTown("");
        refreshView();
    }

    @Override
    public void onSelected() {
        // Called when the home tab is shown. It re-requests only the sections still empty, for
        // example after a failed first load, and each request's in-flight guard keeps a duplicate
        // from starting.
        if (ArrayUtil.isEmpty(mCenterData)) {
            requestCenter();
        }
        if (ArrayUtil.isEmpty(mLbtData)) {
            requestLbt();
        }
        if (ArrayUtil.isEmpty(mFooterDara)) {
            requestFooter();
        }
    }
}
