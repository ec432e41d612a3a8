/*
 * Shows the user's messages in a pull-to-refresh list that fetches more pages when the end is
 * reached. The first load and every swipe refresh request from the start and replace mData.
 * Reaching the end requests the next page and appends it. mData is the one list both paths change,
 * and refreshView hands it to the adapter after each successful response.
 */
package com.selnovik.module.home.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovik.R;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.MessageInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.GetMessageListProtocol;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends LoadingStateActivity {

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    private MessageAdapter mAdapter;

    /**
     * Holds every loaded message in order; its size decides which page the next load asks for.
     */
    private List<MessageInfo> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_message_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
        //每次查看消息  就清空保存的  收到新消息的标记
        StoreManager.getInstance().remove("PUSH_NEW");
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("消息");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(manager);
        mAdapter = new MessageAdapter(this, rv_list);
        // Paging must be enabled on the adapter for its load-more listener to be called, and the
        // listener always asks for the following page.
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
                // A refresh fetches the default page and, on success, replaces all loaded
                // messages.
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

    //处理获取网络数据
    private void loadMore(final boolean loadmore) {
        GetMessageListProtocol.Param param = new GetMessageListProtocol.Param();
        // Without load more, or with nothing loaded yet, the Param's default page number is kept.
        // Otherwise the page is the count of full pages plus one: with 20 messages loaded and a
        // page size of 10 it asks for page 3. With 25 loaded it also asks for page 3, because
        // integer division drops the partial page.
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            param.pageNum = mData.size() / param.pageSize + 1;
        }
        GetMessageListProtocol protocol = new GetMessageListProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<GetMessageListProtocol>(mAdapter, this) {

            @Override
            public void onSuccess(GetMessageListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // Clearing happens only after a successful response, so a failed refresh keeps
                    // the old messages in mData.
                    if (!loadmore) {
                        mData.clear();
                    }
                    // After a clear, the list holds only the newly fetched page; on load more, the
                    // new page follows the existing items.
                    mData.addAll(protocol.getResult().data);
                    refreshView();
                }
            }
        });
    }
}
