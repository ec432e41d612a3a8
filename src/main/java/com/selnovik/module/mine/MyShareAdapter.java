/*
 * Shows a paged list of a user's shared items in a RecyclerView, where each MyShareInfo holds
 * several kinds of content side by side. getItemType picks the first kind whose id is positive and
 * encodes it as an offset from the base type; onCreateHolder turns that type back into one of
 * eight holder classes. Each holder inflates its layout and fills its @From fields in initView,
 * then copies values from mInfo into them in refreshView. Clicks open a detail screen for the item
 * or a picture viewer for a tapped photo; raiders and seek items open through BaseActivity's
 * result callback and add one to their view count on RESULT_OK.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseActivity.ActivityResultListener;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.InjectUtil.From;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.MyShareInfo;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.module.seek.SeekDetailActivity;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose view type encodes which kind of content a MyShareInfo carries, so each row can use
 * a layout for that kind.
 */
public class MyShareAdapter extends LoadMoreAdapter<MyShareInfo> {

    public MyShareAdapter(Context context, RecyclerView recycleView) {
        super(context, recycleView);
    }

    /**
     * Maps view types 2 through 8 to the raiders, journey, seek, scene spot, restaurant, hotel and
     * weather/traffic holders in that order; any other value, including the "nothing set" type
     * from getItemType, gets an EmtyHolder.
     */
    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        return viewType == 2 ? new RaidersHolder(mContext)
                : viewType == 3 ? new JourneyHolder(mContext)
                : viewType == 4 ? new SeekHolder(mContext)
                : viewType == 5 ? new SceneSpotHolder(mContext)
                : viewType == 6 ? new RestaurantHolder(mContext)
                : viewType == 7 ? new HotelHolder(mContext)
                : viewType == 8 ? new WeatherTrafficHolder(mContext) : new EmtyHolder(mContext);
    }

    /**
     * Checks the sub-objects in a fixed order and the first with a positive id wins, so an item
     * with both raiders and hotel ids set is shown as raiders. The offsets 0 to 6 match
     * onCreateHolder's 2 to 8 when the base type is 2, and offset 7 falls outside that range and
     * maps to EmtyHolder.
     */
    @Override
    public int getItemType(int position) {
        MyShareInfo myShare = getItem(position);
        // Example: raiders.id 0 and journey.id 15 gives base + 1, which with a base of 2 is 3, a
        // JourneyHolder; every sub-object here is dereferenced, so none may be null.
        return myShare.raiders.id > 0 ? super.getItemType(position)
                : myShare.journey.id > 0 ? super.getItemType(position) + 1
                : myShare.seek.id > 0 ? super.getItemType(position) + 2
                : myShare.sceneSpot.id > 0 ? super.getItemType(position) + 3
                : myShare.restaurant.id > 0 ? super.getItemType(position) + 4
                : myShare.hotel.id > 0 ? super.getItemType(position) + 5
                : myShare.weatherTraffic.id > 0 ? super.getItemType(position) + 6 : super.getItemType(position) + 7;
    }

    /**
     * Fallback row for items whose content kind is not recognised; it binds nothing and ignores
     * clicks.
     */
    public class EmtyHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        public EmtyHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            // A plain TextView with fixed placeholder text is enough here because refreshView
            // never updates it.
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

    /**
     * Row for a raiders item: cover image, title, author name and view count; tapping it opens the
     * detail screen.
     */
    public class RaidersHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_author)
        private TextView tv_author;
        @From(R.id.tv_browse)
        private TextView tv_browse;

        public RaidersHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_raider_holder);
            // Injection must run before any @From field is read; refreshView relies on these views
            // being set.
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            // Gives the root full width and content height inside the RecyclerView, replacing
            // whatever params the inflated view had.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.raiders.title);
            // Author and view count are prefixed labels; concatenating the count with a string
            // keeps setText on its CharSequence overload rather than the int resource-id one.
            tv_author.setText("作者: " + mInfo.raiders.userShow.nickName);
            tv_browse.setText("浏览数: " + mInfo.raiders.viewCount);
            ImageUtil.load(mContext, iv_icon, mInfo.raiders.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            // Passes the title and id to the detail screen and waits for its result through
            // BaseActivity's listener overload, so mContext must be a BaseActivity or the cast
            // throws ClassCastException.
            Intent intent = new Intent(mContext, RaiderDetailActivity.class);
            intent.putExtra("title", mInfo.raiders.title);
            intent.putExtra("id", mInfo.raiders.id);
            ((BaseActivity) mContext).startActivityForResult(intent, 199, null,
                    new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only RESULT_OK counts as a view: the count is raised locally and the
                            // row redrawn, without reloading the list; any other result leaves the
                            // row as it was.
                            if (resultCode == Activity.RESULT_OK) {
                                // 浏览量加一
                                mInfo.raiders.viewCount += 1;
                                refreshView();
                            }
                        }
                    });
        }
    }

    /**
     * Row for a journey post: author avatar and name, text, creation time and up to nine photos
     * laid out in three rows of three.
     */
    public class JourneyHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        @From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        @From(R.id.ll_photo_layout1)
        private LinearLayout ll_photo_layout1;
        @From(R.id.ll_photo_layout2)
        private LinearLayout ll_photo_layout2;
        @From(R.id.ll_photo_layout3)
        private LinearLayout ll_photo_layout3;
        /**
         * Holds the nine photo views in display order, so a view's index here equals the index of
         * the photo it shows.
         */
        private List<ImageView> mImageViews;
        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_title)
        private TextView tv_title;
        @From(R.id.tv_update)
        private TextView tv_update;
        @From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @From(R.id.iv_photo3)
        private ImageView iv_photo3;
        @From(R.id.iv_photo4)
        private ImageView iv_photo4;
        @From(R.id.iv_photo5)
        private ImageView iv_photo5;
        @From(R.id.iv_photo6)
        private ImageView iv_photo6;
        @From(R.id.iv_photo7)
        private ImageView iv_photo7;
        @From(R.id.iv_photo8)
        private ImageView iv_photo8;
        @From(R.id.iv_photo9)
        private ImageView iv_photo9;

        public JourneyHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_journey_holder);
            InjectUtil.inject(this, view);

            // The add order must match photo order; onPhotoClick uses indexOf on this list to pick
            // which URL to open.
            mImageViews = new ArrayList<ImageView>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            mImageViews.add(iv_photo4);
            mImageViews.add(iv_photo5);
            mImageViews.add(iv_photo6);
            mImageViews.add(iv_photo7);
            mImageViews.add(iv_photo8);
            mImageViews.add(iv_photo9);
            // Every photo view starts GONE and receives clicks; refreshView only toggles the row
            // containers, and no other code in this holder sets a single photo visible again.
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
                mImageViews.get(i).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.journey.userShow.nickName);
            tv_title.setText(mInfo.journey.content);
            // Formats the creation time as year-month-day with an unpadded hour, e.g. 2015-03-07
            // 9:05.
            tv_update.setText(DateUtil.longToStr(mInfo.journey.createTime, "yyyy-MM-dd H:mm"));

            ImageUtil.load(mContext, iv_icon, mInfo.journey.userShow.avatarCdn);
            // Splits the CDN picture field into a URL list; when it is empty the whole photo block
            // is hidden.
            List<String> photos = ImageUtil.splitImageUrl(mInfo.journey.pictureCdn);
            if (ArrayUtil.isEmpty(photos)) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                // Rows show by photo count: row 1 for 1 or more, row 2 for more than 3, row 3 for
                // more than 6; e.g. 5 photos show rows 1 and 2 and hide row 3.
                ll_photo_layout1.setVisibility(photos.size() > 0 ? View.VISIBLE : View.GONE);
                ll_photo_layout2.setVisibility(photos.size() > 3 ? View.VISIBLE : View.GONE);
                ll_photo_layout3.setVisibility(photos.size() > 6 ? View.VISIBLE : View.GONE);
                ImageUtil.load(mContext, mImageViews, photos);
            }
        }

        @Override
        public void onClick(View v) {
            // Only photo views have this listener, so clicks elsewhere on the row do nothing.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            }
        }

        private void onPhotoClick(View v) {
            // The viewer list is built from the journey's picture field rather than the CDN field
            // used for display, so both must split into the same number and order of URLs for an
            // index to match.
            final List<String> photos = ImageUtil.splitImageUrl(mInfo.journey.picture);
            int currentIndex = mImageViews.indexOf(v);
            // The clicked view is in mImageViews, so the index is 0 to 8; the bound check skips
            // taps on a view past the end of the list, e.g. the third view when there are only 2
            // URLs.
            if (currentIndex < photos.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", photos.get(currentIndex));
                // The cast requires splitImageUrl to return an ArrayList; any other List type
                // would throw ClassCastException here.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) photos);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Row for a seek post: title, text, author, time, view count and up to three photos, with
     * separate click handling for photos and for the row itself.
     */
    public class SeekHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        /**
         * Kept so onClick can tell a tap on the row root apart from a tap on one of the photo
         * views.
         */
        private View mItemView;
        @From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        private List<ImageView> mImageViews;
        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_title)
        private TextView tv_title;
        @From(R.id.tv_time)
        private TextView tv_time;
        @From(R.id.tv_content)
        private TextView tv_content;
        @From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @From(R.id.iv_photo3)
        private ImageView iv_photo3;
        @From(R.id.tv_count)
        private TextView tv_count;

        public SeekHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_seek_holder);
            InjectUtil.inject(this, view);
            // The root and each photo share one listener; onClick dispatches on which view was
            // tapped.
            view.setOnClickListener(this);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            mImageViews = new ArrayList<ImageView>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
            }
            // Must be set before the row is shown, or the root click would match neither branch in
            // onClick.
            mItemView = view;
            return view;
        }

        @Override
        public void refreshView() {
            tv_title.setText(mInfo.seek.title);
            tv_content.setText(mInfo.seek.content);
            tv_name.setText(mInfo.seek.userShow.nickName);
            // Month and day pattern with seconds, e.g. 3月7日 9:05:02, built by DateUtil from the
            // long createTime.
            tv_time.setText(DateUtil.longToStr(mInfo.seek.createTime, "M月d日 H:mm:ss"));
            // Appending an empty string turns the count into text, so setText does not treat the
            // number as a resource id.
            tv_count.setText(mInfo.seek.viewCount + "");
            // With no CDN photos the photo strip is hidden; otherwise up to the three views are
            // handed to ImageUtil.load with the URL list.
            List<String> photos = ImageUtil.splitImageUrl(mInfo.seek.imageCdn);
            if (ArrayUtil.isEmpty(photos)) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                ImageUtil.load(mContext, mImageViews, photos);
            }
            ImageUtil.load(mContext, iv_icon, mInfo.seek.userShow.avatarCdn);
        }

        @Override
        public void onClick(View v) {
            // Photo views are checked first; a tap on a photo opens the picture viewer, not the
            // detail screen.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            } else if (v == mItemView) {
                onItemViewClick();
            }
        }

        /**
         * Opens the seek detail screen with a fixed title and the seek id; on RESULT_OK the local
         * view count goes up by one and the row is redrawn.
         */
        private void onItemViewClick() {
            Intent intent = new Intent(mContext, SeekDetailActivity.class);
            intent.putExtra("title", "寻觅");
            intent.putExtra("id", mInfo.seek.id);
            ((BaseActivity) mContext).startActivityForResult(intent, 199, null,
                    new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                // 浏览量加一
                                mInfo.seek.viewCount += 1;
                                refreshView();
                            }
                        }
                    });
        }

        private void onPhotoClick(View v) {
            // Uses the seek's image field for the viewer while the row shows imageCdn, so the two
            // must split into matching lists for the tapped index to point at the same picture.
            final List<String> photos = ImageUtil.splitImageUrl(mInfo.seek.image);
            int currentIndex = mImageViews.indexOf(v);
            if (currentIndex < photos.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", photos.get(currentIndex));
                intent.putStringArrayListExtra("urls", (ArrayList<String>) photos);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Row for a scene spot: cover, name, description, opening hours, ticket price and a star
     * rating; tapping opens its detail screen.
     */
    public class SceneSpotHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_des)
        private TextView tv_des;
        @From(R.id.tv_time)
        private TextView tv_time;
        @From(R.id.tv_price)
        private TextView tv_price;
        @From(R.id.rb_star)
        private RatingBar rb_star;

        public SceneSpotHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_scenespot_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.sceneSpot.name);
            tv_des.setText(mInfo.sceneSpot.description);
            tv_time.setText(mInfo.sceneSpot.openHours);
            // A positive price is shown as the bare number; zero or a negative price shows the
            // fixed free-ticket label instead.
            if (mInfo.sceneSpot.price > 0) {
                tv_price.setText(mInfo.sceneSpot.price + "");
            } else {
                tv_price.setText("门票价格: ￥免费");
            }
            // Starts at 0 so a level that cannot be converted leaves an empty rating rather than
            // failing the bind.
            double level = 0;
            try {
                // Any exception from the conversion is swallowed and level stays 0; e.g. a level
                // of "4.5" gives four and a half stars, a non-numeric one gives none.
                level = Double.valueOf(mInfo.sceneSpot.level);
            } catch (Exception e) {
            }
            rb_star.setRating((float) level);
            ImageUtil.load(mContext, iv_icon, mInfo.sceneSpot.coverimageCdn);
        }

        /**
         * The whole row opens the scene spot detail screen, passing its id and using its name as
         * the title.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SceneSpotDetailActivity.class);
            intent.putExtra("id", mInfo.sceneSpot.id);
            intent.putExtra("title", mInfo.sceneSpot.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Row for a restaurant: cover, name, type, opening hours, address and price; tapping opens its
     * detail screen.
     */
    public class RestaurantHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_type)
        private TextView tv_type;
        @From(R.id.tv_time)
        private TextView tv_time;
        @From(R.id.tv_address)
        private TextView tv_address;
        @From(R.id.tv_price)
        private TextView tv_price;

        public RestaurantHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_restaurant_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            System.out.println("tv_name:" + tv_name);
            System.out.println("mInfo.name:" + mInfo.restaurant.name);
            tv_name.setText(mInfo.restaurant.name);
            tv_type.setText(mInfo.restaurant.type);
            tv_time.setText("营业时间:" + mInfo.restaurant.openHours);
            tv_address.setText(mInfo.restaurant.addressDesc);
            // Price is turned into text by string concatenation before setText, so the number is
            // shown as written.
            tv_price.setText(mInfo.restaurant.price + "");
            ImageUtil.load(mContext, iv_icon, mInfo.restaurant.coverimageCdn);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
            intent.putExtra("id", mInfo.restaurant.id);
            intent.putExtra("title", mInfo.restaurant.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Row for a hotel: cover, name, booking phone, type, address, lowest price and wifi and
     * parking icons; tapping opens its detail screen.
     */
    public class HotelHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        @From(R.id.iv_icon)
        private ImageView iv_icon;
        @From(R.id.tv_name)
        private TextView tv_name;
        @From(R.id.tv_contact)
        private TextView tv_contact;
        @From(R.id.tv_type)
        private TextView tv_type;
        @From(R.id.tv_address)
        private TextView tv_address;
        @From(R.id.tv_price)
        private TextView tv_price;
        @From(R.id.iv_wifi)
        private ImageView iv_wifi;
        @From(R.id.iv_p)
        private ImageView iv_p;

        public HotelHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_hotel_holder);
            InjectUtil.inject(this, view);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            tv_name.setText(mInfo.hotel.name);
            tv_contact.setText("预订电话: " + mInfo.hotel.contact);
            tv_type.setText(mInfo.hotel.type);
            tv_address.setText(mInfo.hotel.addressDesc);
            tv_price.setText(mInfo.hotel.lowestPrice + "");
            // Each icon shows only when its flag is exactly 1 and is hidden for any other value;
            // both states are set because a recycled view may still carry the last item's
            // visibility.
            iv_wifi.setVisibility(mInfo.hotel.netFacilities == 1 ? View.VISIBLE : View.GONE);
            iv_p.setVisibility(mInfo.hotel.parking == 1 ? View.VISIBLE : View.GONE);
            ImageUtil.load(mContext, iv_icon, mInfo.hotel.coverimageCdn);
        }

        /**
         * Opens the hotel detail screen with the hotel id and name as the title.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            intent.putExtra("id", mInfo.hotel.id);
            intent.putExtra("title", mInfo.hotel.name);
            mContext.startActivity(intent);
        }
    }

    /**
     * Row for a weather and traffic report: traffic and weather text plus up to three traffic
     * photos that open the picture viewer when tapped.
     */
    public class WeatherTrafficHolder extends RecyclerViewHolder<MyShareInfo> implements OnClickListener {

        private List<ImageView> mImageViews;
        @From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        @From(R.id.tv_des)
        private TextView tv_des;
        @From(R.id.tv_segment)
        private TextView tv_segment;
        @From(R.id.tv_weather)
        private TextView tv_weather;
        @From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @From(R.id.iv_photo3)
        private ImageView iv_photo3;

        public WeatherTrafficHolder(Context context) {
            super(context);

        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_weathertraffic_holder);
            InjectUtil.inject(this, view);
            // Same full-width, content-height params as the other full-row holders; the root gets
            // no click listener, so only the photos react to taps.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // Photo views in display order, matching the order of URLs returned for the traffic
            // pictures.
            mImageViews = new ArrayList<ImageView>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
            }

            return view;
        }

        @Override
        public void refreshView() {
            tv_des.setText(mInfo.weatherTraffic.trafficDescription);
            tv_weather.setText(mInfo.weatherTraffic.weatherDescription);
            // Shows the photo strip only when the CDN traffic picture field splits into at least
            // one URL.
            List<String> photos = ImageUtil.splitImageUrl(mInfo.weatherTraffic.trafficPictureCdn);
            if (ArrayUtil.isEmpty(photos)) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                ImageUtil.load(mContext, mImageViews, photos);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the three photo views have this listener, so a tap here is always on a photo.
            if (mImageViews.contains(v)) {
                onPhotoClick(v);
            }
        }

        private void onPhotoClick(View v) {
            // The viewer receives the trafficPicture URLs while the row shows trafficPictureCdn;
            // the index check ignores a tapped view beyond the end of that list.
            final List<String> photos = ImageUtil.splitImageUrl(mInfo.weatherTraffic.trafficPicture);
            int currentIndex = mImageViews.indexOf(v);
            if (currentIndex < photos.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", photos.get(currentIndex));
                intent.putStringArrayListExtra("urls", (ArrayList<String>) photos);
                mContext.startActivity(intent);
            }
        }
    }
}
