/*
 * Full-screen, transparent detail view for one weather and traffic report, opened from the list's
 * child rows. onCreate first restores the report, segment title, town and detail text from the
 * launch extras. If the "info" JSON is absent or yields no object, the activity finishes without
 * setting a layout. Otherwise it injects the views, wires clicks on six photo slots and the close
 * button, then fills the text and loads the traffic photos. Tapping a loaded photo opens
 * PictureDetailActivity on that picture along with the whole URL list.
 */
package com.selnovik.module.home.weathertraffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.widget.RoundImageView;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.InjectUtil.From;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.model.WeatherTrafficInfoWrapper;
import com.selnovik.module.picture.PictureDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WeatherTrafficDetailActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.tv_segment)
    private TextView tv_segment;
    @From(R.id.iv_location_town)
    private ImageView iv_location_town;

    @From(R.id.iv_user)
    private ImageView iv_user;
    @From(R.id.tv_user)
    private TextView tv_user;
    @From(R.id.tv_update)
    private TextView tv_update;

    @From(R.id.tv_weather_traffic_detail)
    private TextView tv_weather_traffic_detail;

    @From(R.id.iv_weather)
    private ImageView iv_weather;
    @From(R.id.tv_weather_des)
    private TextView tv_weather_des;
    @From(R.id.tv_weather_detail)
    private TextView tv_weather_detail;
    @From(R.id.tv_traffic_des)
    private TextView tv_traffic_des;
    @From(R.id.tv_traffic_detail)
    private TextView tv_traffic_detail;

    @From(R.id.ll_photo_layout1)
    private LinearLayout ll_photo_layout1;
    @From(R.id.iv_photo1)
    private ImageView iv_photo1;
    @From(R.id.iv_photo2)
    private ImageView iv_photo2;
    @From(R.id.iv_photo3)
    private ImageView iv_photo3;
    @From(R.id.ll_photo_layout2)
    private LinearLayout ll_photo_layout2;
    @From(R.id.iv_photo4)
    private ImageView iv_photo4;
    @From(R.id.iv_photo5)
    private ImageView iv_photo5;
    @From(R.id.iv_photo6)
    private ImageView iv_photo6;

    @From(R.id.bt_close)
    private RoundImageView bt_close;

    /**
     * Parsed from the "info" extra. It is non-null once checkData has returned true, which is why
     * refreshView and onPhotoClick read it without checks.
     */
    private WeatherTrafficInfoWrapper.WeatherTrafficInfo mInfo;

    private String mTitle;
    private String mTownName;
    private String mDetailDes;

    /**
     * The six photo slots in display order. onPhotoClick uses a slot's position in this list as
     * the index into the URL list.
     */
    private List<ImageView> mImageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data is checked before setContentView, so a launch without a usable report finishes
        // without inflating anything. Injection must come before initView and refreshView because
        // both read injected fields.
        if (!checkData()) {
            finish();
        } else {
            setContentView(R.layout.activity_weathertraffic_detail);
            InjectUtil.inject(this);
            initView();
            refreshView();
        }
    }

    @Override
    public boolean isCompatStatusBar() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    private boolean checkData() {
        // These keys match the extras that ChildItemHolder.onClick puts on the intent.
        String infoContent = mBundle.getString("info");
        if (!TextUtils.isEmpty(infoContent)) {
            mInfo = JsonUtil.toObject(infoContent, WeatherTrafficInfoWrapper.WeatherTrafficInfo.class);
        }
        mTitle = mBundle.getString("title");
        mTownName = mBundle.getString("townName");
        mDetailDes = mBundle.getString("detail");
        // Only the report decides success; the title, town and detail strings may be absent.
        return mInfo != null;
    }

    private void initView() {
        mImageViews = new ArrayList<>();
        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        mImageViews.add(iv_photo4);
        mImageViews.add(iv_photo5);
        mImageViews.add(iv_photo6);
        // All six slots start GONE and listen for clicks; refreshView itself only toggles the two
        // row containers.
        for (int i = 0; i < mImageViews.size(); ++i) {
            mImageViews.get(i).setOnClickListener(this);
            mImageViews.get(i).setVisibility(View.GONE);
        }

        bt_close.setOnClickListener(this);
    }

    private void refreshView() {
        tv_segment.setText(mTitle);
        // The same town test as the list row: the pin is visible only when the current town equals
        // the passed townName.
        String town = MapManager.getInstance().getLocationInfo().realTown;
        if (!TextUtils.isEmpty(town) && town.equals(mTownName)) {
            iv_location_town.setVisibility(View.VISIBLE);
        } else {
            iv_location_town.setVisibility(View.INVISIBLE);
        }

        ImageUtil.load(this, iv_user, mInfo.userShow.avatarCdn, true);
        tv_user.setText(mInfo.userShow.nickName);
        tv_update.setText("更新时间：" + DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));

        // The leading spaces indent the first line, as in the expanded list row.
        tv_weather_traffic_detail.setText("            " + mDetailDes);

        int weatherIcon = getIdByWeatherGeneral(mInfo.weatherGeneral);
        iv_weather.setImageResource(weatherIcon);
        // Unlike the list rows, the weather and traffic labels are written even when their values
        // are empty.
        tv_weather_des.setText("天气：" + mInfo.weatherGeneral
                + "    温度：" + mInfo.temperature + "°C");
        tv_weather_detail.setText(mInfo.weatherDescription);
        tv_traffic_des.setText("交通：" + mInfo.trafficGeneral);
        tv_traffic_detail.setText(mInfo.trafficDescription);

        // The photos come from one string split into URLs. Slots 1–3 sit in the first row and
        // slots 4–6 in the second, so the second row appears only when there are more than three
        // URLs. With 2 URLs only the first row is visible; with 5, both are.
        List<String> urls = ImageUtil.splitImageUrl(mInfo.trafficPictureCdn);
        if (ArrayUtil.isEmpty(urls)) {
            ll_photo_layout1.setVisibility(View.GONE);
            ll_photo_layout2.setVisibility(View.GONE);
        } else {
            ll_photo_layout1.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
            ll_photo_layout2.setVisibility(urls.size() > 3 ? View.VISIBLE : View.GONE);
            ImageUtil.load(this, mImageViews, urls);
        }
    }

    private int getIdByWeatherGeneral(String weatherGeneral) {
        int id = R.mipmap.ic_weather_sunny_checked;
        if ("晴朗".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_sunny_checked;
        } else if ("阴天".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_sort_checked;
        } else if ("多云".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_cloudy_checked;
        } else if ("大雨".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_rain_checked;
        } else if ("大雪".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_snow_checked;
        } else if ("冰雹".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_hail_checked;
        } else if ("雷电".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_thunder_checked;
        } else if ("冻雨".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_freezing_rain_checked;
        } else if ("大雾".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_fog_checked;
        } else if ("沙城暴".equals(weatherGeneral)) {
            id = R.mipmap.ic_weather_storm_checked;
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        // Photo slots are recognised by their membership in mImageViews; any view other than a
        // slot or the close button is ignored.
        if (mImageViews.contains(v)) {
            onPhotoClick(v);
        } else if (bt_close == v) {
            onCloseClick();
        }
    }

    private void onPhotoClick(View v) {
        List<String> urls = ImageUtil.splitImageUrl(mInfo.trafficPictureCdn);
        int index = mImageViews.indexOf(v);
        // The URLs are split again here. A tap on a slot with no URL at its index does nothing:
        // with four URLs, for example, the fifth and sixth slots do nothing.
        if (index < urls.size()) {
            Intent intent = new Intent(this, PictureDetailActivity.class);
            intent.putExtra("url", urls.get(index));
            intent.putStringArrayListExtra("urls",(ArrayList<String>) urls);

            startActivity(intent);
        }
    }

    private void onCloseClick() {
        finish();
        // Called right after finish, this replaces the closing animation with none, matching the
        // list, which opens this screen without an animation.
        overridePendingTransition(0, 0);
    }
}
