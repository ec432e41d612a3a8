/*
 * Shows a paged list of road segments, each holding weather and traffic reports, as rows that
 * collapse and expand. ItemHolder binds one WeatherTrafficInfoWrapper. A tap flips isOpen on the
 * model and redraws the row, switching between a summary of the first report and a nested
 * ChildAdapter list of every report. ChildAdapter copies the segment's name, town and detail text
 * into each ChildItemHolder it creates, so a tap on a child can open WeatherTrafficDetailActivity
 * with those values plus the report as JSON. Both holder kinds use the two static helpers at the
 * end to build the details label and pick the weather icon.
 */
package com.selnovik.module.home.weathertraffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.recycleview.BaseViewHolder;
import com.selnovik.common.ui.recycleview.LinearAdapter;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.InjectUtil.From;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WeatherTrafficInfoWrapper;

public class WeatherTrafficAdapter extends LoadMoreAdapter<WeatherTrafficInfoWrapper> {

    public WeatherTrafficAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Every view type gets the same ItemHolder; the viewType argument is not used.
     */
    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<WeatherTrafficInfoWrapper> implements View.OnClickListener {

        @From(R.id.tv_segment)
        private TextView tv_segment;
        @From(R.id.iv_location_town)
        private ImageView iv_location_town;

        @From(R.id.iv_weather)
        private ImageView iv_weather;
        @From(R.id.tv_weather)
        private TextView tv_weather;
        @From(R.id.iv_arrow)
        private ImageView iv_arrow;
        @From(R.id.ll_single_weather)
        private LinearLayout ll_single_weather;

        @From(R.id.tv_traffic_des)
        private TextView tv_traffic_des;
        @From(R.id.iv_user)
        private ImageView iv_user;
        @From(R.id.tv_user)
        private TextView tv_user;
        @From(R.id.tv_update)
        private TextView tv_update;

        @From(R.id.ll_multiple_weather)
        private LinearLayout ll_multiple_weather;
        @From(R.id.lll_multiple_weather)
        private ListLinearLayout lll_multiple_weather;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_weathertraffic_list_holder);
            InjectUtil.inject(this, view);
            // The whole row is the click target, so a tap anywhere on it toggles the expanded
            // state through onClick.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            tv_segment.setText(mInfo.name);
            // The location pin shows only when the current town from MapManager is non-empty and
            // equals the segment's townName. INVISIBLE rather than GONE keeps the pin's space in
            // the layout.
            String town = MapManager.getInstance().getLocationInfo().realTown;
            if (!TextUtils.isEmpty(town) && town.equals(mInfo.townName)) {
                iv_location_town.setVisibility(View.VISIBLE);
            } else {
                iv_location_town.setVisibility(View.INVISIBLE);
            }

