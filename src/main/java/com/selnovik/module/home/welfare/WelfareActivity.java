/*
 * Shows a paged, pull-to-refresh list of welfare items near the user's current location. onCreate
 * builds the views in initView and then requests the first page. The swipe-refresh listener and
 * requestData both call loadMore(false), which replaces mData. The adapter's load-more listener
 * calls loadMore(true), which appends the next page. Each request reads the location from
 * MapManager, and a successful reply updates mData and hands it to the adapter through
 * refreshView.
 */
package com.selnovik.module.home.welfare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.WelfareInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.GetWelfareListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 公益列表界面
 */
public class WelfareActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    private WelfareAdapter mAdapter;
    /**
     * Holds every item loaded so far across pages; its size is also used to work out the next page
     * number.
     */
    private List<WelfareInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_welfare);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because the request's callback writes to mAdapter, which
        // initView creates.
        requestData();
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("公益");

        // 初始化recycleView
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new WelfareAdapter(this, rv_list);
        // Lets the adapter fire the load-more listener, which asks for the next page in append
        // mode.
        mAdapter.setCanLoaddMore(true);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Passes the whole accumulated list, not just the latest page, so the adapter shows
        // everything loaded so far.
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        loadMore(false);
    }

    /**
     * 加载更多
     * @param loadmore false 重新获取
     */
    private void loadMore(final boolean loadmore) {

        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();

        // 请求参数
        final GetWelfareListProtocol.Param param = new GetWelfareListProtocol.Param();
        param.lat = locationInfo.lat;
        param.lon = locationInfo.lon;
        param.province = locationInfo.province;
        param.city = locationInfo.city;
        param.town = locationInfo.town;
        param.selectedTown = locationInfo.selectedTown;
        // The page number comes from the items already held: with a page size of 10 and 20 items
        // loaded, 20 / 10 + 1 gives page 3. On a refresh, or when nothing is loaded yet, the
        // Param's default page number is kept.
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            param.pageNum = mData.size() / param.pageSize + 1;
        }

        // 网络请求
        GetWelfareListProtocol protocol = new GetWelfareListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<GetWelfareListProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(GetWelfareListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {

                    // A refresh empties the list only once the new page has arrived, so a failed
                    // or unsuccessful refresh leaves the old items on screen.
                    if (!loadmore) {
                        mData.clear();
                    }
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }
}
