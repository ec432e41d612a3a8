/*
 * Shows the user's collected items in a paged list with pull-to-refresh. requestData, which runs
 * on create and on each swipe, loads the first page and replaces the list contents. The adapter's
 * load-more listener requests the page after the items already held and appends it. After each
 * successful reply, mData is passed back to the adapter through refreshView.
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
import com.selnovik.model.MyCollectInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.MyCollectProtocol;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    private MyCollectAdapter mAdapter;
    /**
     * The list that backs the adapter. It is cleared only when a first-page load succeeds.
     */
    private List<MyCollectInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_collect);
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
        setTitleText("我的收藏");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rv_list.setLayoutManager(layoutManager);
        mAdapter = new MyCollectAdapter(this, rv_list);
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

    private void refreshView() {
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        MyCollectProtocol.Param param = new MyCollectProtocol.Param();
        // The next page is derived from the item count. For example, 20 items with a pageSize of
        // 10 gives 20 / 10 + 1 = 3. A refresh or an empty list leaves the Param's default pageNum.
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            param.pageNum = mData.size() / param.pageSize + 1;
        }

        MyCollectProtocol protocol = new MyCollectProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<MyCollectProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(MyCollectProtocol protocol) {
                super.onSuccess(protocol);
                // A refresh clears the old items only once the reply arrives, so the list stays
                // visible until then. A load-more appends to the end.
                if (!loadmore) {
                    mData.clear();
                }
                mData.addAll(protocol.getResult().data);
                refreshView();
            }
        });
    }
}
