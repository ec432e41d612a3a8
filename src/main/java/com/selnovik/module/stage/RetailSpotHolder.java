/*
 * Shows one service station's retail goods as a paged list, lets the user mark items for purchase,
 * and sends the marked items to PayActivity as JSON. The holder's view is a LoadingStateView, and
 * its retry hook and show() both lead to loadMore(false). loadMore fetches a page with
 * GetGoodsListProtocol and then either replaces or extends the holder's list, and refreshView
 * pushes that list to the adapter and recounts the selection into mCount. Item clicks and the pay
 * result both change the isBuy flag on the same RetailInfo objects, then call refreshView.
 * setStageId should be called before show(), because mStageId goes into each request.
 */
package com.selnovik.module.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.LoadingStateView;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RetailInfo;
import com.selnovik.module.mine.MyOrderListActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.mine.WalletListProtocol;
import com.selnovik.protocol.stage.GetGoodsListProtocol;

import java.util.ArrayList;
import java.util.List;

public class RetailSpotHolder extends BaseHolder<List<RetailInfo>> {
    private LoadingStateView mRootView;

    private long mStageId = 0;
    private String mStageName = "";
    /**
     * Number of items in mInfo whose isBuy is true; it is recomputed on every refreshView and
     * decides whether the pay button proceeds.
     */
    private int mCount = 0;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;
    @InjectUtil.From(R.id.ll_pay)
    private LinearLayout ll_pay;
    @InjectUtil.From(R.id.tv_count)
    private TextView tv_count;
    @InjectUtil.From(R.id.tv_go_pay)
    private TextView tv_go_pay;

    private SceneryAdapter mAdapter;

    public RetailSpotHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // createSuccessView inflates the content layout, and the requestData hook forwards to this
        // holder's requestData, so a retry from the loading view reruns the first-page request.
        mRootView = new LoadingStateView(mContext) {
            @Override
            protected View createSuccessView() {
                return UIUtil.inflate(RetailSpotHolder.this.mContext, R.layout.activity_stage_detail_holder);
            }

            @Override
            protected void requestData() {
                RetailSpotHolder.this.requestData();
            }
        };

