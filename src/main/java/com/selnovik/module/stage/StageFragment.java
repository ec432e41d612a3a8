/*
 * Builds the stage home screen: a looping image banner, a map with one marker per stage plus the
 * user's own marker, and a horizontal footer list that pages in more items. Three independent
 * requests fill mData/mImportantData, mLbtData and mFooterDara, and each success callback redraws
 * only its own section. Stage markers store their position in mData as their z-index, so marker
 * clicks and zoom-based visibility index back into mData and match it only as of the last
 * refreshMap call. Views must exist before any request goes out, because the callbacks touch the
 * banner, the map and the adapter.
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseFragment;
import com.selnovik.common.ui.loopview.ImageLooperView;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ConvertUtils;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.PageData;
import com.selnovik.model.StageInfo;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.other.GetPageDataProtocol;
import com.selnovik.protocol.stage.GetStageListProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StageFragment extends BaseFragment implements BaiduMap.OnMarkerClickListener {
    @InjectUtil.From(R.id.fl_stage_map_container)
    private FrameLayout fl_stage_map_container;
    @InjectUtil.From(R.id.fl_pager_container)
    private FrameLayout fl_pager_container;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    @InjectUtil.From(R.id.ll_bottom_title)
    private LinearLayout ll_bottom_title;
    @InjectUtil.From(R.id.tv_bottom_title)
    private TextView tv_bottom_title;

    private ImageLooperView mImageLooperView;
    private MapView mMapView;
    private StageAdapter mAdapter;

    /**
     * Maps a banner image URL to its link target; refreshTop fills it and the banner click
     * listener reads it, so a tap on an image with no entry opens nothing.
     */
    private Map<String,String> mLinkUrls = new HashMap<>();

    /**
     * Each flag is set just before its request is sent and cleared in that request's onEnd, so
     * another call while one is in flight is skipped.
     */
    private boolean mIsDataRequesting;
    private boolean mIsLbtDataRequesting;
    private boolean mIsFooterDataRequesting;

    /**
     * Stages drawn on the map; a stage's index here is the z-index of its marker.
     */
    private List<StageInfo> mData = new ArrayList<>();
    /**
     * Only the first entry is used, as the map center when no usable location is stored.
     */
    private List<StageInfo> mImportantData = new ArrayList<>();
    private List<PageData> mLbtData = new ArrayList<>();
    private List<PageData> mFooterDara = new ArrayList<>();

    @Override
    protected View createPersistentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_stage, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come first because the request callbacks and loadMore use mAdapter and the views.
        // refreshView then draws whatever the lists hold, which is empty on a fresh start, and
        // each request redraws its own part when it returns.
        initView();
        requestData();
        refreshView();
    }

    private void initView() {
        initPager();
        initMap();
        initList();
    }

    private void initPager() {
        mImageLooperView = new ImageLooperView(getContext());
        fl_pager_container.addView(mImageLooperView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageLooperView.setOnItemClickListener(new ImageLooperView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                String url = mLinkUrls.get(data);
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(getActivity(),UrlActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initMap() {
        mMapView = new MapView(getContext());
        fl_stage_map_container.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapView.getMap().getUiSettings().setZoomGesturesEnabled(false);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_list.setLayoutManager(layoutManager);
        mAdapter = new StageAdapter(getActivity(), rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);
    }

    private void requestData() {
        requestStage();
        requestLbt();
        requestFooter();
    }

    private void refreshView() {
        refreshTop();
        refreshBottom();
        // Any exception from drawing the map is discarded, so the banner and list refresh still
        // run.
        try {
            refreshMap();
        } catch (Exception e) {

        }
    }

    private void refreshTop() {
        if (!ArrayUtil.isEmpty(mLbtData)) {
            List<String> urls = new ArrayList<String>();
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < mLbtData.size(); i++) {
                PageData data = mLbtData.get(i);
                // Entries without an image URL are skipped whole, so titles keeps the same length
                // as urls and each title matches its image by position.
                if (!TextUtils.isEmpty(data.imageUrlCdn)) {
                    urls.add(data.imageUrlCdn);
                    titles.add(data.moreData);
                    mLinkUrls.put(data.imageUrlCdn,data.linkData);
                }

            }
            mImageLooperView.setTitles(titles);
            mImageLooperView.setData(urls);
        }
    }

    private void refreshBottom() {
        if (!ArrayUtil.isEmpty(mFooterDara)) {
            ll_bottom_title.setVisibility(View.VISIBLE);
            // The heading comes from the first item's source type plus a fixed suffix. The adapter
            // gets the list even when it is empty, which replaces any old items.
            tv_bottom_title.setText(ConvertUtils.convertTypeToName(mFooterDara.get(0).sourceType) + "推荐");

        } else {
            ll_bottom_title.setVisibility(View.GONE);
        }
        mAdapter.setData(mFooterDara);
    }

    private void refreshMap() {
        double maxLat = 0;
        double maxLon = 0;
        double minLat = 1000;
        double minLon = 1000;
        // The map and the marker list are cleared together, so repeated calls do not stack markers
        // and mStageMarkers holds one overlay per mData entry, in mData order.
        mMapView.getMap().clear();
        mStageMarkers.clear();
        for (int i = 0; i < mData.size(); i++) {
            StageInfo info = mData.get(i);
            LatLng latLng = new LatLng(info.lat, info.lon);
            TextView textView = new TextView(getContext());
            textView.setText(info.name);
            textView.setTextColor(UIUtil.getColor(R.color.color_text_black_normal));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    UIUtil.getDrawable(R.mipmap.ic_map));
            // the z-index holds the stage's position in mData
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(textView))
                    .zIndex(i);
            Overlay overlay = mMapView.getMap().addOverlay(options);
            mStageMarkers.add(overlay);
        }
        // The user's marker also has z-index 0, so onMarkerClick tells it apart from the first
        // stage by its title. It is not added to mStageMarkers, so zoom never hides it.
        LocationInfo info = StoreManager.getInstance().get("LOCATION_INFO", LocationInfo.class);
        if (info != null) {
            LatLng latLng = new LatLng(info.lat, info.lon);
            TextView textView = new TextView(getContext());
            textView.setText("我的位置");
            textView.setTextColor(UIUtil.getColor(R.color.color_text_black_normal));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    UIUtil.getDrawable(R.mipmap.ic_mine_stage));
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(textView))
                    .title("我的位置")
                    .zIndex(0);
            mMapView.getMap().addOverlay(options);
        }

        double centerLat = (maxLat + minLat) / 2;
        double centerLon = (maxLon + minLon) / 2;
        // fixed limits for the visible map area
        LatLng northeast = new LatLng(54, 136);
        LatLng southwest = new LatLng(17, 72);
        LogUtil.e("maxLat:" + maxLat + " maxLon:" + maxLon + " minLat:" + minLat + " minLon:" + minLon);
        // The visible map area is limited to latitude 17 to 54 and longitude 72 to 136, wherever
        // the stages lie.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(southwest).include(northeast)
                .build();
        mMapView.getMap().setMapStatusLimits(bounds);
        // Removing before setting keeps this fragment registered once, although refreshMap runs on
        // every stage reload.
        mMapView.getMap().removeMarkerClickListener(this);
        mMapView.getMap().setOnMarkerClickListener(this);
        mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Visibility is recomputed each time a pan or zoom settles, and the new zoom is
                // kept for onResume.
                onZoonChanged(mapStatus.zoom,mLastZoon);
                LogUtil.e("xxx:" + mapStatus.zoom);
                mLastZoon = mapStatus.zoom;
            }
        });
        changeZoon();
    }

    /**
     * Last zoom applied by changeZoon or reported by the map.
     */
    float mLastZoon;
    List<Overlay> mStageMarkers = new ArrayList<>();

    private void changeZoon(){
        // Runs on the main thread and does nothing while mData is empty. A stored location counts
        // only when both latitude and longitude lie in 1..200. The map then centers on it at zoom
        // 10 if the location is supported, otherwise at zoom 5. Without one, it centers on the
        // first important stage, or else the first stage, at zoom 10. Visibility is then applied
        // at once for zoom 5 or 10, without waiting for the status-change callback.
        final LocationInfo info = StoreManager.getInstance().get("LOCATION_INFO", LocationInfo.class);
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if(!ArrayUtil.isEmpty(mData)){
                    LatLng latLng = null;
                    if(info != null && info.lat >= 1 && info.lat <= 200 && info.lon >= 1 && info.lon <= 200){
                        latLng = new LatLng(info.lat, info.lon);
                        if(info.isSupport) {
                            mLastZoon = 10;
                        }else{
                            mLastZoon = 5;
                        }
                    }else{
                        mLastZoon = 10;
                        if(!ArrayUtil.isEmpty(mImportantData)){
                            latLng = new LatLng(mImportantData.get(0).lat, mImportantData.get(0).lon);
                        }else{
                            latLng = new LatLng(mData.get(0).lat,mData.get(0).lon);
                        }
                    }
                    MapStatus ms = new MapStatus.Builder().target(latLng).zoom(mLastZoon).build();
                    MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
                    mMapView.getMap().setMapStatus(msu);
                    if(mLastZoon == 5){
                        onZoonChanged(5,4);
                    }else{
                        onZoonChanged(10,9);
                    }
                }
            }
        });
    }

    private void onZoonChanged(float currentZoon,float lastZoon){
        // A marker is shown when the threshold for the current zoom is at most its stage's display
        // value. At zoom 7.5 the threshold is 100, so a stage with display 200 shows and one with
        // display 50 hides. From zoom 14 up the threshold is 1.
        int display = change(currentZoon);
        int lastDisplay = change(lastZoon);
        for (int i = 0;i<mStageMarkers.size();i++) {
            Overlay overlay = mStageMarkers.get(i);
            int index = overlay.getZIndex();
            StageInfo info = mData.get(index);
            if(display <= info.display){
                overlay.setVisible(true);
            }else if(display > info.display){
                overlay.setVisible(false);
            }
        }
    }

    // maps a zoom level to the display threshold a stage needs to stay visible
    private int change(float zoon){
        // Below zoom 5 only stages with display of at least 1000 pass.
        if(zoon < 5){
            return 1000;
        }else if(zoon >= 5 && zoon < 6){
            return 500;
        }else if(zoon >= 6 && zoon < 7){
            return 200;
        }else if(zoon >= 7 && zoon < 8){
            return 100;
        }else if(zoon >= 8 && zoon < 9){
            return 50;
        }else if(zoon >= 9 && zoon < 10){
            return 25;
        }else if(zoon >= 10 && zoon < 11){
            return 20;
        }else if(zoon >= 11 && zoon < 12){
            return 10;
        }else if(zoon >= 12 && zoon < 13){
            return 5;
        }else if(zoon >= 13 && zoon < 14){
            return 2;
        }
        return 1;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The user's marker is matched by its title and ignored. For any other marker, the z-index
        // selects the stage whose id, name and coordinates go to the detail screen. Returning true
        // marks the click as handled.
        if (!"我的位置".equals(marker.getTitle())) {
            int index = marker.getZIndex();
            StageInfo info = mData.get(index);
            Intent intent = new Intent(getContext(), StageDetailActivity.class);
            intent.putExtra("id", info.id);
            intent.putExtra("title",info.name);
            intent.putExtra("lat",info.lat);
            intent.putExtra("lon",info.lon);
            getBaseActivity().startActivity(intent);
        }
        return true;
    }

    private void requestLbt() {
        if (!mIsLbtDataRequesting) {
            // Banner entries come from page "ssindex", position "lbt". On success the list is
            // replaced and only the banner is redrawn; on failure the server's description is
            // shown as a toast.
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "ssindex";
            param.position = "lbt";

            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsLbtDataRequesting = true;
            protocol.send(getBaseActivity(), new DefaultCallback<GetPageDataProtocol>() {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    if (protocol.getResult().success) {
                        mLbtData = protocol.getResult().data;
                        refreshTop();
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

    private void requestStage() {
        if (!mIsDataRequesting) {
            LocationInfo info = MapManager.getInstance().getLocationInfo();
            GetStageListProtocol.Param param = new GetStageListProtocol.Param();
            param.lat = info.lat;
            param.lon = info.lon;
            param.province = info.province;
            param.city = info.city;
            param.town = info.town;
            param.selectedTown = info.selectedTown;

            GetStageListProtocol protocol = new GetStageListProtocol();
            protocol.setParam(param);
            mIsDataRequesting = true;
            protocol.send(getBaseActivity(), new DefaultCallback<GetStageListProtocol>() {
                @Override
                public void onSuccess(GetStageListProtocol protocol) {
                    super.onSuccess(protocol);
                    // Data is replaced only when the call succeeds and the full list is non-empty,
                    // so a failed or empty response keeps the current markers. refreshMap then
                    // redraws and re-centers.
                    if (protocol.getResult().success && !ArrayUtil.isEmpty(protocol.getResult().data.all)) {
                        mData = protocol.getResult().data.all;
                        mImportantData = protocol.getResult().data.important;
                        refreshMap();
                    }
                }

                @Override
                public void onEnd(GetStageListProtocol protocol) {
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
        // A load-more request goes out even while another footer request is in flight; a plain
        // refresh does not.
        if (!mIsFooterDataRequesting || loadmore) {
            GetPageDataProtocol.Param param = new GetPageDataProtocol.Param();
            param.page = "ssindex";
            param.position = "footerRec";
            if (loadmore && !ArrayUtil.isEmpty(mFooterDara)) {
                // The page number comes from the item count: 20 items with a page size of 10 give
                // 20 / 10 + 1 = 3. Integer division means 25 items also give 3.
                param.pageNum = mFooterDara.size() / param.pageSize + 1;
            }

            GetPageDataProtocol protocol = new GetPageDataProtocol();
            protocol.setParam(param);
            mIsFooterDataRequesting = true;
            protocol.send(getBaseActivity(), new LoadMoreCallback<GetPageDataProtocol>(mAdapter, null) {
                @Override
                public void onSuccess(GetPageDataProtocol protocol) {
                    super.onSuccess(protocol);
                    if (protocol.getResult().success) {
                        // The list is cleared only after a refresh succeeds, so a failed refresh
                        // leaves the old items.
                        if (!loadmore) {
                            mFooterDara.clear();
                        }
                        mFooterDara.addAll(protocol.getResult().data);
                        refreshBottom();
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

    /**
     * Lets the first onResume re-center the map once.
     */
    boolean mFirstResume = true;

    @Override
    public void onResume() {
        // The map view receives each resume, pause and destroy call, and the banner is started and
        // stopped alongside.
        mMapView.onResume();
        super.onResume();
        if (mImageLooperView != null) {
            mImageLooperView.start();
        }
        if (mFirstResume) {
            mFirstResume = false;
            LocationInfo info = StoreManager.getInstance().get("LOCATION_INFO", LocationInfo.class);
            // Re-centers only when stages are loaded, the last zoom is above 5 and the stored
            // location is supported.
            if(!ArrayUtil.isEmpty(mData) && mLastZoon > 5 && info != null && info.isSupport){
                changeZoon();
            }
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        if (mImageLooperView != null) {
            mImageLooperView.stop();
        }
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSelected() {
        // Only sections that are still empty are requested again, and each request method skips
        // itself while its own request is in flight.
        if (ArrayUtil.isEmpty(mData)) {
            requestStage();
        }
        if (ArrayUtil.isEmpty(mLbtData)) {
            requestLbt();
        }
        if (ArrayUtil.isEmpty(mFooterDara)) {
            requestFooter();
        }
    }
}
