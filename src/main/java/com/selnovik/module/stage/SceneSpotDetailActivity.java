/*
 * Shows the detail page of one scenic spot, identified by the id and title passed in mBundle, and
 * lets the user view its photos, favorite it and share it. onCreate closes the screen when no id
 * is given; otherwise it builds the views and requests the detail. setLoadState records mState and
 * toggles three overlay views. refreshView draws only when mState is SUCCESS, so the request
 * callback sets that state before storing mData and redrawing. Until mData arrives, every click
 * except back is ignored. Favorite and share send their own protocols and, on success, flip the
 * matching flag in mData and redraw.
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.ShareManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.SceneSpotInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.stage.GetSceneSpotDetailProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情
 */
public class SceneSpotDetailActivity extends BaseActivity implements View.OnClickListener {
    // 标题部分
    private CollapsingToolbarLayout mCollapsingToolbar;
    @InjectUtil.From(R.id.iv_back)
    private ImageView iv_back;
    @InjectUtil.From(R.id.iv_favorite)
    private ImageView iv_favorite;
    @InjectUtil.From(R.id.iv_share)
    private ImageView iv_share;

    // 主体图片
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

    // 内容
    @InjectUtil.From(R.id.iv_icon)
    private ImageView iv_icon;
    @InjectUtil.From(R.id.rb_star)
    private RatingBar rb_star;
    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;
    @InjectUtil.From(R.id.ll_look_all)
    private LinearLayout ll_look_all;
    @InjectUtil.From(R.id.tv_sub)
    private TextView tv_sub;
    @InjectUtil.From(R.id.tv_time)
    private TextView tv_time;
    @InjectUtil.From(R.id.tv_price)
    private TextView tv_price;
    @InjectUtil.From(R.id.v_top)
    private View v_top;

    // 页面加载
    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;
    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;
    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;

    // 数据部分
    private SceneSpotInfo mData;
    private String mTitle;
    private long mSceneryId;
    /**
     * Last state passed to setLoadState, and -1 before the first request; refreshView reads it.
     */
    private int mState = -1; // 当前加载状态
    /**
     * The nine photo views in layout order; a view's index picks its URL in onPhotoClick.
     */
    private List<ImageView> mImageViews; // 图片列表
    private boolean mIsShowAll = false; // 是否显示全部文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_scenespot_detail);

