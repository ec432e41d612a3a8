/*
 * Lists the current user's seek posts in a swipe-to-refresh RecyclerView backed by MySeekAdapter.
 * onCreate reads the type extra, builds the list and sends the first page request. Pull-to-refresh
 * and the adapter's load-more trigger both go through loadMore. loadMore sends MySeekProtocol and
 * merges the result into mData, then hands mData to the adapter. mData is the single list of
 * loaded items shared by refresh and paging.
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
import com.selnovik.model.SeekInfo;
import com.selnovik.module.seek.SeekPublishActivity;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.MySeekProtocol;

import java.util.ArrayList;
import java.util.List;

public class MySeekActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    private MySeekAdapter mAdapter;

    /**
     * Accumulates every page loaded since the last refresh, and its size drives the next page
     * number.
     */
    private List<SeekInfo> mData = new ArrayList<>();

    /**
     * Read from the launching bundle and forwarded to SeekPublishActivity.
     */
    private int mType;

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_seek);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkData();
        initView();
        requestData();
    }

    private boolean checkData() {
        // Falls back to 1 when the bundle has no type entry.
        mType = mBundle.getInt("type", 1);
        return true;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的寻觅");


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new MySeekAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);
        // The adapter passes this title on as the title extra when a row opens SeekDetailActivity.
        mAdapter.setTitle("我的寻觅");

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

    private void loadMore(final boolean loadmore) {
        MySeekProtocol.Param param = new MySeekProtocol.Param();
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            // The next page is derived from how many items are held. With pageSize 10 and 20 items
            // loaded, pageNum is 20/10+1 = 3. A refresh or an empty list keeps the Param's default
            // pageNum.
            param.pageNum = mData.size()/param.pageSize+1;
        }
        MySeekProtocol protocol = new MySeekProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<MySeekProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(MySeekProtocol protocol) {
                super.onSuccess(protocol);

                if (protocol.getResult().success) {
                    // A refresh discards earlier pages before the new data is appended, while
                    // load-more appends to them. When success is false, mData stays as it was.
                    if (!loadmore) {
                        mData.clear();
                    }
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }

    private void onPublishClick() {
        Intent intent = new Intent(this, SeekPublishActivity.class);
        intent.putExtra("type", mType);
        startActivity(intent);
    }
}
