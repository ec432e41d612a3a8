/*
 * Shows one restaurant's details, fetched from the server by id, on a screen with a collapsing
 * toolbar. onCreate reads the id and title from the launch bundle, builds the views and starts the
 * request. The request callback records the load state, stores the result in mData and fills the
 * views through refreshView. mState and mData gate later work: refreshView draws only in the
 * success state, and clicks other than back are ignored until mData is set. Favourite and share
 * taps send further protocols and, on success, set a flag in mData and redraw.
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.ShareManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.RestaurantInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.stage.GetRestaurantDetailProtocol;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDetailActivity extends BaseActivity implements View.OnClickListener {
    private CollapsingToolbarLayout mCollapsingToolbar;
    @InjectUtil.From(R.id.iv_back)
    private ImageView   iv_back;
    @InjectUtil.From(R.id.iv_share)
    private ImageView   iv_share;
    @InjectUtil.From(R.id.iv_favorite)
    private ImageView   iv_favorite;
    @InjectUtil.From(R.id.iv_icon)
    private ImageView   iv_icon;
    @InjectUtil.From(R.id.iv_photo1)
    private ImageView   iv_photo1;
    @InjectUtil.From(R.id.iv_photo2)
    private ImageView   iv_photo2;
    @InjectUtil.From(R.id.iv_photo3)
    private ImageView   iv_photo3;
    @InjectUtil.From(R.id.iv_photo4)
    private ImageView   iv_photo4;
    @InjectUtil.From(R.id.iv_photo5)
    private ImageView   iv_photo5;
    @InjectUtil.From(R.id.iv_photo6)
    private ImageView   iv_photo6;
    @InjectUtil.From(R.id.iv_photo7)
    private ImageView   iv_photo7;
    @InjectUtil.From(R.id.iv_photo8)
    private ImageView   iv_photo8;
    @InjectUtil.From(R.id.iv_photo9)
    private ImageView   iv_photo9;
    @InjectUtil.From(R.id.tv_content)
    private TextView    tv_content;
    @InjectUtil.From(R.id.tv_sub)
    private TextView    tv_sub;
    @InjectUtil.From(R.id.v_top)
    private View        v_top;
    @InjectUtil.From(R.id.tv_time)
    private TextView    tv_time;
    @InjectUtil.From(R.id.tv_price)
    private TextView    tv_price;
    @InjectUtil.From(R.id.tv_address)
    private TextView    tv_address;
    @InjectUtil.From(R.id.tv_contact)
    private TextView    tv_contact;

    @InjectUtil.From(R.id.ll_look_all)
    private LinearLayout ll_look_all;


    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;
    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;
    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;

    private List<ImageView> mImageViews;
    /**
     * Starts at -1, which matches none of the load states, so refreshView draws nothing before the
     * first response.
     */
    private int             mState       = -1;
    /**
     * Set only by the look-all button and never cleared, so the full introduction stays shown on
     * later redraws.
     */
    private boolean         mIsShowAll;
    private String          mTitle;
    /**
     * Restaurant id from the launch bundle, sent with the detail, favourite and share requests.
     */
    private long            mFoodId;
    private RestaurantInfo           mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_food_detail);

        // The status bar colour can only be set from Lollipop on, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(UIUtil.getColor(R.color.color_transparent));
        }

        // Without a valid id the screen closes before any view is built or data requested.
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

    /**
     * Reads the "title" and "id" keys that RestaurantHolder's item click puts in. A missing id
     * defaults to 0 and counts as invalid, and a null title is handled by initView.
     */
    private boolean checkData() {
        mTitle = mBundle.getString("title");
        mFoodId = mBundle.getLong("id", 0);
        return mFoodId != 0;
    }

    private void initView() {
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.cl_layout);
        // A title over 8 characters is cut, so a 12-character title shows its first 8 characters
        // followed by "...". A null or short title is used as it is.
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
            mCollapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
        } else {
            mCollapsingToolbar.setTitle(mTitle);
        }
        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.text_18_white);
        // The expanded title is transparent, so the title only appears once the toolbar collapses.
        mCollapsingToolbar.setExpandedTitleColor(UIUtil.getColor(R.color.color_transparent));

        // The nine photo views are kept in order so a list of photo URLs can be matched to them by
        // index, both when loading and in onPhotoClick.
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
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
        }

        iv_back.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share.setVisibility(View.GONE);
        ll_look_all.setOnClickListener(this);
        tv_contact.setOnClickListener(this);

        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);
    }

    // 0 = loading, 1 = success, 2 = error, 3 = no data
    public void setLoadState(int state) {
        // Stored so refreshView can tell whether the detail has loaded.
        mState = state;
        // Success shows none of the three overlays, and each other state shows only its own.
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING ? View.VISIBLE : View.GONE);
        layout_load_nodate.setVisibility(state == ILoadingState.LOAD_STATE_NO_DATA ? View.VISIBLE : View.GONE);
        layout_load_error.setVisibility(state == ILoadingState.LOAD_STATE_NET_FAIL ? View.VISIBLE : View.GONE);
    }

    private void refreshView() {
        // Nothing is drawn unless the state is success, which is why onSuccess sets the state
        // before calling this method.
        if (mState == ILoadingState.LOAD_STATE_SUCCESS) {
            // Once loaded, the restaurant name replaces the bundle title, with the same
            // 8-character cut.
            if (!TextUtils.isEmpty(mData.name) && mData.name.length() > 8) {
                mCollapsingToolbar.setTitle(mData.name.substring(0, 8) + "...");
            } else {
                mCollapsingToolbar.setTitle(mData.name);
            }

            // Introductions longer than 100 characters are cut to exactly 100 until the user taps
            // "look all". Text of 100 or fewer is shown in full and the button is hidden.
            if (mData.introduce != null && mData.introduce.length() > 100 && !mIsShowAll) {
                ll_look_all.setVisibility(View.VISIBLE);
                v_top.setVisibility(View.GONE);
                tv_content.setText(mData.introduce.substring(0, 100));
            } else {
                tv_content.setText(mData.introduce);
                ll_look_all.setVisibility(View.GONE);
                v_top.setVisibility(View.VISIBLE);
            }
            tv_sub.setText(mData.name);
            tv_time.setText("营业时间: " + mData.openHours);
            tv_price.setText("人均消费: ￥" + mData.price + "元");
            tv_contact.setText("联系电话: " + mData.contact);
            tv_address.setText("餐厅地址: " + mData.address);
            ImageUtil.load(this, iv_icon, mData.coverimageCdn);

            // pictureCdn holds several URLs in one string, which ImageUtil splits and loads into
            // the photo views in order.
            List<String> strings = ImageUtil.splitImageUrl(mData.pictureCdn);
            ImageUtil.load(this, mImageViews, strings);

            // The favourite icon follows mData.collect, so onFavoriteClick only has to set the
            // flag and call this method again.
            if (mData.collect) {
                iv_favorite.setImageResource(R.mipmap.ic_favorite);
            } else {
                iv_favorite.setImageResource(R.mipmap.ic_unfavorite);
            }
        }
    }

    protected void requestData() {
        // Shows the loading overlay before sending, replacing any earlier error or no-data
        // overlay.
        setLoadState(ILoadingState.LOAD_STATE_LOADING);

        GetRestaurantDetailProtocol.Param param = new GetRestaurantDetailProtocol.Param();
        param.id = mFoodId;

        GetRestaurantDetailProtocol protocol = new GetRestaurantDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetRestaurantDetailProtocol>() {
            @Override
            public void onSuccess(GetRestaurantDetailProtocol protocol) {
                super.onSuccess(protocol);
                // A response that arrives but reports no success is shown as no data, while
                // onFailure shows the error overlay instead.
                if (protocol.getResult().success) {
                    // The state is set before refreshView because refreshView draws only in the
                    // success state.
                    setLoadState(ILoadingState.LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    refreshView();
                } else {
                    setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetRestaurantDetailProtocol protocol) {
                super.onFailure(protocol);
                setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only back works.
        if (mData == null && v != iv_back) {
            return;
        }
        // Photo views are matched first, by membership in mImageViews.
        if (mImageViews.contains(v)) {
            onPhotoClick(v);
        } else if (v == iv_back) {
            onBackPressed();
        } else if (v == ll_look_all) {
            onLookAllClick();
        } else if (v == iv_favorite) {
            // Favoriting and sharing are one-way. A second tap only shows a toast.
            if (!mData.collect) {
                onFavoriteClick();
            } else {
                UIUtil.showShortToast("已经收藏了");
            }
        } else if (v == iv_share) {
            if (!mData.share) {
                onShareClick();
            } else {
                UIUtil.showShortToast("已经分享了");
            }
        } else if (v == tv_contact) {
            onContactClick();
        }
    }

    private void onFavoriteClick() {
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        FavoriteProtocol.Param param = new FavoriteProtocol.Param();
        param.type = "restaurant";
        param.sourceId = mFoodId;
        // A user id of 0 is sent when no user is stored. setOnNeedLogin(GOTO_LOGIN) decides how
        // the protocol reacts when login is required.
        param.userId = (userInfo == null) ? 0 : userInfo.id;

        FavoriteProtocol protocol = new FavoriteProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);

        protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
            @Override
            public void onSuccess(FavoriteProtocol protocol) {
                if (protocol.getResult().success) {
                    // Checks collect again in the callback, so a response that arrives after the
                    // flag is already set neither redraws nor toasts a second time.
                    if (!mData.collect) {
                        mData.collect = true;
                        refreshView();
                        UIUtil.showShortToast("收藏成功");
                    }
                } else {
                    // On failure the server's desc text is shown as it is.
                    UIUtil.showShortToast(protocol.getResult().desc);
                }
            }
        });
    }

    private void onShareClick() {
        // ShareManager receives sendShare as a Runnable, so the share is reported to the server
        // only when that runnable is run.
        ShareManager.getInstance().showShare(this, mData.shareShow, new Runnable() {
            @Override
            public void run() {
                sendShare();
            }
        });
    }

    private void sendShare() {
        // Unlike the favourite request, this request sets no user id.
        AddShareProtocol.Param param = new AddShareProtocol.Param();
        param.type = "restaurant";
        param.sourceId = mFoodId;

        AddShareProtocol protocol = new AddShareProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);

        protocol.send(null, new DefaultCallback<AddShareProtocol>() {
            @Override
            public void onSuccess(AddShareProtocol protocol) {
                // Marks the share as done only once. refreshView draws no share icon, so the flag
                // mainly makes later taps show the already-shared toast.
                if (protocol.getResult().success && !mData.share) {
                    mData.share = true;
                    refreshView();
                }
            }
        });
    }

    private void onLookAllClick() {
        // The flag outlasts this redraw, so the full introduction stays after later refreshes,
        // such as one after favouriting.
        mIsShowAll = true;
        refreshView();
    }

    private void onContactClick() {
        // The label is set with the detail, and the dialer gets its contact number without the
        // "联系电话: " prefix. A device with no dialer simply does nothing.
        if (!TextUtils.isEmpty(tv_contact.getText())) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mData.contact));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private void onPhotoClick(View v) {
        // The URLs passed to the viewer come from mData.picture, split the same way as the
        // thumbnails.
        List<String> strings = ImageUtil.splitImageUrl(mData.picture);

        int i = mImageViews.indexOf(v);
        // Taps on photo slots beyond the list are ignored: with 3 URLs, tapping the fifth view
        // (index 4) opens nothing.
        if (i < strings.size()) {
            Intent intent = new Intent(this, PictureDetailActivity.class);
            // The viewer gets the tapped URL and the whole list.
            intent.putExtra("url", strings.get(i));
            intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
            startActivity(intent);
        }
    }
}
