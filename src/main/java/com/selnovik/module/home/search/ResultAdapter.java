/*
 * Shows search results in a paged RecyclerView and picks a row layout from each result's type
 * string. getItemType turns "hotel", "restaurant" and "sceneSpot" into offsets 0, 1 and 2 over the
 * base item type, and any other type into offset 3. onCreateHolder turns view types 2, 3 and 4
 * back into the matching holder, with a fallback holder for everything else. Each typed holder
 * inflates its own layout, injects its annotated views, fills them from mInfo.source, and opens
 * the matching detail screen when the row is tapped.
 */
package com.selnovik.module.home.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.MyCollectInfo;
import com.selnovik.model.SearchInfo;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

/**
 * 搜索结果列表控件
 */
public class ResultAdapter extends LoadMoreAdapter<SearchInfo.SourceWrraper> {

    public ResultAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * Unmatched types fall into the +3 branch. For example, "hotel" yields the base value and
     * "sceneSpot" yields base + 2.
     */
    @Override
    public int getItemType(int position) {
        SearchInfo.SourceWrraper info = getItem(position);
        return info.type.equals("hotel") ? super.getItemType(position) : info.type.equals("restaurant") ? super.getItemType(position) + 1 : info.type.equals("sceneSpot") ?
                super.getItemType(position) + 2 : super.getItemType(position) + 3;
    }

    /**
     * These numbers must stay in step with getItemType. With them, a hotel row has to arrive as 2
     * and a restaurant row as 3; any other value gets EmtyHolder.
     */
    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return viewType == 2 ? new HotelHolder(mContext) : viewType == 3 ? new RestaurantHolder(mContext) : viewType == 4 ? new SceneSpotHolder(mContext) : new EmtyHolder(mContext);
    }

    /**
     * Each field is filled by InjectUtil.inject from the view whose id is named in its annotation,
     * so every id must exist in the hotel layout.
     */
    public class HotelHolder extends RecyclerViewHolder<SearchInfo.SourceWrraper> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.iv_wifi)
        private ImageView iv_wifi;
        @InjectUtil.From(R.id.iv_p)
        private ImageView iv_p;
        @InjectUtil.From(R.id.tv_type)
        private TextView tv_type;
        @InjectUtil.From(R.id.tv_contact)
        private TextView tv_contact;
        @InjectUtil.From(R.id.tv_address)
        private TextView tv_address;
        @InjectUtil.From(R.id.tv_price)
        private TextView tv_price;

        public HotelHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_search_hotel);
            // Injection runs right after inflation and before anything reads the fields. The whole
            // row is the click target.
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        /**
         * Every field is rewritten on each refresh. Numbers become text by string concatenation,
         * so a price of 0 shows as "0".
         */
        @Override
        public void refreshView() {
            tv_name.setText(mInfo.source.name);
            tv_contact.setText("预订电话: " + mInfo.source.contact);
            tv_type.setText(mInfo.source.categoryName);
            tv_address.setText(mInfo.source.addressDesc);
            tv_price.setText("" + mInfo.source.lowestPrice);
            // The wifi and parking icons show only when their flag equals exactly 1; every other
            // value hides them with GONE, so they take no space.
            iv_wifi.setVisibility(mInfo.source.netFacilities == 1 ? View.VISIBLE : View.GONE);
            iv_p.setVisibility(mInfo.source.parking == 1 ? View.VISIBLE : View.GONE);
            ImageUtil.load(mContext, iv_icon, mInfo.source.coverimageCdn);
        }

        /**
         * The detail screen receives the result's es_metadata_id as "id" and its name as "title".
         * RestaurantHolder and SceneSpotHolder use the same two extras.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            intent.putExtra("id", mInfo.source.es_metadata_id);
            intent.putExtra("title", mInfo.source.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same pattern as HotelHolder, but with the restaurant layout and fields: category, opening
     * hours, address and price.
     */
    public class RestaurantHolder extends RecyclerViewHolder<SearchInfo.SourceWrraper> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_type)
        private TextView tv_type;
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
        @InjectUtil.From(R.id.tv_address)
        private TextView tv_address;
        @InjectUtil.From(R.id.tv_price)
        private TextView tv_price;

        public RestaurantHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_search_food);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.source.name);
            tv_type.setText(mInfo.source.categoryName);
            tv_time.setText("营业时间:" + mInfo.source.openHours);
            tv_address.setText(mInfo.source.addressDesc);
            tv_price.setText("" + mInfo.source.price);
            ImageUtil.load(mContext, iv_icon, mInfo.source.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
            intent.putExtra("id", mInfo.source.es_metadata_id);
            intent.putExtra("title", mInfo.source.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same pattern again, with the scene-spot layout, a description, opening hours, a price and a
     * star rating.
     */
    public class SceneSpotHolder extends RecyclerViewHolder<SearchInfo.SourceWrraper> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_des)
        private TextView tv_des;
        @InjectUtil.From(R.id.tv_time)
        private TextView tv_time;
        @InjectUtil.From(R.id.tv_price)
        private TextView tv_price;
        @InjectUtil.From(R.id.rb_star)
        private RatingBar rb_star;

        public SceneSpotHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_search_scenespot);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.source.name);
            tv_des.setText(mInfo.source.description);
            tv_time.setText(mInfo.source.openHours);
            // Only a positive price is shown as a number. Zero or a negative value shows the fixed
            // text instead.
            if (mInfo.source.price > 0) {
                tv_price.setText("" + mInfo.source.price);
            } else {
                tv_price.setText("免费");
            }
            // level arrives as a string, so it is parsed here. If parsing throws for any reason,
            // such as the value being null or not a number, the exception is swallowed and the
            // rating stays 0. For example, "4.5" gives 4.5 stars and "abc" gives 0.
            double rating = 0;
            try {
                rating = Double.valueOf(mInfo.source.level);
            } catch (Exception e) {
            }
            rb_star.setRating((float) rating);
            ImageUtil.load(mContext, iv_icon, mInfo.source.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SceneSpotDetailActivity.class);
            intent.putExtra("id", mInfo.source.es_metadata_id);
            intent.putExtra("title", mInfo.source.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Built for unmatched view types. It shows one fixed text row, and its refreshView and onClick
     * do nothing, so its data type is never read.
     */
    public class EmtyHolder extends RecyclerViewHolder<MyCollectInfo> implements View.OnClickListener {

        public EmtyHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            TextView textView = new TextView(mContext);
            textView.setText("未知");
            return textView;
        }

        @Override
        public void refreshView() {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