        // Injection has to run after mRootView exists, because the annotated fields are looked up
        // inside it and every line below uses them.
        InjectUtil.inject(this, mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new SceneryAdapter(mContext, rv_list);
        // Reaching the end of the list asks for the next page with loadmore true, so results are
        // appended rather than replacing the list.
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder vh) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        tv_title.setText("零售");
        ll_pay.setVisibility(View.VISIBLE);
        tv_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCount reflects the last refreshView; with nothing selected a toast is shown
                // instead of opening payment.
                if (mCount == 0) {
                    UIUtil.showShortToast("您还没有选中购买的商品");
                } else {
                    gotoPay();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void refreshView() {
        // Gives the list to the adapter, then counts selected items; for example isBuy values
        // true, false, true give mCount 2 and tv_count shows "2".
        mAdapter.setData(mInfo);
        mCount = 0;
        for (int i = 0; i < mInfo.size(); i++) {
            if (mInfo.get(i).isBuy) {
                mCount++;
            }
        }

        tv_count.setText(mCount + "");
    }

    public void show() {
        this.getRootView().setVisibility(View.VISIBLE);
        // A request is made only while the loading view reports state 0; in any other state,
        // showing again keeps the current list without refetching.
        if (mRootView.getLoadState() == 0) {
            requestData();
        }
    }

    public void hide() {
        this.getRootView().setVisibility(View.GONE);
    }

    public void setStageId(long stageId) {
        this.mStageId = stageId;
    }

    public void setStageName(String stageName) {
        this.mStageName = stageName;
    }

    private void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        // 请求数据
        GetGoodsListProtocol.Param param = new GetGoodsListProtocol.Param();
        param.serviceStationId = mStageId;
        // With a non-empty list the next page is size / pageSize + 1; if pageSize is 10 and 20
        // items are loaded, page 3 is requested. On a first load or an empty list, pageNum keeps
        // the Param default.
        if (loadmore && !ArrayUtil.isEmpty(getData())) {
            param.pageNum = (getData().size() / param.pageSize) + 1;
        }

        GetGoodsListProtocol protocol = new GetGoodsListProtocol();
        protocol.setParam(param);
        // The callback is given the adapter and the loading view, and super.onSuccess runs before
        // the result is applied; a result with success false changes nothing here.
        protocol.send((BaseActivity) mContext, new LoadMoreCallback<GetGoodsListProtocol>(mAdapter, mRootView) {
            @Override
            public void onSuccess(GetGoodsListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    List<RetailInfo> data = RetailSpotHolder.this.getData();
                    // On the first load there is no list yet, so a new one is created.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // A plain request clears the old items so a refresh replaces the list, while a
                    // load-more keeps them and appends the new page after them.
                    if (!loadmore) {
                        data.clear(); // 清空前面加载的数据
                    }
                    // 数据赋值
                    data.addAll(protocol.getResult().data);
                    RetailSpotHolder.this.setData(data);
                    // 刷新界面
                    refreshView();
                }
            }
        });

    }


    /**
     * 去支付
     */
    private void gotoPay() {
        // Only items marked isBuy are collected; they travel as JSON under "retails" together with
        // the stage name and id.
        List<RetailInfo> buyList = new ArrayList<>();
        for (int i = 0; i < mInfo.size(); i++) {
            if (mInfo.get(i).isBuy) {
                buyList.add(mInfo.get(i));
            }
        }

        String buyListJson = JsonUtil.toJson(buyList);

        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("retails", buyListJson);
        intent.putExtra("stageName", mStageName);
        intent.putExtra("stageId", mStageId);

        ((BaseActivity) mContext).startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // On an OK result, the "remove" JSON names items to deselect; each loaded item
                // whose id matches any of them gets isBuy false, then refreshView recounts. The
                // early return on an empty parsed list or empty data also skips the gotoOrderList
                // check below.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 返回的商品取消选中
                    String removeList = data.getStringExtra("remove");
                    if (!TextUtils.isEmpty(removeList)) {
                        List<RetailInfo> removeInfos = JsonUtil.toList(removeList, RetailInfo.class);
                        if (ArrayUtil.isEmpty(removeInfos) || ArrayUtil.isEmpty(getData())) {
                            return;
                        }

                        // 查找对应商品并取消选中
                        for (RetailInfo info : getData()) {
                            for (RetailInfo removeInfo : removeInfos) {
                                if (info.id == removeInfo.id) {
                                    if (info.isBuy) {
                                        info.isBuy = false;
                                    }
                                }
                            }
                        }
                        refreshView();
                    }

                    // When the pay screen asks for it, the order list is opened and wallet info is
                    // refetched.
                    boolean gotoOrderList = data.getBooleanExtra("gotoOrderList", false);
                    if (gotoOrderList) {
                        Intent goIntent = new Intent(mContext, MyOrderListActivity.class);
                        mContext.startActivity(goIntent);

                        getWalletInfo();
                    }
                }
            }
        });
    }

    /**
     * 获取钱包信息
     */
    private void getWalletInfo() {
        // Fetches the wallet without sending the user to login; a successful result stores the
        // data under "WALLET_INFO", and an unsuccessful one removes that key so an old value is
        // not kept.
        WalletListProtocol.Param param = new WalletListProtocol.Param();

        WalletListProtocol protocol = new WalletListProtocol();
        protocol.setOnNeedLogin(BaseProtocol.DO_NOT_LOGIN);
        protocol.setParam(param);
        protocol.send((BaseActivity) mContext, new DefaultCallback<WalletListProtocol>() {
            @Override
            public void onSuccess(WalletListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    StoreManager.getInstance().put("WALLET_INFO", protocol.getResult().data);
                } else {
                    StoreManager.getInstance().remove("WALLET_INFO");
                }
            }
        });
    }

    /**
     * Load-more adapter in which every row is an ItemHolder.
     */
    class SceneryAdapter extends LoadMoreAdapter<RetailInfo> {
        public SceneryAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateHolder(int viewType) {
            return new ItemHolder(mContext);
        }

        public class ItemHolder extends RecyclerViewHolder<RetailInfo> implements View.OnClickListener {
            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;
            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;
            @InjectUtil.From(R.id.tv_price)
            private TextView tv_price;
            @InjectUtil.From(R.id.iv_shopping)
            private ImageView iv_shopping;

            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            public View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_stage_detail_list_retail);
                InjectUtil.inject(this, view);
                view.setOnClickListener(this);
                return view;
            }

            /**
             * Shows name, sale price and image, and picks the shopping icon from isBuy.
             */
            @Override
            public void refreshView() {
                tv_name.setText(mInfo.name);
                tv_price.setText(mInfo.salePrice + "");
                ImageUtil.load(mContext, iv_icon, mInfo.homeShowImgCdn);
                if (mInfo.isBuy) {
                    iv_shopping.setImageResource(R.mipmap.ic_shopping);
                } else {
                    iv_shopping.setImageResource(R.mipmap.ic_no_shopping);
                }
            }

            @Override
            public void onClick(View view) {
                // A click anywhere on the row flips isBuy on the shared RetailInfo, then calls the
                // outer refreshView so the adapter data, the count and this row's icon all update
                // together.
                mInfo.isBuy = !mInfo.isBuy;
                RetailSpotHolder.this.refreshView();
            }
        }
    }
}
