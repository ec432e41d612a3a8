/*
 * Shows a paged list of restaurants for one service station inside a LoadingStateView, as a block
 * that can be shown and hidden. The first request runs from show() or from the LoadingStateView's
 * own requestData. Later pages are fetched when the adapter's load-more listener fires, and both
 * paths go through loadMore. Results collect in the holder's data list, which refreshView hands to
 * the adapter. Tapping a row opens RestaurantDetailActivity with the extras that its checkData
 * reads.
 */
package com.selnovik.module.stage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.LoadingStateView;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RestaurantInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.stage.GetRestaurantListProtocol;

import java.util.ArrayList;
import java.util.List;

public class RestaurantHolder extends BaseHolder<List<RestaurantInfo>> {
    @InjectUtil.From(R.id.tv_title)
    private TextView            tv_title;
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView        rv_list;

    private RestaurantAdapter     mAdapter;
    private LoadingStateView    mRootView;
    /**
     * Sent as serviceStationId on every request, so setStageId should be called before the first
     * show.
     */
    private long                mStageId = 0;

    public RestaurantHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // The anonymous LoadingStateView supplies the success layout and routes its requestData to
        // this holder, so its own reload path uses the same request as show().
        mRootView = new LoadingStateView(mContext) {
            @Override
            protected View createSuccessView() {
                return UIUtil.inflate(RestaurantHolder.this.mContext, R.layout.activity_stage_detail_holder);
            }

            @Override
            protected void requestData() {
                RestaurantHolder.this.requestData();
            }
        };

        // Fields are injected from mRootView after it is built, so rv_list is available for the
        // setup below.
        InjectUtil.inject(this, mRootView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);

        mAdapter = new RestaurantAdapter(mContext, rv_list);
        // Each load-more event asks for the next page, which is appended to the existing data.
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });

        rv_list.setAdapter(mAdapter);

        tv_title.setText("美食");
        return mRootView;
    }

    @Override
    public void refreshView() {
        mAdapter.setData(mInfo);
    }


    public void show() {
        getRootView().setVisibility(View.VISIBLE);
        // Requests data only while the root view reports load state 0, and in any other state
        // showing again keeps what is already there.
        if (mRootView.getLoadState() == 0) {
            requestData();
        }
    }

    public void hide() {
        getRootView().setVisibility(View.GONE);
    }

    public void setStageId(long id) {
        mStageId = id;
    }

    private void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        GetRestaurantListProtocol.Param param = new GetRestaurantListProtocol.Param();
        param.serviceStationId = mStageId;

        // The next page is derived from how many items are held: with a page size of 10 and 20
        // items, pageNum becomes 3. A first load, or a load-more with no data, keeps the Param's
        // default pageNum.
        if (loadmore && !ArrayUtil.isEmpty(getData())) {
            param.pageNum = (getData().size() / param.pageSize) + 1;
        }

        GetRestaurantListProtocol protocol = new GetRestaurantListProtocol();
        protocol.setParam(param);
        // LoadMoreCallback is given the adapter and root view, and this override adds only the
        // data handling.
        protocol.send(null, new LoadMoreCallback<GetRestaurantListProtocol>(mAdapter, mRootView) {

            @Override
            public void onSuccess(GetRestaurantListProtocol protocol) {
                super.onSuccess(protocol);

                if (protocol.getResult().success) {
                    List<RestaurantInfo> data = RestaurantHolder.this.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }

                    // A first load replaces the list, and a load-more appends to it.
                    if (!loadmore) {
                        data.clear();
                    }

                    data.addAll(protocol.getResult().data);
                    RestaurantHolder.this.setData(data);
                    // refreshView passes the updated list to the adapter.
                    RestaurantHolder.this.refreshView();
                }
            }
        });
    }

    class RestaurantAdapter extends LoadMoreAdapter<RestaurantInfo> {
        public RestaurantAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateHolder(int viewType) {
            return new ItemHolder(mContext);
        }

        public class ItemHolder extends RecyclerViewHolder<RestaurantInfo> implements View.OnClickListener {
            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;
            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;
            @InjectUtil.From(R.id.tv_type)
            private TextView tv_type;
            @InjectUtil.From(R.id.tv_time)
            private TextView tv_time;
            @InjectUtil.From(R.id.tv_address)
            private TextView tv_address;
            @InjectUtil.From(R.id.tv_price)
            private TextView tv_price;

            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            public View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_stage_detail_list_food);
                InjectUtil.inject(this, view);

                view.setOnClickListener(this);
                return view;
            }

            @Override
            public void refreshView() {
                System.out.println("tv_name:" + tv_name);
                System.out.println("mInfo.name:" + mInfo.name);
                tv_name.setText(mInfo.name);
                tv_type.setText(mInfo.type);
                tv_time.setText("营业时间:" + mInfo.openHours);
                tv_address.setText(mInfo.addressDesc);
                // The price is cast to int before display, so a fractional price is cut toward
                // zero and 45.8 shows as 45.
                tv_price.setText("" + (int) mInfo.price);
                ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
            }

            @Override
            public void onClick(View v) {
                // The "id" and "title" extras use the keys RestaurantDetailActivity reads in
                // checkData, and an id of 0 makes that screen close at once.
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                intent.putExtra("id", mInfo.id);
                intent.putExtra("title", mInfo.name);
                mContext.startActivity(intent);
            }
        }
    }

}
