/*
 * Shows one stage's scenic spots as a paged vertical list inside a LoadingStateView. The first
 * request goes out when show() finds nothing requested yet. Later pages are fetched when the
 * LoadMoreAdapter reports the end of the list. Both paths run through loadMore, which sends
 * GetSceneSpotProtocol for mStageId and merges the result into the holder's data before passing
 * the list to the adapter. Each row opens SceneSpotDetailActivity for its spot.
 */
package com.selnovik.module.stage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.selnovik.model.SceneSpotInfo;
import com.selnovik.protocol.base.LoadMoreCallback;
import com.selnovik.protocol.stage.GetSceneSpotProtocol;

import java.util.ArrayList;
import java.util.List;

public class SceneSpotHolder extends BaseHolder<List<SceneSpotInfo>> {

    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    /**
     * Sent as serviceStationId and read each time a request is built, so setStageId must run
     * before the first show(). It stays 0 until then.
     */
    private long mStageId = 0;

    private LoadingStateView mRootView;
    private SceneryAdapter mAdapter;

    public SceneSpotHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // The loading view owns the success layout and calls back into this holder's requestData,
        // so any load it triggers takes the same first-page path as show().
        mRootView = new LoadingStateView(mContext) {

            @Override
            protected View createSuccessView() {
                return UIUtil.inflate(mContext, R.layout.activity_stage_detail_holder);
            }

            @Override
            protected void requestData() {
                SceneSpotHolder.this.requestData();
            }
        };

        // Binds tv_title and rv_list from the layout held by mRootView. Both are null before this
        // call, so the list setup below has to follow it.
        InjectUtil.inject(this, mRootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
            false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new SceneryAdapter(mContext, rv_list);
        // Reaching the end of the list asks for the next page; loadMore(true) works out the page
        // number from the rows already held.
        mAdapter.setLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(LoadMoreAdapter adapter, RecyclerView.ViewHolder holder) {
                loadMore(true);
            }
        });
        rv_list.setAdapter(mAdapter);

        tv_title.setText("景点");

        return mRootView;
    }

    @Override
    public void refreshView() {
        // Hands the whole accumulated list to the adapter, not just the latest page.
        mAdapter.setData(mInfo);
    }

    public void show() {
        getRootView().setVisibility(View.VISIBLE);
        // load state 0: nothing requested yet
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

    /**
     * A fresh load: the Param keeps its default page number, and the held rows are replaced on
     * success.
     */
    private void requestData() {
        loadMore(false);
    }

    private void loadMore(final boolean loadmore) {
        GetSceneSpotProtocol.Param param = new GetSceneSpotProtocol.Param();
        param.serviceStationId = mStageId;
        // The page number is the count of whole pages already held plus one: with 20 rows and a
        // page size of 10 it asks for page 3. With no rows, the Param's default page is kept.
        if (loadmore && !ArrayUtil.isEmpty(getData())) {
            param.pageNum = getData().size() / param.pageSize + 1;
        }
        GetSceneSpotProtocol protocol = new GetSceneSpotProtocol();
        protocol.setParam(param);
        protocol.send(null, new LoadMoreCallback<GetSceneSpotProtocol>(mAdapter, mRootView) {
            @Override
            public void onSuccess(GetSceneSpotProtocol protocol) {
                // The base LoadMoreCallback, built with the adapter and the loading view, runs
                // first. The merge below happens only when the result is marked successful.
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    List<SceneSpotInfo> data = getData();
                    // The first response can arrive before any data was set, so it starts from an
                    // empty list.
                    if (data == null) {
                        data = new ArrayList<SceneSpotInfo>();
                    }
                    // A fresh load drops the earlier rows; a load-more keeps them and appends the
                    // new page.
                    if (!loadmore) {
                        data.clear();
                    }
                    data.addAll(protocol.getResult().data);
                    setData(data);
                    refreshView();
                }
            }
        });
    }

    /**
     * Every row is built as the same ItemHolder; the view type is ignored.
     */
    class SceneryAdapter extends LoadMoreAdapter<SceneSpotInfo> {

        public SceneryAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateHolder(int type) {
            return new ItemHolder(mContext);
        }

        public class ItemHolder extends RecyclerViewHolder<SceneSpotInfo> implements View.OnClickListener {

            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;

            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;

            @InjectUtil.From(R.id.tv_des)
            private TextView tv_des;

            @InjectUtil.From(R.id.rb_star)
            private RatingBar rb_star;

            @InjectUtil.From(R.id.tv_time)
            private TextView tv_time;

            @InjectUtil.From(R.id.tv_price)
            private TextView tv_price;

            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            public View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_stage_detail_list_scenespot);
                InjectUtil.inject(this, view);
                view.setOnClickListener(this);
                return view;
            }

            @Override
            public void refreshView() {
                tv_name.setText(mInfo.name);
                tv_des.setText(mInfo.description);
                tv_time.setText(mInfo.openHours);
                // A price of 0 or below shows the fixed free label instead of a number.
                if (mInfo.price > 0) {
                    tv_price.setText(mInfo.price + "");
                } else {
                    tv_price.setText("免费");
                }

                // level goes through Double.valueOf; a level of 4.5 gives 4.5 stars. Any
                // exception, for example from null or non-numeric text, is caught and leaves the
                // rating at 0.
                double star = 0.0;
                try {
                    star = Double.valueOf(mInfo.level);
                } catch (Exception e) {

                }
                rb_star.setRating((float) star);

                ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
            }

            @Override
            public void onClick(View v) {
                // Opens the spot's detail screen, passing its id as "id" and its name as "title".
                Intent intent = new Intent(mContext, SceneSpotDetailActivity.class);
                intent.putExtra("id", mInfo.id);
                intent.putExtra("title", mInfo.name);
                mContext.startActivity(intent);
            }
        }
    }
}
