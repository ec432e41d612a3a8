/*
 * Lets the user pick a town and returns it to the caller under "town" with RESULT_OK. The screen
 * shows the located town, a hot-town grid and a grouped list of all towns with a side index bar,
 * plus a text search. requestData first fills mHotList and mAllTown from the StoreManager cache,
 * then sends the hot-town and all-town requests together. Each successful reply replaces its list,
 * caches it and calls refreshView. refreshView rebuilds the adapters, the search names and the
 * index bar from the two lists. When no located town is known yet, the activity registers as a
 * MapManager locate callback, and it unregisters in onDestroy.
 */
package com.selnovik.module.home.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.GridLinearLayout;
import com.selnovik.common.ui.widget.DefaultTextWatcher;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.Town;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.location.GetAllTownsProtocol;
import com.selnovik.protocol.location.GetTownProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The locate callback lets onReceiveLocation redraw the screen once a location arrives.
 */
public class LocateActivity extends LoadingStateActivity implements MapManager.LocateCallback {
	
	@InjectUtil.From(R.id.ll_city)
	private LinearLayout ll_city;
	
	@InjectUtil.From(R.id.et_search)
	private EditText et_search;
	
	@InjectUtil.From(R.id.tv_cancel)
	private TextView tv_cancel;
	
	@InjectUtil.From(R.id.iv_back)
	private ImageView iv_back;
	
	@InjectUtil.From(R.id.tv_no_result)
	private TextView tv_no_result;
	
	@InjectUtil.From(R.id.rv_list)
	private RecyclerView rv_list;
	/**
	 * These two views live in the list header, so initView finds them there instead of having them
	 * injected.
	 */
	private TextView tv_locate;
	private GridLinearLayout gll_hot_city;
	
	@InjectUtil.From(R.id.rv_result_list)
	private RecyclerView rv_result_list;
	
	private LocateAdapter mLocateAdapter;
	private HotAdapter mHotAdapter;
	private ResultAdapter mResultAdapter;
	
	private List<Town> mHotList = new ArrayList<>();
	/**
	 * A flat list of wrappers: refreshView treats type 0 entries as group headers for the index
	 * bar and type 2 entries as town names for search.
	 */
	private List<Town.TownWrapper> mAllTown = new ArrayList<>();
	/**
	 * Unique town names, hot towns first, searched by the text watcher.
	 */
	private List<String> mSearchData = new ArrayList<>();

	@Override
	protected View createSuccessView() {
		return UIUtil.inflate(this, R.layout.activity_locate);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// requestData may call refreshView, which uses the adapters and views built in initView,
		// so this order is required.
		requestData();
	}

