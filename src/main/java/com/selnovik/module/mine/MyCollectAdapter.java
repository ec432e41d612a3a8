/*
 * Shows a user's collected items in a load-more RecyclerView, where each row holds one collected
 * record of one of several kinds. getItemType picks the kind from the first sub-record of
 * MyCollectInfo with a positive id, and onCreateHolder turns that type into a matching holder.
 * Each holder inflates its own layout in initView, fills its @From fields through
 * InjectUtil.inject, and renders the row's mInfo in refreshView. Click handlers open the detail or
 * picture activity for the tapped record. The raider and seek rows also listen for a result, so
 * they can bump the shown view count in place.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selnovik.model.MyCollectInfo;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.module.seek.SeekDetailActivity;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends LoadMoreAdapter<MyCollectInfo> {

	public MyCollectAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	@Override
	public RecyclerViewHolder onCreateHolder(int type) {
		// Types 2 through 8 pick holders in the same order as the offsets 0 through 6 added in
		// getItemType: raiders, journey, seek, scene spot, restaurant, hotel, weather/traffic. Any
		// other type value falls through to EmtyHolder.
		return type == 2 ? new RaidersHolder(mContext) : type == 3 ? new JourneyHolder(mContext)
				: type == 4 ? new SeekHolder(mContext) : type == 5 ? new SceneSpotHolder(mContext)
						: type == 6 ? new RestaurantHolder(mContext) : type == 7 ? new HotelHolder(mContext)
								: type == 8 ? new WeatherTrafficHolder(mContext) : new EmtyHolder(mContext);
	}

	// The view type is the base type offset by which collected item kind is set
	@Override
	public int getItemType(int position) {
		// Each sub-record is dereferenced directly, so every one of them must be non-null for any
		// row, even when only one kind is filled in.
		MyCollectInfo info = getItem(position);
		// The checks run in a fixed order and the first positive id wins. For example, raiders.id
		// 0, journey.id 5 and seek.id 9 give offset 1, the journey kind. When no id is positive
		// the offset is 7.
		return (info.raiders.id > 0 ? super.getItemType(position) :

				info.journey.id > 0 ? super.getItemType(position) + 1 :

						info.seek.id > 0 ? super.getItemType(position) + 2 :

								info.sceneSpot.id > 0 ? super.getItemType(position) + 3 :

										info.restaurant.id > 0 ? super.getItemType(position) + 4 :

												info.hotel.id > 0 ? super.getItemType(position) + 5 :

														info.weatherTraffic.id > 0 ? super.getItemType(position) + 6
																: super.getItemType(position) + 7);
	}

	/**
	 * A collected raider row shows the title, the author nickname, the view count and a cover
	 * image, and opens the raider detail screen when tapped.
	 */
	public class RaidersHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {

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
			InjectUtil.inject(this, view);
			view.setOnClickListener(this);
			// These are RecyclerView.LayoutParams, so the inflated row spans the list's full width
			// and takes only the height its content needs.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			return view;
		}

		@Override
		public void refreshView() {
			tv_name.setText(mInfo.raiders.title);
			// The nickname is read from userShow, so a raider without userShow would fail while
			// the row is bound.
			tv_author.setText("作者: " + mInfo.raiders.userShow.nickName);
			tv_browse.setText("浏览数: " + mInfo.raiders.viewCount);
			ImageUtil.load(mContext, iv_icon, mInfo.raiders.coverimageCdn);

		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, RaiderDetailActivity.class);
			intent.putExtra("title", mInfo.raiders.title);
			intent.putExtra("id", mInfo.raiders.id);
			((BaseActivity) mContext).startActivityForResult(intent, 199, null,
					new ActivityResultListener() {

						@Override
						public void onActivityResult(int requestCode, int resultCode, Intent data) {
							if (resultCode == Activity.RESULT_OK) {
								// A successful return only raises the local view count by one and
								// re-renders this holder. Nothing is reloaded, so the number shown
								// can drift from the stored value.
								mInfo.raiders.viewCount++;
								refreshView();
							}

						}

					});

		}
	}

	/**
	 * A collected journey row shows the author, the text, the creation time, the avatar, and up to
	 * nine photos laid out in three rows of three.
	 */
	public class JourneyHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {

		@From(R.id.iv_icon)
		private ImageView iv_icon;
		@From(R.id.tv_name)
		private TextView tv_name;
		@From(R.id.tv_title)
		private TextView tv_title;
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
		@From(R.id.tv_update)
		private TextView tv_update;
		@From(R.id.ll_photo_layout)
		private LinearLayout ll_photo_layout;
		@From(R.id.ll_photo_layout1)
		private LinearLayout ll_photo_layout1;
		@From(R.id.ll_photo_layout2)
		private LinearLayout ll_photo_layout2;
		@From(R.id.ll_photo_layout3)
		private LinearLayout ll_photo_layout3;

		/**
		 * This holds the nine photo views in slot order, so a view's index here is the index of
		 * the image URL it shows.
		 */
		private List<ImageView> mImageViews;

		public JourneyHolder(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			View view = UIUtil.inflate(mContext, R.layout.activity_mine_journey_holder);
			InjectUtil.inject(this, view);
			mImageViews = new ArrayList<>();
			mImageViews.add(iv_photo1);
			mImageViews.add(iv_photo2);
			mImageViews.add(iv_photo3);
			mImageViews.add(iv_photo4);
			mImageViews.add(iv_photo5);
			mImageViews.add(iv_photo6);
			mImageViews.add(iv_photo7);
			mImageViews.add(iv_photo8);
			mImageViews.add(iv_photo9);
			// Only the photo views get the click listener, not the row root, so tapping the card
			// outside a photo does nothing. All nine start hidden.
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
			tv_update.setText(DateUtil.longToStr(mInfo.journey.createTime, "yyyy-MM-dd H:mm"));
			ImageUtil.load(mContext, iv_icon, mInfo.journey.userShow.avatarCdn);
			// The thumbnails come from pictureCdn, split into a list by ImageUtil.splitImageUrl.
			List<String> strings = ImageUtil.splitImageUrl(mInfo.journey.pictureCdn);
			if (ArrayUtil.isEmpty(strings)) {
				ll_photo_layout.setVisibility(View.GONE);
			} else {
				ll_photo_layout.setVisibility(View.VISIBLE);
				// Each photo row appears only when the URL count reaches into it. With 5 URLs,
				// rows one and two show and row three stays gone; with 7, all three show.
				ll_photo_layout1.setVisibility(strings.size() > 0 ? View.VISIBLE : View.GONE);
				ll_photo_layout2.setVisibility(strings.size() > 3 ? View.VISIBLE : View.GONE);
				ll_photo_layout3.setVisibility(strings.size() > 6 ? View.VISIBLE : View.GONE);
				ImageUtil.load(mContext, mImageViews, strings);
			}
		}

		@Override
		public void onClick(View v) {
			// Because the root has no listener, the only clicks that can reach here come from the
			// photo views, and the check just keeps that explicit.
			if (mImageViews.contains(v)) {
				onPhotoClick(v);
			}
		}

		private void onPhotoClick(View v) {
			// The list handed to the picture viewer is built from picture, not from the pictureCdn
			// used for the thumbnails. The entry at the tapped slot's index is taken as the first
			// one to show.
			List<String> strings = ImageUtil.splitImageUrl(mInfo.journey.picture);
			int i = mImageViews.indexOf(v);
			// A tapped slot past the end of the list is ignored. The cast below assumes
			// splitImageUrl returns an ArrayList, or it throws ClassCastException.
			if (i < strings.size()) {
				Intent intent = new Intent(mContext, PictureDetailActivity.class);
				intent.putExtra("url", strings.get(i));
				intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * A collected seek row shows the title, content, author, time, view count, avatar and up to
	 * three photos. Tapping the row opens the seek detail screen, and tapping a photo opens the
	 * picture viewer.
	 */
	public class SeekHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {
		@From(R.id.iv_icon)
		private ImageView iv_icon;
		@From(R.id.tv_title)
		private TextView tv_title;
		@From(R.id.tv_count)
		private TextView tv_count;
		@From(R.id.tv_content)
		private TextView tv_content;
		@From(R.id.tv_name)
		private TextView tv_name;
		@From(R.id.tv_time)
		private TextView tv_time;
		@From(R.id.iv_photo1)
		private ImageView iv_photo1;
		@From(R.id.iv_photo2)
		private ImageView iv_photo2;
		@From(R.id.iv_photo3)
		private ImageView iv_photo3;
		@From(R.id.ll_photo_layout)
		private LinearLayout ll_photo_layout;

		/**
		 * The root view is kept so that onClick can tell a row tap from a photo tap, since both
		 * share this listener.
		 */
		private View mItemView;
		private List<ImageView> mImageViews;

		public SeekHolder(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			View view = UIUtil.inflate(mContext, R.layout.activity_mine_seek_holder);
			InjectUtil.inject(this, view);
			view.setOnClickListener(this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			mImageViews = new ArrayList<>();
			mImageViews.add(iv_photo1);
			mImageViews.add(iv_photo2);
			mImageViews.add(iv_photo3);
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(i).setOnClickListener(this);
			}
			mItemView = view;
			return view;
		}

		@Override
		public void refreshView() {
			tv_title.setText(mInfo.seek.title);
			tv_content.setText(mInfo.seek.content);
			tv_name.setText(mInfo.seek.userShow.nickName);
			// The pattern gives month, day and time without the year, for example 3月5日 9:07:30.
			tv_time.setText(DateUtil.longToStr(mInfo.seek.createTime, "M月d日 H:mm:ss"));
			// Concatenating with an empty string passes a String. TextView.setText(int) would
			// instead treat the count as a string resource id and fail.
			tv_count.setText("" + mInfo.seek.viewCount);
			List<String> strings = ImageUtil.splitImageUrl(mInfo.seek.imageCdn);
			if (ArrayUtil.isEmpty(strings)) {
				ll_photo_layout.setVisibility(View.GONE);
			} else {
				ll_photo_layout.setVisibility(View.VISIBLE);
				// The photo container is shown whenever at least one URL exists, and there are no
				// per-row toggles because there is only one row of three.
				ImageUtil.load(mContext, mImageViews, strings);
			}
			ImageUtil.load(mContext, iv_icon, mInfo.seek.userShow.avatarCdn);
		}

		@Override
		public void onClick(View v) {
			// Photo views are checked first. Their clicks do not travel on to the root, so each
			// tap matches just one branch.
			if (mImageViews.contains(v)) {
				onPhotoClick(v);
			} else if (v == mItemView) {
				onItemViewClick();
			}
		}

		private void onItemViewClick() {
			Intent intent = new Intent(mContext, SeekDetailActivity.class);
			intent.putExtra("title", "寻觅");
			// The seek detail screen gets a fixed title rather than the record's own title, and it
			// gets the record id.
			intent.putExtra("id", mInfo.seek.id);
			((BaseActivity) mContext).startActivityForResult(intent, 199, null,
					new ActivityResultListener() {

						@Override
						public void onActivityResult(int requestCode, int resultCode, Intent data) {
							if (resultCode == Activity.RESULT_OK) {
								// As with raiders, a successful return bumps only the local view
								// count and re-renders this row.
								mInfo.seek.viewCount++;
								refreshView();
							}

						}

					});
		}

		private void onPhotoClick(View v) {
			// The viewer list is built from image, while the thumbnails use imageCdn. An index
			// beyond that list is ignored.
			List<String> strings = ImageUtil.splitImageUrl(mInfo.seek.image);
			int i = mImageViews.indexOf(v);
			if (i < strings.size()) {
				Intent intent = new Intent(mContext, PictureDetailActivity.class);
				intent.putExtra("url", strings.get(i));
				intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * A collected scenic spot row shows the name, description, opening hours, ticket price, a star
	 * rating and a cover, and opens the spot's detail screen on tap.
	 */
	public class SceneSpotHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {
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
			// A price of zero or below shows a fixed free-ticket label instead of the number.
			if (mInfo.sceneSpot.price > 0) {
				tv_price.setText("" + mInfo.sceneSpot.price);
			} else {
				tv_price.setText("门票价格: ￥免费");
			}
			// The level is stored as text and parsed here. A null or non-numeric level makes
			// Double.valueOf throw, the exception is swallowed, and the rating stays at 0 stars.
			double star = 0;
			try {
				star = Double.valueOf(mInfo.sceneSpot.level);
			} catch (Exception e) {

			}
			rb_star.setRating((float) star);
			ImageUtil.load(mContext, iv_icon, mInfo.sceneSpot.coverimageCdn);
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SceneSpotDetailActivity.class);
			intent.putExtra("id", mInfo.sceneSpot.id);
			intent.putExtra("title", mInfo.sceneSpot.name);
			mContext.startActivity(intent);
		}

	}

	/**
	 * A collected restaurant row shows the name, type, opening hours, address, price and a cover,
	 * and opens the restaurant detail screen on tap.
	 */
	public class RestaurantHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {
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
			// The empty-string concatenation keeps the numeric price from being taken as a
			// resource id by setText(int).
			tv_price.setText("" + mInfo.restaurant.price);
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
	 * A collected hotel row shows the name, booking phone, type, address, lowest price, a cover,
	 * and icons for network and parking, and opens the hotel detail screen on tap.
	 */
	public class HotelHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {
		@From(R.id.iv_icon)
		private ImageView iv_icon;
		@From(R.id.tv_name)
		private TextView tv_name;
		@From(R.id.iv_wifi)
		private ImageView iv_wifi;
		@From(R.id.iv_p)
		private ImageView iv_p;
		@From(R.id.tv_type)
		private TextView tv_type;
		@From(R.id.tv_contact)
		private TextView tv_contact;
		@From(R.id.tv_address)
		private TextView tv_address;
		@From(R.id.tv_price)
		private TextView tv_price;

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
			tv_price.setText("" + mInfo.hotel.lowestPrice);
			// Only a value of exactly 1 shows each icon, and any other value hides it. Setting
			// both states matters because holders are reused, and a hidden icon from an earlier
			// hotel must not linger.
			iv_wifi.setVisibility(mInfo.hotel.netFacilities == 1 ? View.VISIBLE : View.GONE);
			iv_p.setVisibility(mInfo.hotel.parking == 1 ? View.VISIBLE : View.GONE);
			ImageUtil.load(mContext, iv_icon, mInfo.hotel.coverimageCdn);
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, HotelDetailActivity.class);
			intent.putExtra("id", mInfo.hotel.id);
			intent.putExtra("title", mInfo.hotel.name);
			mContext.startActivity(intent);
		}

	}

	/**
	 * A collected weather and traffic row shows the traffic and weather text and up to three
	 * traffic photos. Only the photos respond to taps.
	 */
	public class WeatherTrafficHolder extends RecyclerViewHolder<MyCollectInfo>
			implements OnClickListener {
		@From(R.id.iv_photo1)
		private ImageView iv_photo1;
		@From(R.id.iv_photo2)
		private ImageView iv_photo2;
		@From(R.id.iv_photo3)
		private ImageView iv_photo3;
		@From(R.id.ll_photo_layout)
		private LinearLayout ll_photo_layout;
		@From(R.id.tv_des)
		private TextView tv_des;
		@From(R.id.tv_weather)
		private TextView tv_weather;
		@From(R.id.tv_segment)
		private TextView tv_segment;

		private List<ImageView> mImageViews;

		public WeatherTrafficHolder(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			View view = UIUtil.inflate(mContext, R.layout.activity_mine_weathertraffic_holder);
			InjectUtil.inject(this, view);
			// The full-width layout params are set here as in the raider and seek rows, but no
			// listener is put on the root, so the row itself is not clickable.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			mImageViews = new ArrayList<>();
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
			// The thumbnails come from trafficPictureCdn, and the photo strip is hidden when that
			// yields no URLs.
			List<String> strings = ImageUtil.splitImageUrl(mInfo.weatherTraffic.trafficPictureCdn);
			if (ArrayUtil.isEmpty(strings)) {
				ll_photo_layout.setVisibility(View.GONE);
			} else {
				ll_photo_layout.setVisibility(View.VISIBLE);
				ImageUtil.load(mContext, mImageViews, strings);
			}

		}

		@Override
		public void onClick(View v) {
			if (mImageViews.contains(v)) {
				onPhotoClick(v);
			}
		}

		private void onPhotoClick(View v) {
			// The viewer list is built from trafficPicture rather than the Cdn field. A tapped
			// slot past its end is ignored, and the cast again assumes an ArrayList.
			List<String> strings = ImageUtil.splitImageUrl(mInfo.weatherTraffic.trafficPicture);
			int i = mImageViews.indexOf(v);
			if (i < strings.size()) {
				Intent intent = new Intent(mContext, PictureDetailActivity.class);
				intent.putExtra("url", strings.get(i));
				intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * This is the fallback row for any type onCreateHolder does not match. It shows a fixed text
	 * view with a placeholder label.
	 */
	public class EmtyHolder extends RecyclerViewHolder<MyCollectInfo> implements OnClickListener {

		public EmtyHolder(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			TextView textView = new TextView(mContext);
			textView.setText("未知");
			return textView;
		}

		/**
		 * Nothing is bound because the view carries only fixed text.
		 */
		@Override
		public void refreshView() {

		}

		/**
		 * No listener is ever attached to the view, so this method is not invoked by the row.
		 */
		@Override
		public void onClick(View v) {
		}

	}
}
