/*
 * Shows a paged, vertically scrolling list of JourneyInfo entries fetched through
 * MyJourneyProtocol, with pull-to-refresh and load-more. onCreate builds the views and then
 * requests the first page. The swipe gesture and requestData both reload from the start, while the
 * adapter's load-more listener asks for the next page. Each successful reply is merged into mData,
 * which is then handed to MyJourneyAdapter as the whole list.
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
import com.selnovik.model.JourneyInfo;
import com.selnovik.module.home.journey.JourneyPublishActivity;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.MyJourneyProtocol;

import java.util.ArrayList;
import java.util.List;

public class MyJourneyActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    private MyJourneyAdapter mAdapter;
    /**
     * Every item loaded so far across pages. Its size decides which page load-more asks for next,
     * and the same list is passed to the adapter on each refresh.
     */
    private List<JourneyInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_journey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before requestData because the reply callback uses mAdapter, which
        // initView creates.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的随拍");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new MyJourneyAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        // A pull gesture reloads from the start through requestData.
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
     * When loadmore is true, this asks for the page after those already held and appends the
     * result. When it is false, it asks with the Param's default page and, on success, replaces
     * the list.
     */
    private void loadMore(final boolean loadmore) {
        MyJourneyProtocol.Param param = new MyJourneyProtocol.Param();
        // The next page is derived from the count held: with pageSize 10 and 20 items, 20 / 10 + 1
        // = 3. An empty list keeps the default page even on load-more.
        if (loadmore && !ArrayUtil.isEmpty(mData)) param.pageNum = mData.size() / param.pageSize + 1;
        MyJourneyProtocol protocol = new MyJourneyProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<MyJourneyProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(MyJourneyProtocol protocol) {
                // The base callback's handling runs first, whatever the success flag says.
                super.onSuccess(protocol);
                // A reply whose success flag is false leaves mData and the adapter as they were.
                if (protocol.getResult().success){
                    // Clearing only here, after the reply arrives, keeps the old list on screen
                    // during a refresh and leaves it untouched if the reply is unsuccessful.
                    if (!loadmore) mData.clear();
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }

    /**
     * Starts JourneyPublishActivity with no extras.
     */
    private void onPublishClick() {
        Intent intent = new Intent(this, JourneyPublishActivity.class);
        startActivity(intent);
    }
}