	private void initView() {
		setTitleEnable(true);
		setTitleBackEnable(true);
		setTitleText("\u57ce\u5e02\u9009\u62e9");
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		rv_list.setLayoutManager(linearLayoutManager);
		
		View head = UIUtil.inflate(this, R.layout.activity_locate_list_head);
		mHotAdapter = new HotAdapter(this);
		
		tv_locate = (TextView) head.findViewById(R.id.tv_locate);
		tv_locate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While locating, the label holds placeholder text, and a tap does nothing unless
				// the text equals locationInfo.realTown.
				String selectedTown = tv_locate.getText().toString();
				LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
				
				// Only a located town that is also a supported town can be picked
				if (locationInfo != null && !TextUtils.isEmpty(selectedTown) && selectedTown.equals(locationInfo.realTown)) {
					// When realTown differs from town, a toast is shown and the screen stays open.
					if (locationInfo.realTown.equals(locationInfo.town)) {
						Intent intent = new Intent();
						intent.putExtra("town", selectedTown);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						UIUtil.showShortToast("\u5f53\u524d\u5b9a\u4f4d\u4e0d\u5728\u652f\u6301\u8303\u56f4\u5185\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
					}
				}
			}
		});
		gll_hot_city = (GridLinearLayout) head.findViewById(R.id.gll_hot_city);
		gll_hot_city.setAdapter(mHotAdapter);
		gll_hot_city.setRow(4);
		gll_hot_city.setItemVpadding(UIUtil.dip2px(10));
		gll_hot_city.setItemHpadding(UIUtil.dip2px(10));
		
		// The header is set on this adapter, so position 0 of rv_list is the header view.
		mLocateAdapter = new LocateAdapter(this, rv_list);
		mLocateAdapter.setHeaderView(head);
		rv_list.setAdapter(mLocateAdapter);
		rv_list.setBackgroundResource(R.color.color_bg);
		
		LinearLayoutManager resultLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		rv_result_list.setLayoutManager(resultLayoutManager);
		
		mResultAdapter = new ResultAdapter(this, rv_result_list);
		
		rv_result_list.setAdapter(mResultAdapter);
		
		// Clearing the text triggers the watcher's empty branch, which restores the full list.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		et_search.addTextChangedListener(new DefaultTextWatcher(et_search) {
			@Override
			public void afterTextChanged(EditText mText, Editable editable) {
				String key = mText.getText().toString();
				
				// An empty key brings back the full list and index bar and hides both result
				// views.
				if (TextUtils.isEmpty(key)) {
					tv_no_result.setVisibility(View.GONE);
					rv_result_list.setVisibility(View.GONE);
					rv_list.setVisibility(View.VISIBLE);
					ll_city.setVisibility(View.VISIBLE);
				} else {
					rv_list.setVisibility(View.GONE);
					ll_city.setVisibility(View.GONE);
					List<String> result = new ArrayList<>();
					
					for (int i = 0; i < mSearchData.size(); i++) {
						String name = mSearchData.get(i);
						// Matching is a case-sensitive substring test: the key "ng" matches every
						// name containing "ng".
						if (name.contains(key)) {
							result.add(name);
						}
					}
					
					if (result.size() > 0) {
						tv_no_result.setVisibility(View.GONE);
						rv_result_list.setVisibility(View.VISIBLE);
						mResultAdapter.setData(result);
					} else {
						// When nothing matches, the result adapter keeps its old data but is
						// hidden behind the no-result text.
						tv_no_result.setVisibility(View.VISIBLE);
						rv_result_list.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	@Override
	protected void requestData() {
		// These keys match the putList calls in requestHot and requestAll, so each successful
		// reply becomes the next start's cache.
		List<Town> hotList = StoreManager.getInstance().getList("HOT_TOWN_LIST", Town.class);
		List<Town.TownWrapper> allTown = StoreManager.getInstance().getList("ALL_TOWN_LIST", Town.TownWrapper.class);
		// A missing or empty cache leaves the matching list as it was.
		if (!ArrayUtil.isEmpty(hotList)) {
			mHotList.clear();
			mHotList.addAll(hotList);
		}
		
		if (!ArrayUtil.isEmpty(allTown)) {
			mAllTown.clear();
			mAllTown.addAll(allTown);
		}
		
		// Loading means nothing to show yet; a failing request moves it to net fail or no data only
		// while it is still loading, so a loaded cache is never replaced by an error state, and a
		// success moves it to success.
		if (ArrayUtil.isEmpty(mHotList) && ArrayUtil.isEmpty(mAllTown)) {
			setLoadingState(LOAD_STATE_LOADING);
		} else {
			setLoadingState(LOAD_STATE_SUCCESS);
			refreshView();
		}
		
		// Both requests are sent even when cached data is already shown, so the cache gets
		// refreshed.
		requestHot();
		requestAll();
	}
	
	private void requestHot() {
		GetTownProtocol.Param param = new GetTownProtocol.Param();
		param.isHot = 1;
		GetTownProtocol protocol = new GetTownProtocol();
		protocol.setParam(param);
		protocol.send(this, new DefaultCallback<GetTownProtocol>() {
			@Override
			public void onSuccess(GetTownProtocol protocol) {
				super.onSuccess(protocol);
				if (protocol.getResult().success) {
					// The first successful request shows the content, even if the other request is
					// still pending or has failed.
					if (getLoadState() != LOAD_STATE_SUCCESS) {
						setLoadingState(LOAD_STATE_SUCCESS);
					}
					// The field takes the new list and the cache is overwritten with it before the
					// screen redraws.
					mHotList = protocol.getResult().data;
					StoreManager.getInstance().putList("HOT_TOWN_LIST", mHotList);
					refreshView();
				} else {
					if (getLoadState() == LOAD_STATE_LOADING) {
						setLoadingState(LOAD_STATE_NO_DATA);
					}
				}
			}
			
			@Override
			public void onFailure(GetTownProtocol protocol) {
				super.onFailure(protocol);
				if (getLoadState() == LOAD_STATE_LOADING) {
					setLoadingState(LOAD_STATE_NET_FAIL);
				}
			}
		});
	}
	
	private void requestAll() {
		GetAllTownsProtocol.Param param = new GetAllTownsProtocol.Param();
		GetAllTownsProtocol protocol = new GetAllTownsProtocol();
		protocol.setParam(param);
		protocol.send(this, new DefaultCallback<GetAllTownsProtocol>() {
			@Override
			public void onSuccess(GetAllTownsProtocol protocol) {
				super.onSuccess(protocol);
				if (protocol.getResult().success) {
					if (getLoadState() != LOAD_STATE_SUCCESS) {
						setLoadingState(LOAD_STATE_SUCCESS);
					}
					List<Town.CityGroup> data = protocol.getResult().data;
					// The grouped response becomes the wrapper list that the adapter and index bar
					// read.
					mAllTown = Town.TownWrapper.convert(data);
					StoreManager.getInstance().putList("ALL_TOWN_LIST", mAllTown);
					refreshView();
				} else {
					if (getLoadState() == LOAD_STATE_LOADING) {
						setLoadingState(LOAD_STATE_NO_DATA);
					}
				}
			}
			
			@Override
			public void onFailure(GetAllTownsProtocol protocol) {
				super.onFailure(protocol);
				if (getLoadState() == LOAD_STATE_LOADING) {
					setLoadingState(LOAD_STATE_NET_FAIL);
				}
			}
		});
	}

	private void refreshView() {
		mHotAdapter.setData(mHotList);
		mLocateAdapter.setData(mAllTown);
		
		LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
		// With no location or an empty realTown, a placeholder is shown, and this activity
		// registers for the next location and starts locating.
		if (locationInfo == null || TextUtils.isEmpty(locationInfo.realTown)) {
			tv_locate.setText("\u5b9a\u4f4d\u4e2d");
			
    		MapManager.getInstance().addLocateCallback(this);
    		MapManager.getInstance().startLocation();
		} else {
			tv_locate.setText(locationInfo.realTown);
		}
		
		// Search names are rebuilt from scratch on every refresh; the contains checks drop names
		// already added from either list.
		mSearchData.clear();
		
		for (Town town : mHotList) {
			if (!mSearchData.contains(town.town)) {
				mSearchData.add(town.town);
			}
		}
		
		for (Town.TownWrapper wrapper : mAllTown) {
			if (wrapper.type == 2 && !mSearchData.contains(wrapper.name)) {
				mSearchData.add(wrapper.name);
			}
		}
		
		// Old index entries are removed first so repeated refreshes do not stack duplicates.
		ll_city.removeAllViews();
		
		// Index bar: one entry per group header, scrolling the list to that header
		for (int i = 0; i < mAllTown.size(); i++) {
			final Town.TownWrapper wrapper = mAllTown.get(i);
			if (wrapper.type == 0) {
				TextView textView = new TextView(this);
				textView.setText(wrapper.name);
				textView.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_blue));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textView.setGravity(Gravity.CENTER);
				int padding = UIUtil.dip2px(10);
				textView.setPadding(0, padding, 0, padding);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				ll_city.addView(textView, params);
				
				// The list position is the header's index in mAllTown plus one: LocateAdapter's
				// header view is list position 0.
				final int position = i + 1;
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) rv_list.getLayoutManager();
						// An offset of 0 places the chosen group header at the top of the list.
						layoutManager.scrollToPositionWithOffset(position, 0);
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops MapManager from calling back into a destroyed activity.
		MapManager.getInstance().removeLocateCallback(this);
	}

	@Override
	public void onReceiveLocation(LocationInfo locationInfo) {
		// The argument is not used; refreshView reads the location from MapManager again.
		refreshView();
	}

}
