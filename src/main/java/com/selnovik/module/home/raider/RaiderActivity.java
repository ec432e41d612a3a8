/*
 * Shows a pull-to-refresh, paged list of guides and lets the user open the publish screen from the
 * title bar. onCreate builds the views and then asks for the first page. A swipe refresh and a
 * successful publish both go through requestData, which is loadMore(false), while reaching the end
 * of the list calls loadMore(true). Each reply is merged into mData, the one list all these paths
 * share, and the whole list is handed to the adapter again.
 */
package com.selnovik.module.home.raider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RaiderInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.GetRaiderListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略页
 */
public class RaiderActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    private RaiderAdapter mAdapter;

    /**
     * Every page loaded so far, in server order; a fresh-load reply replaces it and a later-page
     * reply appends to it.
     */
    private List<RaiderInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_raider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before requestData, because the reply callback pushes results into
        // mAdapter, which initView creates.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("攻略");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.mipmap.ic_guide_edit);
        setTitleRight(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new RaiderAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                // Fired by the adapter when the user reaches the end of the list; asks for the
                // page after the ones already held.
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
        // A fresh load keeps Param's default page, and its reply clears mData before adding, so a
        // swipe refresh drops every earlier page.
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        GetRaiderListProtocol.Param param = new GetRaiderListProtocol.Param();
        // The page number comes from how many items are held: with a page size of 10 and 20 items,
        // 20 / 10 + 1 = 3. Integer division means a short last page, say 25 items, also gives 3,
        // so that page is asked for again. With an empty list the default page is kept, and the
        // reply is appended without clearing.
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            param.pageNum = mData.size() / param.pageSize + 1;
        }
        GetRaiderListProtocol protocol = new GetRaiderListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<GetRaiderListProtocol>(mAdapter, this) {

            @Override
            public void onSuccess(GetRaiderListProtocol protocol) {
                super.onSuccess(protocol);
                // A reply that reports failure leaves mData and the list unchanged.
                if (protocol.getResult().success) {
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
        Intent intent = new Intent(this, RaiderPublishActivity.class);
        startActivityForResult(intent, 110, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Reloads only when publishing returned RESULT_OK, the page is not still loading,
                // and no refresh is already running, so at most one request comes from here.
                if (resultCode == Activity.RESULT_OK && getLoadState() != LOAD_STATE_LOADING &&
                        !srl_layout.isRefreshing()) {
                    // Turns on the refresh indicator, since no pull gesture started this reload;
                    // it also makes the isRefreshing check above block a second reload.
                    srl_layout.setRefreshing(true);
                    requestData();
                }
            }
        });
    }

}
