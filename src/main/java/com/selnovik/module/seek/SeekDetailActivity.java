/*
 * Shows one seek entry fetched from the server by id. onCreate reads the id, title and type from
 * the launch bundle and finishes at once when the id is 0; otherwise initView sets up the toolbar
 * and click listeners, and requestData sends GetSeekByIdProtocol. While the request runs,
 * setLoadState switches between the loading, error and no-data overlays. A successful reply is
 * stored in mData and drawn by refreshView. Clicks are ignored until mData exists, apart from
 * back; the favorite and share actions send their own protocols, set a flag on mData and redraw
 * through refreshView.
 */
package com.selnovik.module.seek;

import android.app.Activity;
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
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.SeekInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.seek.GetSeekByIdProtocol;

import java.util.ArrayList;
import java.util.List;

public class SeekDetailActivity extends BaseActivity implements View.OnClickListener {
    @InjectUtil.From(R.id.iv_back)
    private ImageView iv_back;
    @InjectUtil.From(R.id.iv_icon)
    private ImageView iv_icon;
    @InjectUtil.From(R.id.tv_name)
    private TextView tv_name;
    @InjectUtil.From(R.id.tv_time)
    private TextView tv_time;
    @InjectUtil.From(R.id.tv_title)
    private TextView tv_title;
    @InjectUtil.From(R.id.iv_contact)
    private ImageView iv_contact;
    @InjectUtil.From(R.id.iv_favorite)
    private ImageView iv_favorite;
    @InjectUtil.From(R.id.ll_need_gone)
    private LinearLayout ll_need_gone;
    @InjectUtil.From(R.id.tv_start_time)
    private TextView tv_start_time;

    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;

    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;

    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;
    @InjectUtil.From(R.id.tv_day)
    private TextView tv_day;
    @InjectUtil.From(R.id.tv_cost)
    private TextView tv_cost;
    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;

    @InjectUtil.From(R.id.iv_photo1)
    private ImageView iv_photo1;
    @InjectUtil.From(R.id.iv_photo2)
    private ImageView iv_photo2;
    @InjectUtil.From(R.id.iv_photo3)
    private ImageView iv_photo3;

    @InjectUtil.From(R.id.iv_share)
    private ImageView iv_share;
    /**
     * The three photo slots in a fixed order; a slot's index in this list is the index of the
     * image URL it opens in onPhotoClick.
     */
    private List<ImageView> mImageViews;

    private String mTitle;
    private long mSeekId;
    private SeekInfo mData;
    /**
     * Stays -1 only until checkData runs; a value of 5 makes refreshView hide the trip fields, and
     * a nonzero type from the server replaces it.
     */
    private int mType = -1;


