/*
 * Shows the user's wallet: a header with balance, integral and voucher count above a paged,
 * pull-to-refresh list of vouchers. onCreate builds the views and then loads the first page. Both
 * pull-to-refresh and requestData reload from the start, while the adapter's load-more listener
 * appends the next page. Each successful WalletDetailProtocol response replaces mInfo, adds its
 * vouchers to mData, and then refreshView pushes both to the header and the adapter.
 */
package com.selnovik.module.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.WalletInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.WalletDetailProtocol;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends LoadingStateActivity {
    
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    
    private MyWalletAdapter mAdapter;
    /**
     * Holds every voucher loaded so far, across pages. It is cleared only when a non-load-more
     * response succeeds, and its size decides which page is requested next.
     */
    private List<WalletInfo.Voucher> mData = new ArrayList<WalletInfo.Voucher>();
    
    private TextView tv_money;
    private TextView tv_integral;
    private TextView tv_coupon;
    
    /**
     * Replaced as a whole by each successful response, so the header always shows the latest
     * page's totals.
     */
    private WalletInfo mInfo = new WalletInfo();
    
    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_mine_wallet);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        requestData();
    }
    
    private void initView() {
        // 标题
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("我的钱包");
        
        // RecyclerView设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(linearLayoutManager);
        
        // 创建适配器
        mAdapter = new MyWalletAdapter(this, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        // The header's three TextViews are kept as fields because refreshView writes them after
        // each response. The header is attached before the adapter is set on the list.
        View headerView = UIUtil.inflate(this, R.layout.activity_mine_wallet_header);
        tv_money = (TextView) headerView.findViewById(R.id.tv_money);
        tv_integral = (TextView) headerView.findViewById(R.id.tv_integral);
        tv_coupon = (TextView) headerView.findViewById(R.id.tv_coupon);
        mAdapter.setHeaderView(headerView);
        rv_list.setAdapter(mAdapter);
        
        // 上下拉刷新
        srl_layout.setColorSchemeResources(R.color.color_blue_normal);
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads from the start rather than appending.
                requestData();
            }
        });
    }
    
    private void refreshView() {
        // The whole accumulated list is handed to the adapter each time, not just the new page.
        mAdapter.setData(mData);
        tv_money.setText(mInfo.balance+"");
        tv_integral.setText(mInfo.integral+"");
        tv_coupon.setText(mInfo.voucherCount+"");
    }
    
    @Override
    protected void requestData() {
        // A reload is a non-load-more request. The old list stays visible until the response
        // arrives and is cleared only on success.
        loadMore(false);
    }
    
    private void loadMore(final boolean loadmore) {
        WalletDetailProtocol.Param param = new WalletDetailProtocol.Param();
        if (loadmore && !ArrayUtil.isEmpty(mData)) {
            // The next page is derived from how many items are held. For example, with a page size
            // of 10 and 20 vouchers loaded, 20 / 10 + 1 requests page 3. A reload, or a load-more
            // with an empty list, keeps the Param's own default pageNum.
            param.pageNum = mData.size() / param.pageSize + 1;
        }
        WalletDetailProtocol protocol = new WalletDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new LoadMoreCallback<WalletDetailProtocol>(mAdapter, this) {
            @Override
            public void onSuccess(WalletDetailProtocol protocol) {
                super.onSuccess(protocol);
                     if (protocol.getResult().success) {
                         // Clearing here, after the response, means a failed refresh leaves the
                         // current list in place.
                         if (!loadmore) { // 重新加载
                            mData.clear();
                        }
                         mInfo = protocol.getResult().data;
                        mData.addAll(protocol.getResult().data.vouchers);
                        refreshView();
                    }
            }
        });
    }
    
}
