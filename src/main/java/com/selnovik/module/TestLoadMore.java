/*
 * Shows a list with pull-to-refresh and load-more: a RecyclerView driven by a LoadMoreAdapter
 * subclass, inside a SwipeRefreshLayout, in a LoadingStateActivity whose success view comes from a
 * layout. Every data request appends ten random values from 1 to 8 to mHotList and hands the whole
 * list to the adapter. A request can come from onCreate, from a swipe refresh or from the
 * adapter's load-more callback. After the data is set, the loading state switches to success and
 * the refresh spinner stops. ItemHolder treats each value as a count that decides how many of
 * three photo rows are visible.
 */
package com.selnovik.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnovik.R;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestLoadMore extends LoadingStateActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;
    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;
    /**
     * This list only grows. Each requestData call appends ten entries, a swipe refresh included,
     * so after the first load and one refresh it holds 20.
     */
    private List<Integer> mHotList = new ArrayList<Integer>();
    private MyAdapter mAdapter;

    @Override
    protected View createSuccessView()
    {
        return UIUtil.inflate(this, R.layout.activity_raider);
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
        setTitleText("攻略");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);

        mAdapter = new MyAdapter(this, rv_list);
        // Turns on load-more, and the listener set next answers each load-more event with another
        // requestData call that adds ten more items.
        mAdapter.setCanLoaddMore(true);
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                requestData();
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
        mAdapter.setData(mHotList);
    }

    @Override
    protected void requestData() {
        for(int i=0; i<10; i++) {
            // nextInt(8) gives 0 to 7, so each value is 1 to 8. A new Random is built for each
            // value.
            mHotList.add(new Random().nextInt(8) + 1);
        }
        refreshView();
        // Switches the base loading state to success after the data is set.
        setLoadingState(LOAD_STATE_SUCCESS);
        mAdapter.setLoadingMore(true);
        // Stops the spinner after a swipe refresh; when the request came from onCreate or
        // load-more, the spinner may already be stopped.
        srl_layout.setRefreshing(false);
    }

    /**
     * Supplies only the row holders; the list passed to setData is handed to those holders by
     * LoadMoreAdapter.
     */
    class MyAdapter extends LoadMoreAdapter<Integer> {

        public MyAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateHolder(int viewType) {
            // mContext is the context passed to the constructor through the LoadMoreAdapter
            // superclass.
            return new ItemHolder(mContext);
        }

    }

    public class ItemHolder extends RecyclerViewHolder<Integer> {

        @InjectUtil.From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
        @InjectUtil.From(R.id.ll_photo_layout1)
        private LinearLayout ll_photo_layout1;
        @InjectUtil.From(R.id.ll_photo_layout2)
        private LinearLayout ll_photo_layout2;
        @InjectUtil.From(R.id.ll_photo_layout3)
        private LinearLayout ll_photo_layout3;

        @InjectUtil.From(R.id.iv_photo1)
        private ImageView iv_photo1;
        @InjectUtil.From(R.id.iv_photo2)
        private ImageView iv_photo2;
        @InjectUtil.From(R.id.iv_photo3)
        private ImageView iv_photo3;
        @InjectUtil.From(R.id.iv_photo4)
        private ImageView iv_photo4;
        @InjectUtil.From(R.id.iv_photo5)
        private ImageView iv_photo5;
        @InjectUtil.From(R.id.iv_photo6)
        private ImageView iv_photo6;
        @InjectUtil.From(R.id.iv_photo7)
        private ImageView iv_photo7;
        @InjectUtil.From(R.id.iv_photo8)
        private ImageView iv_photo8;
        @InjectUtil.From(R.id.iv_photo9)
        private ImageView iv_photo9;

        /**
         * Filled in initView in photo order, iv_photo1 to iv_photo9.
         */
        private List<ImageView> mImageViews;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_mine_journey_holder);
            // Injects against the inflated row view rather than an activity, so the annotated
            // fields resolve inside this row.
            InjectUtil.inject(this, view);
            mImageViews = new ArrayList<ImageView>();
            mImageViews.add(iv_photo1);
            mImageViews.add(iv_photo2);
            mImageViews.add(iv_photo3);
            mImageViews.add(iv_photo4);
            mImageViews.add(iv_photo5);
            mImageViews.add(iv_photo6);
            mImageViews.add(iv_photo7);
            mImageViews.add(iv_photo8);
            mImageViews.add(iv_photo9);
            return view;
        }

        @Override
        public void refreshView() {
            // mInfo is this row's value. A value of 0 or less hides the whole photo block, which
            // the 1 to 8 values from requestData never produce.
            if(mInfo <= 0) {
                ll_photo_layout.setVisibility(View.GONE);
            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                // Each later row needs a higher count: above 0 for row 1, above 3 for row 2, above
                // 6 for row 3. For example, 5 shows rows 1 and 2 and hides row 3, while 7 shows
                // all three.
                ll_photo_layout1.setVisibility(mInfo > 0 ? View.VISIBLE : View.GONE);
                ll_photo_layout2.setVisibility(mInfo > 3 ? View.VISIBLE : View.GONE);
                ll_photo_layout3.setVisibility(mInfo > 6 ? View.VISIBLE : View.GONE);
            }
            // Prints the value next to the holder's adapter position, which helps match each row
            // to its entry in mHotList.
            System.out.println("mInfo:" + mInfo + "  position:" + getAdapterPosition());
        }
    }


}
