/*
 * Shows a paged list of OrderListInfo orders from OrderListProtocol, with pull-to-refresh and
 * load-more. onCreate sets up the views and requests the first page. A swipe reloads from the
 * start, and the adapter's load-more listener fetches the next page. Each reply that reaches
 * onSuccess is merged into mData, and the whole list is pushed to MyOrderListAdapter.
 */
package com.selnovik.module.mine;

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
import com.selnovik.model.OrderListInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.other.OrderListProtocol;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    private MyOrderListAdapter mAdapter;
    /**
     * All orders loaded so far. Its size picks the next page, and it is the list given to the
     * adapter.
     */
    private List<OrderListInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_order_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView creates mAdapter, which the request callback needs, so it must run first.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的订单");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new MyOrderListAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);
        // Fixed size tells the RecyclerView that item changes do not alter its own size, so it can
        // skip re-measuring itself.
        rv_list.setHasFixedSize(true);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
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
     * Refresh and load-more both go through here; only loadmore decides the page and whether the
     * list is replaced.
     */
    private void loadMore(final boolean loadmore) {
        OrderListProtocol.Param param = new OrderListProtocol.Param();
        // With pageSize 20 and 40 orders held, 40 / 20 + 1 = 3. A partial last page rounds down,
        // so 45 orders also ask for page 3.
        if (loadmore && !ArrayUtil.isEmpty(mData)) param.pageNum = mData.size() / param.pageSize + 1;
        OrderListProtocol protocol = new OrderListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<OrderListProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(OrderListProtocol protocol) {
                super.onSuccess(protocol);
                // No success flag is checked here: any reply reaching onSuccess clears the list on
                // refresh and appends its data. The old orders stay visible until that reply
                // arrives.
                if (!loadmore) mData.clear();
                mData.addAll(protocol.getResult().data);
                refreshView();
            }
        });
    }
}
