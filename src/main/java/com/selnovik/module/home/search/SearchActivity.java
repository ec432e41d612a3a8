/*
 * Runs a search screen whose text box drives everything. Stored history and server-provided hot
 * keywords appear as tappable lists, and tapping one copies its keyword into the box. A text
 * change to a new non-empty keyword clears the results and schedules a search after a 200ms pause.
 * loadMore fetches a page, then updates the five-entry history saved under "SEARCH_HISTORY" and
 * the result list. refreshView pushes the three lists into their adapters and hides empty
 * sections. It runs after each change.
 */
package com.selnovik.module.home.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.recycleview.GridLinearLayout;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.widget.DefaultTextWatcher;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.SearchInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.home.GetSearchHotKeyProtocol;
import com.selnovik.protocol.home.GetSearchProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    @InjectUtil.From(R.id.et_search)
    private EditText et_search;
    @InjectUtil.From(R.id.tv_cancel)
    private TextView tv_cancel;
    @InjectUtil.From(R.id.ll_search_history)
    private LinearLayout ll_search_history;
    @InjectUtil.From(R.id.lll_search_history_container)
    private ListLinearLayout lll_search_history_container;
    @InjectUtil.From(R.id.tv_clear_history)
    private TextView tv_clear_history;
    @InjectUtil.From(R.id.ll_search_hot)
    private LinearLayout ll_search_hot;
    @InjectUtil.From(R.id.gll_search_hot_container)
    private GridLinearLayout gll_search_hot_container;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    /**
     * These adapters are created once in initView and get new data only through refreshView.
     */
    private HistoryAdapter mHistoryAdapter;
    private HotAdapter mHotAdapter;
    private ResultAdapter mResultAdapter;
    private List<String> mHistoryList = new ArrayList<>();// 历史记录列表
    private List<String> mHotList = new ArrayList<>();// 热门搜索列表
    private List<SearchInfo.SourceWrraper> mResultList = new ArrayList<>();// 搜索结果列表
    /**
     * Holds the keyword of the current search. It is compared against new text and stale replies,
     * and it is not reset when the box is cleared.
     */
    private String mLastSearch;// 上次搜索的内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        InjectUtil.inject(this);
        initView();
        refreshView();
        requestData();
    }

    private void initView() {
        // 历史列表
        mHistoryAdapter = new HistoryAdapter(this);
        lll_search_history_container.setAdapter(mHistoryAdapter);
        lll_search_history_container.setOnItemClickListener(new ListLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ListLinearLayout parent, View view, int position) {
                // Setting the text fires the text watcher below, so a tap on a history row starts
                // a search for that keyword.
                et_search.setText(mHistoryList.get(position));
            }
        });
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptied list is saved before the refresh, so a restart of the screen also
                // shows no history.
                mHistoryList.clear();
                StoreManager.getInstance().putList("SEARCH_HISTORY", mHistoryList);
                refreshView();
            }
        });
        // 热门列表
        mHotAdapter = new HotAdapter(this);
        gll_search_hot_container.setAdapter(mHotAdapter);
        // The grid is configured before data arrives. refreshView later supplies mHotList.
        gll_search_hot_container.setRow(4);
        gll_search_hot_container.setItemVpadding(UIUtil.dip2px(10));
        gll_search_hot_container.setItemHpadding(UIUtil.dip2px(10));
        gll_search_hot_container.setOnItemClickListener(new GridLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(GridLinearLayout parent, View view, int position) {
                // mHotList is read through the field at tap time, so it sees the list that
                // requestData put in place.
                et_search.setText(mHotList.get(position));
            }
        });
        // 搜索列表
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(manager);
        mResultAdapter = new ResultAdapter(this, rv_list);
        // Scrolling to the end asks for the next page of the current keyword and appends it.
        mResultAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mResultAdapter);
        // 填充历史列表
        List<String> list = StoreManager.getInstance().getList("SEARCH_HISTORY", String.class);
        if (!ArrayUtil.isEmpty(list)) {
            mHistoryList.addAll(list);
        }
        // 文本变化监听
        et_search.addTextChangedListener(new DefaultTextWatcher(et_search) {
            @Override
            public void afterTextChanged(EditText mText, Editable s) {
                super.afterTextChanged(mText, s);
                String newenter = mText.getText().toString();
                // The cursor moves to the end on every change, so text filled in from a history or
                // hot row leaves the caret after the keyword.
                et_search.setSelection(newenter.length());
                // Old rows are cleared right away, before the delayed request. Re-typing the same
                // keyword after clearing the box sends no request: mLastSearch and mResultList
                // were kept, so the earlier results simply show again.
                if (!TextUtils.isEmpty(newenter) && !newenter.equals(mLastSearch)) {
                    mLastSearch = newenter;
                    mResultList.clear();
                    mResultAdapter.notifyDataSetChanged();
                    requestSearch();
                }
                if (TextUtils.isEmpty(newenter)) {
                    rv_list.setVisibility(View.GONE);
                } else {
                    rv_list.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is empty, the button leaves the screen. Otherwise it clears the text,
                // and the watcher then hides the result list.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    onBackPressed();
                } else {
                    et_search.setText("");
                }
            }
        });
    }

    /**
     * An empty result list is passed to the adapter too, so no rows of an earlier keyword stay.
     */
    public void refreshView() {
        mResultAdapter.setData(mResultList);
        // A section's adapter is updated only when its list has items; an empty list just hides
        // the section.
        if (!ArrayUtil.isEmpty(mHistoryList)) {
            ll_search_history.setVisibility(View.VISIBLE);
            mHistoryAdapter.setData(mHistoryList);
        } else {
            ll_search_history.setVisibility(View.GONE);
        }
        if (!ArrayUtil.isEmpty(mHotList)) {
            ll_search_hot.setVisibility(View.VISIBLE);
            mHotAdapter.setData(mHotList);
        } else {
            ll_search_hot.setVisibility(View.GONE);
        }
    }

    private void requestData() {
        GetSearchHotKeyProtocol.Param param = new GetSearchHotKeyProtocol.Param();
        GetSearchHotKeyProtocol protocol = new GetSearchHotKeyProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetSearchHotKeyProtocol>() {
            @Override
            public void onSuccess(GetSearchHotKeyProtocol protocol) {
                super.onSuccess(protocol);
                // The server's list replaces mHotList entirely, and a reply without the success
                // flag leaves the previous list in place.
                if (protocol.getResult().success) {
                    mHotList = protocol.getResult().data;
                    refreshView();
                }
            }
        });
    }

    // 延迟搜索，连续输入时只发起最后一次请求
    private void requestSearch() {
        // The pending run is removed before a new one is posted, so only the last change within
        // 200ms fires. For example, typing "a" then "ab" quickly sends one request, and it uses
        // "ab", because loadMore reads mLastSearch when it runs.
        UIUtil.removeFromMain(mSearchRunnable);
        UIUtil.postToMain(mSearchRunnable, 200);
    }

    /**
     * A single shared instance is needed so that removeFromMain can find and cancel the pending
     * post.
     */
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore(false);
        }
    };

    private void loadMore(final boolean loadmore) {
        // The keyword is captured in this final param so the callback can tell whether its reply
        // still belongs to the current keyword.
        final GetSearchProtocol.Param param = new GetSearchProtocol.Param();
        param.keyword = mLastSearch;
        if (loadmore && !ArrayUtil.isEmpty(mResultList)) {
            // The next page number comes from how many rows are already loaded. If pageSize were
            // 10, 20 loaded rows would request page 3. A fresh search keeps the param's default
            // page.
            param.pageNum = mResultList.size() / param.pageSize + 1;
        }
        GetSearchProtocol protocol = new GetSearchProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<GetSearchProtocol>(mResultAdapter, null) {
            @Override
            public void onSuccess(GetSearchProtocol protocol) {
                super.onSuccess(protocol);
                // A reply for a keyword that has since been replaced is dropped.
                if (protocol.getResult().success && TextUtils.equals(param.keyword, mLastSearch)) {
                    // Removing before adding moves a repeated keyword to the newest end. Trimming
                    // from index 0 drops the oldest entry. For example, [a,b,c,d,e] plus "f"
                    // becomes [b,c,d,e,f], while plus "c" becomes [a,b,d,e,c].
                    mHistoryList.remove(mLastSearch);
                    mHistoryList.add(mLastSearch);
                    while (mHistoryList.size() > 5) {
                        mHistoryList.remove(0);
                    }
                    // The history is saved after every successful page, including load-more pages,
                    // and the keyword is already at the end on those calls.
                    StoreManager.getInstance().putList("SEARCH_HISTORY", mHistoryList);
                    // A fresh search replaces whatever rows are present, while a load-more reply
                    // is appended after them.
                    if (!loadmore) {
                        mResultList.clear();
                    }
                    mResultList.addAll(protocol.getResult().data.list);
                    refreshView();
                }
            }
        });
    }

}
