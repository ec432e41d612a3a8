/*
 * Shows weather and traffic reports for one selected town. A sliding panel holds a town picker
 * list and a column of key shortcuts. onCreate builds the views, then asks for reports and the
 * town list at the same time. Each successful response feeds refreshView, which pushes mData and
 * mAllTown into the two adapters and rebuilds the shortcut column. mSelectedTown is shared state
 * and is sent with every report request. It can be set from the location info, from the first
 * report, from list scrolling, or from a town pick. loadMore serves all three request kinds: full
 * reload, paging and pull-to-refresh.
 */
package com.selnovik.module.home.weathertraffic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.widget.SwipeLayout;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.Town;
import com.selnovik.model.WeatherTrafficInfoWrapper;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.WeatherTrafficProtocol;
import com.selnovik.protocol.location.GetAllTownsProtocol;

import java.util.ArrayList;
import java.util.List;

public class WeatherTrafficActivity extends LoadingStateActivity implements WeatherTownAdapter.OnTownChangedListener {

    @InjectUtil.From(R.id.sl_layout)
    private SwipeLayout sl_layout;
    @InjectUtil.From(R.id.ll_city)
    private LinearLayout ll_city;
    @InjectUtil.From(R.id.rv_list_twon)
    private RecyclerView rv_list_twon;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.fl_publish)
    private FrameLayout fl_publish;

    private WeatherTrafficAdapter mAdapter;
    private WeatherTownAdapter mTownAdapter;

    /**
     * Reports in display order. The first item's no is the cursor for pull-to-refresh, and the
     * last item's no is the cursor for paging.
     */
    private List<WeatherTrafficInfoWrapper> mData = new ArrayList<WeatherTrafficInfoWrapper>();
    private List<TextView> mCache = new ArrayList<TextView>();
    /**
     * Flattened key/city/town rows for the picker. They are also persisted under "ALL_TOWN_LIST"
     * and passed as JSON to the publish screen.
     */
    private List<Town.TownWrapper> mAllTown = new ArrayList<Town.TownWrapper>();
    private TextView tv_selected_town;
    private TextView mRight;

    private String mSelectedTown;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_weathertraffic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
        requestTown();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("川藏线路况");

        // Falls back to a fixed default town when the location info has none selected.
        mSelectedTown = MapManager.getInstance().getLocationInfo().selectedTown;
        if (TextUtils.isEmpty(mSelectedTown)) {
            mSelectedTown = "天全县";
        }

        mRight = new TextView(this);
        Drawable arrow = UIUtil.getDrawable(R.mipmap.ic_traffic_change_town);
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        mRight.setCompoundDrawables(null, null, arrow, null);
        mRight.setText(mSelectedTown);
        mRight.setTextColor(Color.WHITE);
        mRight.setGravity(Gravity.CENTER);
        mRight.setCompoundDrawablePadding(UIUtil.dip2px(4));
        setTitleRight(mRight);

        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the panel toggles, so repeated taps cannot start a second toggle.
                // The Runnable given to toggle enables it again.
                mRight.setEnabled(false);
                sl_layout.toggle(new Runnable() {
                    @Override
                    public void run() {
                        mRight.setEnabled(true);
                    }
                });
            }
        });

        fl_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new WeatherTrafficAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                // Paging needs the last report's no as its cursor. With no reports, nothing is
                // requested.
                if (!ArrayUtil.isEmpty(mData)) {
                    loadMore(true, ArrayUtil.getLast(mData).no, 1);
                }
            }
        });
        rv_list.setAdapter(mAdapter);
        // 监听滚动事件，来刷新 头部title
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll-state change. The town of the first visible report becomes
                // the selection, keeping the header, title and the next request's selectedTown in
                // step. The bounds check skips positions outside mData.
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                if (position >= 0 && position < mData.size()) {
                    WeatherTrafficInfoWrapper info = mAdapter.getItem(position);
                    if (!TextUtils.isEmpty(info.townName) && !info.townName.equals(mSelectedTown)) {
                        mSelectedTown = info.townName;
                        tv_selected_town.setText(mSelectedTown);
                        mRight.setText(mSelectedTown);
                    }
                }
            }
        });

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!ArrayUtil.isEmpty(mData)) {
                    // The newest cursor with direction 2. onSuccess inserts these results at the
                    // front of mData.
                    loadMore(false, mData.get(0).no, 2);
                } else {
                    // With no reports there is no cursor (-1), so the town's list is asked for anew.
                    loadMore(false, -1, 2);
                }
            }
        });

        final LinearLayoutManager townLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list_twon.setLayoutManager(townLayoutManager);
        mTownAdapter = new WeatherTownAdapter(this, rv_list_twon);
        // The activity itself handles town picks through onTownChanged.
        mTownAdapter.setOnTownChangedListener(this);
        View header = UIUtil.inflate(this, R.layout.activity_weathertraffic_town_header);
        // The header's label mirrors mSelectedTown, as does the title's right-hand text.
        tv_selected_town = (TextView) header.findViewById(R.id.tv_selected_town);
        mTownAdapter.setHeaderView(header);
        rv_list_twon.setAdapter(mTownAdapter);
    }

    private void refreshView() {
        // Called after either response, so each adapter gets whatever its list holds at that
        // moment.
        mAdapter.setData(mData);
        mTownAdapter.setData(mAllTown);

        // With reports loaded, the first report's town overrides the selection. After a pick, the
        // title shows the town of the first report returned.
        if (!ArrayUtil.isEmpty(mData)) {
            mSelectedTown = mData.get(0).townName;
        }
        tv_selected_town.setText(mSelectedTown);
        mRight.setText(mSelectedTown);

        // The shortcut column is rebuilt from scratch, with one label per type-0 entry in
        // mAllTown.
        ll_city.removeAllViews();
        for (int i = 0; i < mAllTown.size(); i++) {
            Town.TownWrapper tw = mAllTown.get(i);
            if (tw.type == 0) {
                TextView textView = null;
                if (mCache.size() > 0) {
                    textView = mCache.remove(0);
                } else {
                    textView = new TextView(this);
                    textView.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setGravity(Gravity.CENTER);
                    int padding = UIUtil.dip2px(10);
                    textView.setPadding(0, padding, 0, padding);
                }

                textView.setText(tw.name);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_city.addView(textView, params);

                // Index i counts positions in mAllTown. scrollToPositionWithOffset moves the
                // matching key row to the top, one further on for the adapter's header.
                final int position = i + 1;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_list_twon.getLayoutManager();
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                });
            }
        }
    }

    @Override
    protected void requestData() {
        // The loading state marks the initial load. The town response moves it to success, and
        // only after that does loadMore show a progress dialog.
        setLoadingState(LOAD_STATE_LOADING);
        loadMore(false, -1, 1);
    }

    private void requestTown() {
        // Fills mAllTown from the stored copy right away. If the reports arrive before the town
        // response, refreshView already shows the cached towns.
        List<Town.TownWrapper> list = StoreManager.getInstance().getList("ALL_TOWN_LIST", Town.TownWrapper.class);
        if (!ArrayUtil.isEmpty(list)) {
            mAllTown.clear();
            mAllTown.addAll(list);
        }

        GetAllTownsProtocol.Param param = new GetAllTownsProtocol.Param();
        GetAllTownsProtocol protocol = new GetAllTownsProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetAllTownsProtocol>() {
            @Override
            public void onSuccess(GetAllTownsProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    if (getLoadState() == LOAD_STATE_LOADING) {
                        setLoadingState(LOAD_STATE_SUCCESS);
                    }
                    List<Town.CityGroup> list = protocol.getResult().data;
                    mAllTown.clear();
                    mAllTown.addAll(Town.TownWrapper.convert(list));
                    // Stores the fresh list so the next opening starts with it.
                    StoreManager.getInstance().putList("ALL_TOWN_LIST", mAllTown);
                    refreshView();
                }
            }
        });
    }

    /**
     * loadmore true means paging. direction 1 with a non-refresh call means a full reload that
     * replaces mData. direction 2 means pull-to-refresh. An index of -1 means no cursor.
     */
    private void loadMore(final boolean loadmore, int index, int direction) {
        LocationInfo info = MapManager.getInstance().getLocationInfo();

        WeatherTrafficProtocol.Param param = new WeatherTrafficProtocol.Param();
        param.lat = info.lat;
        param.lon = info.lon;
        param.province = info.province;
        param.city = info.city;
        param.town = info.town;
        param.selectedTown = mSelectedTown;
        param.cursorIndex = index;
        param.direction = direction;

        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            // Integer division gives the next page. For example, with pageSize 10 and 25 reports:
            // 25 / 10 + 1 = 3. Non-paging calls keep the Param's own pageNum.
            param.pageNum = mData.size() / param.pageSize + 1;
        }

        WeatherTrafficProtocol protocol = new WeatherTrafficProtocol();
        // A dialog appears only for full reloads after the first load. Pull-to-refresh and paging
        // show none.
        if (!loadmore && direction != 2 && getLoadState() == LOAD_STATE_SUCCESS) {
            ProgressDialog.showProgress(this, "正在加载...");
        }
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<WeatherTrafficProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(WeatherTrafficProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // Only a full reload discards the old reports. Refresh and paging keep them.
                    if (!loadmore && direction != 2) {
                        mData.clear();
                    }
                    // Results are prepended only for a refresh onto existing reports. A refresh on
                    // an empty list, a full reload and paging all append.
                    if (!ArrayUtil.isEmpty(mData) && direction == 2) {
                        mData.addAll(0, protocol.getResult().data);
                    } else {
                        mData.addAll(protocol.getResult().data);
                    }
                    refreshView();
                }
                // Dismissed after every success, even when no dialog was shown or the result was
                // not successful.
                ProgressDialog.dismissProgress(WeatherTrafficActivity.this);
            }

            @Override
            public void onFailure(WeatherTrafficProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(WeatherTrafficActivity.this);
            }
        });
    }

    private void onPublishClick() {
        Intent intent = new Intent(this, WeatherTrafficPublishActivity.class);
        // Hands the publish screen the current town and the whole town list.
        intent.putExtra("town", mSelectedTown);
        intent.putExtra("allTown", JsonUtil.toJson(mAllTown));
        startActivityForResult(intent, 110, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Reloads only if publishing returned RESULT_OK and no initial load or refresh is
                // running. The spinner is switched on here because no pull gesture started this
                // refresh.
                if (resultCode == RESULT_OK && getLoadState() != LOAD_STATE_LOADING && !srl_layout.isRefreshing()) {
                    srl_layout.setRefreshing(true);
                    requestData();
                }
            }
        });
    }

    @Override
    public void onTownChanged(final String town) {
        // Empty names and the current town are ignored, so tapping the selected town again does
        // not reload.
        if (!TextUtils.isEmpty(town) && !town.equals(mSelectedTown)) {
            mSelectedTown = town;
            tv_selected_town.setText(mSelectedTown);
            mRight.setText(mSelectedTown);

            // The reload waits until the panel has closed. Cursor -1 with direction 1 asks for the
            // new town's reports from the start and replaces mData.
            sl_layout.close(new Runnable() {
                @Override
                public void run() {
                    loadMore(false, -1, 1);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first. Only a second back press leaves the screen.
        if (sl_layout.isOpen()) {
            sl_layout.close(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
