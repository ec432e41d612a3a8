/*
 * Detail screen for one stage, identified by the long "id" extra. onCreate reads the id, builds
 * five tab holders stacked in one FrameLayout plus a Baidu MapView, then requests the stage
 * detail. On success the StageInfo is stored and refreshView sets the title, places a labelled
 * marker at the stage's coordinates, limits and centres the map, and selects the retail tab if no
 * tab is selected yet. onClick keeps one holder visible and one tab selected. The MapView is
 * passed the activity's resume, pause and destroy calls.
 */
package com.selnovik.module.stage;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.StageInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.stage.GetStageDetailProtocol;

public class StageDetailActivity extends LoadingStateActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.tv_scenery)
    private TextView tv_scenespot;

    @InjectUtil.From(R.id.tv_hotel)
    private TextView tv_hotel;

    @InjectUtil.From(R.id.tv_food)
    private TextView tv_food;

    @InjectUtil.From(R.id.tv_retail)
    private TextView tv_retail;

    @InjectUtil.From(R.id.tv_story)
    private TextView tv_story;

    @InjectUtil.From(R.id.fl_right_content)
    private FrameLayout fl_right_content;

    @InjectUtil.From(R.id.fl_stage_map_container)
    private FrameLayout fl_stage_map_container;

    private long mId;
    /**
     * Starts as an empty StageInfo and is replaced whole by each successful response.
     */
    private StageInfo mStageInfo = new StageInfo();

    private MapView mMapView;

    private RetailSpotHolder mRetailSpotHolder;
    private SceneSpotHolder mSceneSpotHolder;
    private HotelHolder mHotelHolder;
    private RestaurantHolder mFoodHolder;
    private StoryHolder mStoryHolder;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_stage_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkData also fills mId, which initView hands to every holder, so it has to run before
        // initView.
        if (!checkData()) {
            finish();
        }

        initView();

        requestData();
    }

    private boolean checkData() {
        // An id of 0 counts as no stage, and checkData then returns false.
        mId = mBundle.getLong("id");

        return mId != 0;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);

        tv_retail.setOnClickListener(this);
        tv_scenespot.setOnClickListener(this);
        tv_hotel.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_story.setOnClickListener(this);

        // Each holder gets the stage id before its view is added. All five views fill
        // fl_right_content and overlap, so visibility alone decides which one is seen.
        mRetailSpotHolder = new RetailSpotHolder(this);
        mRetailSpotHolder.setStageId(mId);
        fl_right_content.addView(mRetailSpotHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mSceneSpotHolder = new SceneSpotHolder(this);
        mSceneSpotHolder.setStageId(mId);
        fl_right_content.addView(mSceneSpotHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mHotelHolder = new HotelHolder(this);
        mHotelHolder.setStageId(mId);
        fl_right_content.addView(mHotelHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mFoodHolder = new RestaurantHolder(this);
        mFoodHolder.setStageId(mId);
        fl_right_content.addView(mFoodHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mStoryHolder = new StoryHolder(this);
        mStoryHolder.setStageId(mId);
        fl_right_content.addView(mStoryHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        BaiduMapOptions mapOptions = new BaiduMapOptions();
        // The map view is built in code and added to its container, with zoom gestures turned off.
        mMapView = new MapView(this, mapOptions);
        fl_stage_map_container.addView(mMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMapView.getMap().getUiSettings().setZoomGesturesEnabled(false);
    }

    private void refreshView() {
        setTitleText("川藏线-" + mStageInfo.name);

        final BaiduMap baiduMap = mMapView.getMap();
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);

        // The marker is a TextView showing the stage name with the map pin drawable below it.
        // BitmapDescriptorFactory.fromView turns it into the marker icon, and zIndex 5 draws it
        // above overlays that have a lower zIndex.
        LatLng latLng = new LatLng(mStageInfo.lat, mStageInfo.lon);
        TextView textView = new TextView(this);
        textView.setText(mStageInfo.name);
        textView.setTextColor(UIUtil.getColor(R.color.color_text_black_normal));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                UIUtil.getDrawable(R.mipmap.ic_map));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bd).zIndex(5);
        baiduMap.addOverlay(options);

        // These corners bound roughly latitude 17 to 54 and longitude 72 to 136.
        LatLng northeast = new LatLng(54, 136);
        LatLng southwest = new LatLng(17, 72);
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
                .include(northeast).build();
        baiduMap.setMapStatusLimits(bounds);

        // Centring is posted through UIUtil.postToMain rather than applied inline. It targets the
        // stage's coordinates at zoom level 12.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                LatLng p = new LatLng(mStageInfo.lat, mStageInfo.lon);
                MapStatus mapStatus = new MapStatus.Builder().target(p).zoom(12).build();
                MapStatusUpdate msu= MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.setMapStatus(msu);
            }
        });

        // The retail tab is clicked only when no tab is selected, which is the case after the
        // first successful load. Because performClick runs onClick, later refreshes keep whatever
        // tab the user chose.
        if (!tv_retail.isSelected() && !tv_scenespot.isSelected() && !tv_hotel.isSelected() && !tv_food.isSelected() && !tv_story.isSelected()) {
            tv_retail.performClick();
        }

        // The retail holder receives the stage name here, after the tab click above.
        mRetailSpotHolder.setStageName(mStageInfo.name);
    }

    @Override
    protected void requestData() {
        GetStageDetailProtocol.Param param = new GetStageDetailProtocol.Param();
        param.id = mId;
        GetStageDetailProtocol protocol = new GetStageDetailProtocol();
        protocol.setParam(param);
        // On a successful result the stored info is replaced and the view refreshed. An
        // unsuccessful result leaves both unchanged.
        protocol.send(this, new DefaultCallback<GetStageDetailProtocol>(this) {
            @Override
            public void onSuccess(GetStageDetailProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    mStageInfo = protocol.getResult().data;
                    refreshView();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch shows the clicked tab's holder and hides the other four.
        // SceneSpotHolder.show() also sends its first request when it has not loaded yet.
        if (v == tv_retail) {
            mRetailSpotHolder.show();
            mSceneSpotHolder.hide();
            mHotelHolder.hide();
            mFoodHolder.hide();
            mStoryHolder.hide();
        } else if ( v == tv_scenespot) {
            mSceneSpotHolder.show();
            mHotelHolder.hide();
            mFoodHolder.hide();
            mStoryHolder.hide();
            mRetailSpotHolder.hide();
        } else if ( v == tv_hotel) {
            mHotelHolder.show();
            mSceneSpotHolder.hide();
            mFoodHolder.hide();
            mStoryHolder.hide();
            mRetailSpotHolder.hide();
        } else if ( v == tv_food) {
            mFoodHolder.show();
            mHotelHolder.hide();
            mSceneSpotHolder.hide();
            mStoryHolder.hide();
            mRetailSpotHolder.hide();
        } else if (v == tv_story) {
            mStoryHolder.show();
            mFoodHolder.hide();
            mHotelHolder.hide();
            mSceneSpotHolder.hide();
            mRetailSpotHolder.hide();
        }

        // All five selection flags are reset on every click, so only the clicked tab stays
        // selected. refreshView reads these flags to tell whether a tab has been chosen.
        tv_scenespot.setSelected(v == tv_scenespot);
        tv_retail.setSelected(v == tv_retail);
        tv_hotel.setSelected(v == tv_hotel);
        tv_food.setSelected(v == tv_food);
        tv_story.setSelected(v == tv_story);
    }

    @Override
    public void onResume() {
        // The MapView needs the activity lifecycle passed to it. Resume and pause reach the map
        // before the base class handles them.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The map view is torn down with the activity, before the base onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
