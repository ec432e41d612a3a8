/*
 * Shows a pull-to-refresh, paged list of journey posts, with a title button that opens the publish
 * screen. requestData runs at start and on pull-down; it loads the first page and replaces the
 * contents of the shared mData list. The adapter's load-more hook loads the next page and appends
 * it. After each successful reply, refreshView hands mData to the adapter.
 */
package com.selnovik.module.home.journey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.JourneyInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.GetJourneyListProtocol;

import java.util.ArrayList;
import java.util.List;

public class JourneyActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    private JourneyAdapter mAdapter;
    /**
     * The list is owned by the activity and is the single source handed to the adapter; its size
     * also picks the next page to request.
     */
    private List<JourneyInfo> mData;

    public JourneyActivity() {
        mData = new ArrayList<>();
    }

    @Override
    protected View createSuccessView() {
        // Layout holding rv_list and srl_layout, returned to the base class as the content view.
        return UIUtil.inflate(this, R.layout.activity_journey);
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
        setTitleText("随拍");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.mipmap.ic_photo_edit);
        setTitleRight(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPublishClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new JourneyAdapter(this, rv_list);
        // Called by the adapter when it needs more rows; loadMore(true) appends the next page
        // instead of replacing the list.
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        // Pull-down goes through requestData, which is loadMore(false), so a refresh restarts from
        // the first page.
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
        GetJourneyListProtocol.Param param = new GetJourneyListProtocol.Param();
        // pageNum is set only when appending to a non-empty list; otherwise Param's default page
        // is sent. With a page size of 10 and 20 items loaded, 20 / 10 + 1 requests page 3.
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            param.pageNum = mData.size() / param.pageSize + 1;
        }
        GetJourneyListProtocol protocol = new GetJourneyListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<GetJourneyListProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(GetJourneyListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    if (!loadmore) {
                        // A first-page load clears the list only after a successful reply, so a
                        // failed refresh keeps the old rows.
                        mData.clear();
                    }
                    // Appends the page, then pushes the whole list to the adapter.
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }

    private void onPublishClick() {
        Intent intent = new Intent(this, JourneyPublishActivity.class);
        startActivity(intent);
    }
}
