/*
 * Shows a pull-to-refresh vertical list of folk customs for the current location. onCreate sets up
 * the list and the refresh gesture, then requests data. requestData fills a FolkcustomListProtocol
 * parameter from the location held by MapManager and sends it; when the answer arrives it stops
 * the refresh spinner and sets the loading state. A successful answer replaces mData with the
 * returned list and hands it to the adapter, whose rows open a detail screen when their image is
 * tapped.
 */
package com.selnovik.module.home.folkcustom;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.Folkcustom;
import com.selnovik.model.LocationInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.FolkcustomListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 民俗风情界面
 */
public class FolkcustomActivity extends LoadingStateActivity{

    private FolkcustomAdapter mAdapter;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    @InjectUtil.From(R.id.srl_layout)
    private SwipeRefreshLayout srl_layout;

    /**
     * Holds the last list from the server; each successful response replaces it whole rather than
     * adding to it.
     */
    private List<Folkcustom> mData = new ArrayList<>();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_folkcustom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before requestData, because the callbacks use mAdapter, which initView
        // creates, and the refresh layout it configures.
        initView();
        requestData();
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("民俗");

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(layoutManager);
        mAdapter = new FolkcustomAdapter(this,rv_list);
        rv_list.setAdapter(mAdapter);

        srl_layout.setColorSchemeResources(R.color.color_blue_normal);

        // A pull gesture repeats the whole request; the spinner it shows is stopped in both the
        // success and the failure callback.
        srl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        mAdapter.setData(mData);
    }

    @Override
    protected void requestData() {
        // The location is read at call time, so each refresh sends whatever location MapManager
        // holds at that moment.
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
        FolkcustomListProtocol.Param param = new FolkcustomListProtocol.Param();
        param.lat=locationInfo.lat;
        param.lon=locationInfo.lon;
        param.province=locationInfo.province;
        param.city=locationInfo.city;
        param.town=locationInfo.town;
        param.selectedTown=locationInfo.selectedTown;

        FolkcustomListProtocol protocol = new FolkcustomListProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<FolkcustomListProtocol>() {
            @Override
            public void onSuccess(FolkcustomListProtocol protocol) {
                super.onSuccess(protocol);
                // Stops the spinner before the result is checked, so it stops whether or not the
                // server reports success.
                srl_layout.setRefreshing(false);
                if (protocol.getResult().success){
                    // Success shows the list; no data is used when the server answers but reports
                    // no success, net fail on a request failure.
                    setLoadingState(LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    refreshView();
                }else{
                    setLoadingState(LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(FolkcustomListProtocol protocol) {
                super.onFailure(protocol);
                srl_layout.setRefreshing(false);
                setLoadingState(LOAD_STATE_NET_FAIL);
            }
        });
    }
}