            // Expanded state: the arrow points up, the single summary block is hidden and the list
            // of all reports is shown.
            if (mInfo.isOpen) {
                iv_arrow.setImageResource(R.mipmap.ic_traffic_arrow_up);
                ll_single_weather.setVisibility(View.GONE);
                ll_multiple_weather.setVisibility(View.VISIBLE);
                // The leading spaces indent the first line of the segment's detail text.
                String detail = "            " + mInfo.detail;
                tv_traffic_des.setText(detail);
                // A new ChildAdapter is built on every refresh, so the nested list always reflects
                // the current mInfo.list. The segment fields are assigned before setAdapter
                // because getItemHolder copies them into each holder it creates.
                ChildAdapter adapter = new ChildAdapter(mContext);
                adapter.setData(mInfo.list);
                adapter.name = mInfo.name;
                adapter.townName = mInfo.townName;
                adapter.detailDes = mInfo.detail;
                lll_multiple_weather.setAdapter(adapter);
            } else {
                // Collapsed state: the arrow points down and only the first report is summarised.
                iv_arrow.setImageResource(R.mipmap.ic_traffic_arrow_down);
                ll_single_weather.setVisibility(View.VISIBLE);
                ll_multiple_weather.setVisibility(View.GONE);
                // When ArrayUtil.get yields null, a blank WeatherTrafficInfo is used instead, so
                // the summary still renders with empty fields.
                WeatherTrafficInfoWrapper.WeatherTrafficInfo info = ArrayUtil.get(mInfo.list, 0);
                if (info == null) {
                    info = new WeatherTrafficInfoWrapper.WeatherTrafficInfo();
                }
                // The weather and traffic parts are skipped when empty, the temperature is always
                // written, and each part ends with a four-space separator. For example,
                // weatherGeneral "多云", temperature 18, no traffic and no descriptions gives "天气：多云
                // 温度：18°C    ".
                StringBuilder builder = new StringBuilder();
                String split = "    ";
                if (!TextUtils.isEmpty(info.weatherGeneral)) {
                    builder.append("天气：").append(info.weatherGeneral).append(split);
                }
                builder.append("温度：").append(info.temperature).append("°C").append(split);
                if (!TextUtils.isEmpty(info.trafficGeneral)) {
                    builder.append("交通：").append(info.trafficGeneral).append(split);
                }
                if (!TextUtils.isEmpty(info.weatherDescription) || !TextUtils.isEmpty(info.trafficDescription)) {
                    // Either description alone is enough to add the details label.
                    builder.append(getDetail(info));
                }
                // The icon comes from the same label, so an empty label gets the default icon from
                // getIdByWeatherGeneral.
                iv_weather.setImageResource(getIdByWeatherGeneral(info.weatherGeneral));
                tv_weather.setText(builder.toString());
                // The user fields are read from userShow without a null check; the model creates
                // userShow with each entry, the blank fallback entry included.
                ImageUtil.load(mContext, iv_user, info.userShow.avatarCdn, true);
                tv_user.setText(info.userShow.nickName);
                // The single H in the date pattern is an unpadded hour in Java date patterns, so a
                // time looks like 9:05.
                tv_update.setText("更新时间：" + DateUtil.longToStr(info.createTime, "yyyy-MM-dd H:mm"));
            }
        }

        @Override
        public void onClick(View v) {
            // The flag lives on the model rather than the holder, so a recycled holder that is
            // bound to this item again shows the same state. refreshView is called directly
            // because no adapter notification is sent.
            mInfo.isOpen = !mInfo.isOpen;
            refreshView();
        }
    }

    /**
     * Lists every report of one segment. The three public fields must be set before holders are
     * created, because getItemHolder copies their values at creation and later changes do not
     * reach existing holders.
     */
    public static class ChildAdapter extends LinearAdapter<WeatherTrafficInfoWrapper.WeatherTrafficInfo> {

        public String name;
        public String townName;
        public String detailDes;

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        public ChildItemHolder getItemHolder() {
            ChildItemHolder holder = new ChildItemHolder(mContext);
            holder.name = name;
            holder.townName = townName;
            holder.detailDes = detailDes;
            return holder;
        }

    }

    /**
     * One report in the expanded list. Unlike the collapsed summary, it always fills the details
     * view; when both descriptions are empty, the view shows just the label.
     */
    public static class ChildItemHolder extends BaseViewHolder<WeatherTrafficInfoWrapper.WeatherTrafficInfo>
            implements View.OnClickListener {

        public String name;
        public String townName;
        public String detailDes;

        @From(R.id.iv_weather)
        private ImageView iv_weather;
        @From(R.id.tv_weather)
        private TextView tv_weather;

        @From(R.id.tv_weather_detail)
        private TextView tv_weather_detail;
        @From(R.id.iv_user)
        private ImageView iv_user;
        @From(R.id.tv_user)
        private TextView tv_user;
        @From(R.id.tv_update)
        private TextView tv_update;

        public ChildItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_weathertraffic_list_child_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            StringBuilder builder = new StringBuilder();
            String split = "    ";
            if (!TextUtils.isEmpty(mInfo.weatherGeneral)) {
                builder.append("天气：").append(mInfo.weatherGeneral).append(split);
            }
            builder.append("温度：").append(mInfo.temperature).append("℃").append(split);
            if (!TextUtils.isEmpty(mInfo.trafficGeneral)) {
                builder.append("交通：").append(mInfo.trafficGeneral).append(split);
            }
            tv_weather.setText(builder.toString());

            iv_weather.setImageResource(getIdByWeatherGeneral(mInfo.weatherGeneral));
            tv_weather_detail.setText(getDetail(mInfo));
            ImageUtil.load(mContext, iv_user, mInfo.userShow.avatarCdn, true);
            tv_user.setText(mInfo.userShow.nickName);
            tv_update.setText("更新时间：" + DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));
        }

        @Override
        public void onClick(View v) {
            // The segment values travel as plain extras and the report as a JSON string under
            // "info". WeatherTrafficDetailActivity reads the same keys and parses the JSON back,
            // so any change to the keys must be made in both places.
            Intent intent = new Intent(mContext, WeatherTrafficDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("townName", townName);
            intent.putExtra("detail", detailDes);
            intent.putExtra("info", JsonUtil.toJson(mInfo));
            mContext.startActivity(intent);
            // overridePendingTransition exists only on Activity, so the animation is suppressed
            // only when the holder's context is one.
            if (mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
        }
    }

    /** The details label with both descriptions; a missing one adds nothing. */
    private static String getDetail(WeatherTrafficInfoWrapper.WeatherTrafficInfo info) {
        // Example: weatherDescription "小雨" with an empty trafficDescription gives "详情：小雨"; with
        // both empty the result is the label alone.
        return "详情：" + (TextUtils.isEmpty(info.weatherDescription) ? "" : info.weatherDescription)
                + (TextUtils.isEmpty(info.trafficDescription) ? "" : info.trafficDescription);
    }

    /**
     * Maps a weather label to its icon by exact string match. A null label, an unknown label and
     * "晴朗" all give the sunny icon, because that is the starting value.
     */
    private static int getIdByWeatherGeneral(String weatherGeneral) {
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

}