    @Override
    public boolean isCompatStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_detail);
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(UIUtil.getColor(R.color.color_transparent));
        }
        // Returning before initView means no views are wired and no request is sent for an entry
        // without an id.
        if (!checkData()) {
            finish();
            return;
        }
        initView();
        requestData();
    }

    private boolean checkData() {
        // A missing id defaults to 0, which fails the check; a missing type defaults to 1.
        mTitle = mBundle.getString("title");
        mSeekId = mBundle.getLong("id", 0);
        mType = mBundle.getInt("type", 1);
        return mSeekId != 0;
    }

    private void initView() {
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.cl_layout);
        // Titles longer than 8 characters are cut, so a 10-character title shows its first 8
        // characters plus "..."; null, empty or short titles are set unchanged.
        if(!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
            collapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
        } else {
            collapsingToolbar.setTitle(mTitle);
        }

        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.text_18_white);
        // A transparent expanded title means the title is only visible once the toolbar collapses.
        collapsingToolbar.setExpandedTitleColor(UIUtil.getColor(R.color.color_transparent));
        iv_contact.setOnClickListener(this);

        mImageViews = new ArrayList<>();
        mImageViews.add(iv_photo1);
        mImageViews.add(iv_photo2);
        mImageViews.add(iv_photo3);
        for (int i = 0; i < mImageViews.size(); i++) {
            mImageViews.get(i).setOnClickListener(this);
        }

        iv_back.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);


        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);
    }

    // 0: loading, 1: loaded, 2: error, 3: no data
    public void setLoadState(int state) {
        // At most one overlay is visible; LOAD_STATE_SUCCESS matches none of the three checks, so
        // it hides them all.
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING ? View.VISIBLE : View.GONE);
        layout_load_nodate.setVisibility(state == ILoadingState.LOAD_STATE_NO_DATA ? View.VISIBLE : View.GONE);
        layout_load_error.setVisibility(state == ILoadingState.LOAD_STATE_NET_FAIL ? View.VISIBLE : View.GONE);
    }

    private void refreshView() {
        // Needs mData and mData.userShow to be non-null. It rewrites every field, so it is also
        // called again after the favorite or share flag changes.
        tv_name.setText(mData.userShow.nickName);
        tv_time.setText(DateUtil.longToStr(mData.createTime, "M月d日 H:mm:ss"));
        tv_title.setText(mData.title);
        if(mData.collect) {
            iv_favorite.setImageResource(R.mipmap.ic_favorite);
        } else {
            iv_favorite.setImageResource(R.mipmap.ic_unfavorite);
        }
        // Type 5 hides the start time, trip length and cost block; every other type shows it.
        if(mType != 5) {
            ll_need_gone.setVisibility(View.VISIBLE);
            tv_start_time.setText( "出发时间: " + DateUtil.longToStr(mData.startTime, "yyyy-MM-dd"));
            tv_day.setText("行程时间: " + mData.tripDay + "天");
            // For example, a cost of 300 with payType X is shown as "预估费用: 300元 X".
            tv_cost.setText("预估费用: " + mData.cost + "元 " + mData.payType);
        } else {
            ll_need_gone.setVisibility(View.GONE);
        }

        tv_content.setText(mData.content);
        // Thumbnails come from imageCdn, while onPhotoClick builds the full-screen list from
        // mData.image.
        List<String> strings = ImageUtil.splitImageUrl(mData.imageCdn);
        ImageUtil.load(this, mImageViews, strings);
        ImageUtil.load(this, iv_icon, mData.userShow.avatarCdn);
    }

    protected void requestData() {
        // The loading overlay is shown before the request goes out and stays until one of the
        // callbacks replaces it.
        setLoadState(ILoadingState.LOAD_STATE_LOADING);

        GetSeekByIdProtocol.Param param = new GetSeekByIdProtocol.Param();
        param.id = mSeekId;
        GetSeekByIdProtocol protocol = new GetSeekByIdProtocol();
        protocol.setParam(param);

        protocol.send(this, new DefaultCallback<GetSeekByIdProtocol>() {
            @Override
            public void onSuccess(GetSeekByIdProtocol protocol) {
                super.onSuccess(protocol);
                // A reply that arrives but reports no success shows the no-data overlay rather
                // than the error overlay.
                if(protocol.getResult().success) {
                    setLoadState(ILoadingState.LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    // A server type of 0 keeps the type taken from the launch bundle.
                    if(mData.type != 0) {
                        mType = mData.type;
                    }
                    refreshView();
                    // The caller gets RESULT_OK only after a successful load.
                    setResult(Activity.RESULT_OK);
                } else {
                    setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetSeekByIdProtocol protocol) {
                super.onFailure(protocol);
                setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only back works.
        if(mData == null && v != iv_back) {
            return;
        }
        // Photo slots are checked first; they are the only views held in mImageViews.
        if(mImageViews.contains(v)) {
            onPhotoClick(v);
        } else if(v == iv_back) {
            onBackPressed();
        } else if(v == iv_contact) {
            onContactClick();
        } else if(v == iv_favorite) {
            // The favorite request is sent only while the entry is not yet collected; otherwise
            // only a toast is shown.
            if(!mData.collect) {
                onFavoriteClick();
            } else {
                UIUtil.showShortToast("已经收藏了");
            }
        } else if(v == iv_share) {
            // Share follows the same rule: once mData.share is true, only a toast is shown.
            if (!mData.share) {
                onShareClick();
            } else {
                UIUtil.showShortToast("已经分享了");
            }
        }
    }

    private void onContactClick() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mData.contact));
        startActivity(intent);
    }

    private void onFavoriteClick() {
        // Reads the stored user saved under the key "USER_INFO".
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);

        FavoriteProtocol.Param param = new FavoriteProtocol.Param();
        param.type = "seek";
        param.sourceId = mSeekId;
        // With no stored user the request goes out with user id 0; GOTO_LOGIN is passed for
        // handling a login requirement.
        param.userId = userInfo == null ? 0 : userInfo.id;

        FavoriteProtocol protocol = new FavoriteProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);

        // Only onSuccess is overridden here; a failed request is left to DefaultCallback's own
        // handling.
        protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
            @Override
            public void onSuccess(FavoriteProtocol protocol) {
                if(protocol.getResult().success) {
                    // Re-checking the flag stops a repeated success from redrawing and toasting
                    // twice.
                    if(!mData.collect) {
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

    private void onShareClick() {
        // sendShare runs only when ShareManager invokes the Runnable; the server records the share
        // from there.
        ShareManager.getInstance().showShare(this, mData.shareShow, new Runnable() {
            @Override
            public void run() {
                sendShare();
            }
        });
    }

    private void sendShare() {
        AddShareProtocol.Param param = new AddShareProtocol.Param();
        param.type = "seek";
        param.sourceId = mSeekId;

        AddShareProtocol protocol = new AddShareProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);

        protocol.send(null, new DefaultCallback<AddShareProtocol>() {
            @Override
            public void onSuccess(AddShareProtocol protocol) {
                if(protocol.getResult().success) {
                    // As with favorites, the flag is set once and the view is redrawn only on the
                    // first success.
                    if(!mData.share) {
                        mData.share = true;
                        refreshView();
                    }
                }
            }
        });
    }


    private void onPhotoClick(View v) {
        // i is the slot index from 0 to 2. With only two URLs, a tap on the third slot fails the
        // bounds check and does nothing.
        List<String> strings = ImageUtil.splitImageUrl(mData.image);
        int i = mImageViews.indexOf(v);
        if(i < strings.size()) {
            Intent intent = new Intent(this, PictureDetailActivity.class);
            intent.putExtra("url", strings.get(i));
            intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
            startActivity(intent);
        }
    }

}
