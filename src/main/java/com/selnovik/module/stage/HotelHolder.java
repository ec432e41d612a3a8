/*
 * Shows a paged list of hotels for one stage id inside a LoadingStateView. The first page is
 * requested when show is called and the root view still reports load state 0; scrolling to the end
 * asks for the next page, and its number comes from how many hotels are already held. A first-page
 * reply replaces the held list, while a later page is appended to it; either way the full list is
 * pushed into HotelAdapter. Tapping a hotel opens HotelDetailActivity, passing the "id" and
 * "title" extras that activity reads in checkData.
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
import com.selnovik.model.HotelInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.stage.GetHotelListProtocol;

import java.util.ArrayList;
import java.util.List;

public class HotelHolder extends BaseHolder<List<HotelInfo>> {
    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;
    private HotelAdapter mAdapter;
    private LoadingStateView mRootView;

    /**
     * Sent as serviceStationId in every list request, so setStageId must be called before show
     * triggers the first load; otherwise 0 is sent.
     */
    private long mStageId = 0;

    public HotelHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // The success view is the inflated holder layout, and a reload requested by the loading
        // view goes through this holder's requestData.
        mRootView = new LoadingStateView(mContext) {
            @Override
            protected View createSuccessView() {
                return UIUtil.inflate(HotelHolder.this.mContext, R.layout.activity_stage_detail_holder);
            }

            @Override
            protected void requestData() {
                HotelHolder.this.requestData();
            }
        };
        // Fields are looked up under mRootView, so rv_list and tv_title must come from the layout
        // that createSuccessView inflates.
        InjectUtil.inject(this, mRootView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new HotelAdapter(mContext, rv_list);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);
        tv_title.setText("酒店");
        return mRootView;
    }

    @Override
    public void refreshView() {
        mAdapter.setData(mInfo);
    }

    public void show() {
        getRootView().setVisibility(View.VISIBLE);
        // Requests only while the root view reports load state 0; in any other state, showing
        // again keeps the current list without a new request.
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

    /**
     * Passing false loads the first page and replaces the list; passing true appends the next
     * page.
     */
    private void loadMore(final boolean loadmore) {
        GetHotelListProtocol.Param param = new GetHotelListProtocol.Param();
        param.serviceStationId = mStageId;
        if (loadmore && !ArrayUtil.isEmpty(getData())) {
            // Page number comes from integer division, e.g. with a page size of 20 and 40 hotels
            // held, the request asks for page 40 / 20 + 1 = 3. On a first load, or with nothing
            // held yet, the Param's own default page is sent.
            param.pageNum = getData().size() / param.pageSize + 1;
        }
        GetHotelListProtocol protocol = new GetHotelListProtocol();
        protocol.setParam(param);
        protocol.send(null, new LoadMoreCallback<GetHotelListProtocol>(mAdapter, mRootView) {
            @Override
            public void onSuccess(GetHotelListProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    List<HotelInfo> data = HotelHolder.this.getData();
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // A first-page reply clears the held list before adding the new items, so a
                    // reload does not keep rows from the earlier load.
                    if (!loadmore) {
                        data.clear();
                    }
                    data.addAll(protocol.getResult().data);
                    HotelHolder.this.setData(data);
                    HotelHolder.this.refreshView();
                }
            }
        });
    }

    class HotelAdapter extends LoadMoreAdapter<HotelInfo> {

        public HotelAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateHolder(int viewType) {
            return new ItemHolder(mContext);
        }

        public class ItemHolder extends RecyclerViewHolder<HotelInfo> implements View.OnClickListener {
            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;
            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;
            @InjectUtil.From(R.id.tv_contact)
            private TextView tv_contact;
            @InjectUtil.From(R.id.tv_type)
            private TextView tv_type;
            @InjectUtil.From(R.id.tv_address)
            private TextView tv_address;
            @InjectUtil.From(R.id.tv_price)
            private TextView tv_price;
            @InjectUtil.From(R.id.iv_wifi)
            private ImageView iv_wifi;
            @InjectUtil.From(R.id.iv_p)
            private ImageView iv_p;


            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            public View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_stage_detail_list_hotel);
                InjectUtil.inject(this, view);
                view.setOnClickListener(this);
                return view;
            }

            @Override
            public void refreshView() {
                tv_name.setText(mInfo.name);
                tv_contact.setText("预订电话: " + mInfo.contact);
                tv_type.setText(mInfo.type);
                tv_address.setText(mInfo.addressDesc);
                // The int cast drops any fraction, e.g. a lowest price of 199.9 shows as "199".
                tv_price.setText((int) mInfo.lowestPrice + "");
                // The wifi and parking icons show only when their values are exactly 1; any other
                // value hides them.
                iv_wifi.setVisibility(mInfo.netFacilities == 1 ? View.VISIBLE : View.GONE);
                iv_p.setVisibility(mInfo.parking == 1 ? View.VISIBLE : View.GONE);
                ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
            }

            @Override
            public void onClick(View v) {
                // The "id" and "title" extras are the keys HotelDetailActivity.checkData reads;
                // that activity closes at once when it gets an id of 0.
                Intent intent = new Intent(mContext, HotelDetailActivity.class);
                intent.putExtra("id", mInfo.id);
                intent.putExtra("title", mInfo.name);
                mContext.startActivity(intent);
            }
        }
    }

}
