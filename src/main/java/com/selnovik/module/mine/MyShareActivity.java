/*
 * Lists the current user's shares in a swipe-to-refresh RecyclerView driven by MyShareAdapter.
 * onCreate builds the list and requests the first page. Pull-to-refresh and the adapter's
 * load-more callback both call loadMore. loadMore sends MyShareProtocol and merges the returned
 * items into mData before pushing it to the adapter.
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
import com.selnovik.model.MyShareInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.MyShareProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分享
 */
public class MyShareActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    private MyShareAdapter mAdapter;

    /**
     * Holds all items loaded since the last refresh, and its size sets the next page to request.
     */
    private List<MyShareInfo> mData = new ArrayList<>();


    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的分享");


        // A vertical, non-reversed list, so appended pages appear below earlier ones.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new MyShareAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                // Passing true marks this as paging, so results are appended rather than replacing
                // mData.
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

    private void refreshView() {
        // Passes the whole accumulated list each time, not just the new page.
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        MyShareProtocol.Param param = new MyShareProtocol.Param();
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            // With pageSize 10 and 30 items held, the request asks for page 30/10+1 = 4. On
            // refresh, or with nothing loaded yet, the Param's default pageNum is kept.
            param.pageNum = mData.size()/param.pageSize+1;
        }
        MyShareProtocol protocol = new MyShareProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<MyShareProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(MyShareProtocol protocol) {
                // The base LoadMoreCallback handler runs before mData changes, whatever the
                // success flag.
                super.onSuccess(protocol);

                if (protocol.getResult().success) {
                    // Only a refresh clears mData, and only once a successful response arrives, so
                    // a failed refresh keeps the old list.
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