        // 5.0 以上，透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the status bar is made transparent.
            getWindow().setStatusBarColor(UIUtil.getColor(R.color.color_transparent));
        }

        // An id of 0 means no spot was passed; the screen then closes without building its views
        // or requesting data.
        if (!checkData()) {
            finish();
            return;
        }

        initView();
        requestData();
    }

    @Override
    public boolean isCompatStatusBar() {
        return false;
    }

    private boolean checkData() {
        // The title may be null; a missing id defaults to 0, which checkData treats as invalid.
        mTitle = mBundle.getString("title");
        mSceneryId = mBundle.getLong("id", 0);
        if (mSceneryId == 0) {
            return false;
        }

        return true;
    }

    private void initView() {
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.cl_layout);
        // Titles longer than 8 characters are cut to the first 8 plus "..."; for example a
        // 10-character title shows 8 characters and then "...". Null or short titles are passed
        // through as they are.
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
            mCollapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
        } else {
            mCollapsingToolbar.setTitle(mTitle);

        }
        // Setting the expanded title color to transparent leaves the title visible only in the
        // collapsed style.
        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.text_18_white);
        mCollapsingToolbar.setExpandedTitleColor(UIUtil.getColor(R.color.color_transparent));

        mImageViews = new ArrayList<>();
        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        mImageViews.add(iv_photo4);
        mImageViews.add(iv_photo5);
        mImageViews.add(iv_photo6);
        mImageViews.add(iv_photo7);
        mImageViews.add(iv_photo8);
        mImageViews.add(iv_photo9);

        // All nine photos share this activity's onClick, which tells them apart by membership in
        // mImageViews.
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
        }

        iv_back.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_look_all.setOnClickListener(this);

        // The three overlays get the page background color.
        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);
    }


    /**
     * 设置当前加载状态
     */
    public void setLoadState(int state) {
        // LOADING, NO_DATA and NET_FAIL each show their own overlay and hide the other two;
        // SUCCESS or any other value hides all three, so the content shows.
        mState = state;

        // 显示、隐藏加载控件
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING ? View.VISIBLE : View.GONE);
        layout_load_nodate.setVisibility(state == ILoadingState.LOAD_STATE_NO_DATA ? View.VISIBLE : View.GONE);
        layout_load_error.setVisibility(state == ILoadingState.LOAD_STATE_NET_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据数据显示对应页面
     */
    private void refreshView() {

        // 设置数据源
        if (mState == ILoadingState.LOAD_STATE_SUCCESS) {
            // The same 8-character cut is applied, now using the name from the server in place of
            // the title passed in.
            if (!TextUtils.isEmpty(mData.name) && mData.name.length() > 8) {
                mCollapsingToolbar.setTitle(mData.name.substring(0, 8) + "...");
            } else {
                mCollapsingToolbar.setTitle(mData.name);
            }

            // 设置说明
            if (mData.description.length() > 100 && !mIsShowAll) {
                // A description over 100 characters that is not expanded shows its first 100
                // characters, shows the "look all" row and hides v_top; for example 150 characters
                // show characters 0–99 until tapped. Otherwise the full text shows with v_top and
                // without the row.
                ll_look_all.setVisibility(View.VISIBLE);
                v_top.setVisibility(View.GONE);
                tv_content.setText(mData.description.substring(0, 100));
            } else {
                tv_content.setText(mData.description);
                v_top.setVisibility(View.VISIBLE);
                ll_look_all.setVisibility(View.GONE);
            }

            tv_sub.setText(mData.name);
            tv_time.setText("营业时间: " + mData.openHours);

            // 是否免费
            if (mData.price > 0d) {
                // A positive price shows the amount; zero or a negative price shows the free
                // label.
                tv_price.setText("门票价格: ￥" + mData.price + "元");
            } else {
                tv_price.setText("门票价格: ￥免费");
            }
            // 是否收藏
            if (mData.collect) {
                iv_favorite.setImageResource(R.mipmap.ic_favorite);
            } else {
                iv_favorite.setImageResource(R.mipmap.ic_unfavorite);
            }
            // 星级
            double star = 0;
            // level is parsed as a double, so "4.5" gives 4.5 stars; any value that fails to parse
            // leaves 0 stars.
            try {
                star = Double.valueOf(mData.level);
            } catch (Exception e) {

            }
            rb_star.setRating((float) star);

            // 加载图片
            ImageUtil.load(this, iv_icon, mData.coverimageCdn);
            // pictureCdn is split into URLs, which are loaded into the nine views in order.
            List<String> urls = ImageUtil.splitImageUrl(mData.pictureCdn);
            ImageUtil.load(this, mImageViews, urls);
        }
    }

    protected void requestData() {
        // The loading overlay is shown before the request is sent.
        setLoadState(ILoadingState.LOAD_STATE_LOADING);

        // 请求数据
        GetSceneSpotDetailProtocol.Param param = new GetSceneSpotDetailProtocol.Param();
        param.id = mSceneryId;

        GetSceneSpotDetailProtocol protocol = new GetSceneSpotDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetSceneSpotDetailProtocol>() {
            @Override
            public void onSuccess(GetSceneSpotDetailProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // The state is set to SUCCESS before mData is stored, because refreshView
                    // draws nothing in any other state.
                    setLoadState(ILoadingState.LOAD_STATE_SUCCESS);

                    // 数据赋值
                    mData = protocol.getResult().data;
                    // 刷新界面
                    refreshView();
                } else {
                    // An unsuccessful result shows the no-data overlay, and a transport failure
                    // shows the network-failure overlay.
                    setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetSceneSpotDetailProtocol protocol) {
                super.onFailure(protocol);
                setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Until the detail has loaded, only back works.
        if (mData == null && view != iv_back) {
            return;
        }
        // Photo views are matched first by list membership; the remaining views are compared one
        // by one.
        if (mImageViews.contains(view)) {
            // 照片点击
            onPhotoClick(view);

        } else if (view == iv_back) {
            // 返回
            onBackPressed();
        } else if (view == ll_look_all) {
            // 全部说明
            onLookAllClick();
        } else if (view == iv_favorite) {
            // 收藏
            if (!mData.collect) {
                // The request is sent only when the spot is not already favorited; otherwise only
                // a toast is shown.
                onFavoriteClick();
            } else {
                UIUtil.showShortToast("已经收藏了");
            }

        } else if (view == iv_share) {
            // 分享
            if (!mData.share) {
                onShareClick();
            } else {
                UIUtil.showShortToast("已经分享了");
            }
        }
    }

    /**
     * 收藏
     */
    private void onFavoriteClick() {
        // 用户ID
        UserInfo user = StoreManager.getInstance().get("USER_INFO", UserInfo.class);

        FavoriteProtocol.Param param = new FavoriteProtocol.Param();
        // 类型
        param.type = "scene_spot";
        param.sourceId = mSceneryId;
        // A missing user sends userId 0; setOnNeedLogin(GOTO_LOGIN) lets the protocol layer
        // handle a login requirement.
        param.userId = user == null ? 0 : user.id;

        FavoriteProtocol protocol = new FavoriteProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
            @Override
            public void onSuccess(FavoriteProtocol protocol) {
                // On success the flag is set and the icon redrawn, and the collect check keeps a
                // repeated success from toasting twice; on failure the server's desc is shown.
                if (protocol.getResult().success) {
                    if (!mData.collect) {
                        mData.collect = true;
                        refreshView();
                        UIUtil.showShortToast("收藏成功");
                    }
                } else {
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
            }
        });
    }

    /**
     * 分享
     */
    private void onShareClick() {
        // sendShare runs only when ShareManager invokes this callback, using mData.shareShow for
        // the share content.
        ShareManager.getInstance().showShare(this, mData.shareShow, new Runnable() {
            @Override
            public void run() {
                sendShare();
            }
        });
    }

    /**
     * 发送一条分享
     */
    private void sendShare() {
        AddShareProtocol.Param param = new AddShareProtocol.Param();
        // 类型
        param.type = "scene_spot";
        param.sourceId = mSceneryId;

        AddShareProtocol protocol = new AddShareProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<AddShareProtocol>() {
            @Override
            public void onSuccess(AddShareProtocol protocol) {
                // Only a successful result marks the spot as shared, and that flag then blocks
                // further share clicks in onClick; a failure is silent.
                if (protocol.getResult().success) {
                    if (!mData.share) {
                        mData.share = true;
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * 说明全部显示
     */
    private void onLookAllClick() {
        // Expanding is one-way, since no path sets mIsShowAll back to false.
        mIsShowAll = true;
        refreshView();
    }

    /**
     * 照片点击
     */
    private void onPhotoClick(View view) {
        // URLs here come from mData.picture; tapping a view whose index is past the list does
        // nothing, so with 4 URLs the sixth view opens nothing. The tapped URL is sent as "url"
        // and the whole list as "urls".
        List<String> urls = ImageUtil.splitImageUrl(mData.picture);
        int index = mImageViews.indexOf(view);
        if (index < urls.size()) {
            Intent intent = new Intent(this, PictureDetailActivity.class);
            intent.putExtra("url", urls.get(index));
            intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
            startActivity(intent);
        }

    }
}
