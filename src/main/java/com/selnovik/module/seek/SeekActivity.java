/*
 * Shows a paged, pull-to-refresh list of seek posts of one type, with a title-bar button to
 * publish a new one. The first load and every refresh call loadMore(false), which leaves the page
 * number at its default and replaces mData. The adapter's load-more hook calls loadMore(true),
 * which derives the next page from the current list size and appends. Each successful response is
 * pushed to SeekAdapter through setData. super.onSuccess runs first in LoadMoreCallback, which is
 * given both the adapter and this activity.
 */
package com.selnovik.module.seek;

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
import com.selnovik.model.SeekInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.seek.SeekListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 求救列表
 */
public class SeekActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    private String mTitle;
    private int mType; // 求救的类型
    private SeekAdapter mAdapter;
    /**
     * Every item loaded so far, in page order; its size sets the next page number.
     */
    private List<SeekInfo> mData = new ArrayList<SeekInfo>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_seek);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is ignored because checkData always returns true.
        checkData();
        initView();
        requestData();
    }

    private boolean checkData() {
        mTitle = mBundle.getString("title");
        // Defaults to type 1. The same value goes into list requests, to the publish screen and to
        // the adapter.
        mType = mBundle.getInt("type", 1);
        return true;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText(mTitle);

        ImageView right = new ImageView(this);
        right.setScaleType(ImageView.ScaleType.CENTER);
        right.setImageResource(R.mipmap.ic_seek_publish);
        setTitleRight(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new SeekAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                // true means the next page is appended instead of replacing the list.
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);
        // Title and type are passed on to the detail screens opened from list items.
        mAdapter.setTitle(mTitle);
        mAdapter.setType(mType);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        // A pull reloads from the default page and replaces the list.
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(); // 请求数据
            }
        });
    }

    /**
     * Hands the adapter the whole mData list each time, not just the newest page.
     */
    private void refreshView() {
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        SeekListProtocol.Param param = new SeekListProtocol.Param();
        param.type = mType;
        if (loadmore) { //加载更多
            if (!ArrayUtil.isEmpty(mData)) {
                // Integer division picks the page after the loaded items; if pageSize were 10 with
                // 23 items loaded, 23 / 10 + 1 = 3. With an empty list the default page number
                // stays.
                param.pageNum = mData.size() / param.pageSize + 1;
            }
        }

        SeekListProtocol protocol = new SeekListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<SeekListProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(SeekListProtocol protocol) {
                // The parent handling runs first, before the list is touched.
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // A refresh discards the old items only after a successful response arrives,
                    // so an unsuccessful refresh keeps the old list.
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
        // Request code 110; the result is delivered to the listener given here.
        startActivityForResult(intent, 110, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Reloads only when the post succeeded, the screen has left its initial loading
                // state, and no refresh is already running, to avoid stacking requests.
                if (resultCode == RESULT_OK && getLoadState() != LOAD_STATE_LOADING
                        && !srl_layout.isRefreshing()) {
                    // The spinner is shown by hand because this reload does not come from a pull
                    // gesture.
                    srl_layout.setRefreshing(true);
                    requestData();
                }
            }
        });
    }

}
