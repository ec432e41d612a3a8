/*
 * Shows a paged list of RaiderInfo entries from MyRaidersProtocol, with pull-to-refresh and
 * load-more. onCreate builds the RecyclerView and swipe layout, then fetches the first page. A
 * swipe refetches from the start, and the adapter's load-more callback fetches the page after
 * those held. Successful replies are merged into mData, which is then handed to MyRaiderAdapter as
 * a whole.
 */
package com.selnovik.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RaiderInfo;
import com.selnovik.module.home.raider.RaiderPublishActivity;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.MyRaidersProtocol;

import java.util.ArrayList;
import java.util.List;

public class MyRaiderActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    private MyRaiderAdapter mAdapter;
    /**
     * Items from every page loaded so far; the next page number is derived from its size.
     */
    private List<RaiderInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_raider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before requestData, because the callback built in loadMore uses
        // mAdapter, which initView creates.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的攻略");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new MyRaiderAdapter(this, rv_list);
        // The adapter's load-more event appends the next page through this listener.
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        // Pull-to-refresh restarts with the Param's default page and replaces the list on success.
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

    }

    private void refreshView() {
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        loadMore(false);
    }

    /**
     * When false, fetches with the default page and replaces mData on success. When true, fetches
     * the page after those held and appends.
     */
    private void loadMore(final boolean loadmore) {
        MyRaidersProtocol.Param param = new MyRaidersProtocol.Param();
        // The page is worked out from the items held: pageSize 10 and 30 items give 30 / 10 + 1 =
        // 4. With no items, load-more keeps the default page.
        if (loadmore && !ArrayUtil.isEmpty(mData)) param.pageNum = mData.size() / param.pageSize + 1;
        MyRaidersProtocol protocol = new MyRaidersProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<MyRaidersProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(MyRaidersProtocol protocol) {
                // The base callback's handling runs before the result is checked, so it also runs
                // for unsuccessful replies.
                super.onSuccess(protocol);
                if (protocol.getResult().success){
                    // Clearing after the reply keeps the current list visible during a refresh and
                    // leaves it intact when success is false.
                    if (!loadmore) mData.clear();
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }

    /**
     * Starts RaiderPublishActivity without extras.
     */
    private void onPublishClick() {
        Intent intent = new Intent(this, RaiderPublishActivity.class);
        startActivity(intent);
    }
}
