/*
 * Shows one guide in full: a collapsing cover image, a list header with author, time, text and
 * pictures, the comments below it, and controls for favoriting, sharing and commenting. onCreate
 * reads the id and title, builds the views, then sends the detail request and the comment request
 * together. Both replies land in refreshView, which binds only once mState is success. mState is
 * driven by setLoadState, which also switches the loading, empty, error and comment-bar views.
 * Posting a comment, favoriting or sharing each sends its own request and then rebinds the whole
 * page.
 */
package com.selnovik.module.home.raider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.ShareManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.CommentInfo;
import com.selnovik.model.RaiderInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.AddCommentProtocol;
import com.selnovik.protocol.home.GetRaiderCommentProtocol;
import com.selnovik.protocol.home.GetRaiderDetailProtocol;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;

import java.util.ArrayList;
import java.util.List;

public class RaiderDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;

    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;

    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;

    @InjectUtil.From(R.id.fl_comment)
    private LinearLayout fl_comment;

    @InjectUtil.From(R.id.iv_back)
    private ImageView iv_back;
    @InjectUtil.From(R.id.iv_share)
    private ImageView iv_share;
    @InjectUtil.From(R.id.iv_favorite)
    private ImageView iv_favorite;

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    @InjectUtil.From(R.id.et_comment)
    private EditText et_comment;
    @InjectUtil.From(R.id.bt_comment)
    private Button bt_comment;

    private CollapsingToolbarLayout mCollapsingToolbar;
    @InjectUtil.From(R.id.iv_icon)
    private ImageView iv_icon;
    /**
     * These header views belong to the view inflated in initView, not to the content layout, so
     * initView looks them up there by hand.
     */
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_title;
    private ImageView iv_autor_icon;
    private TextView tv_content;
    /**
     * Reassigned in initView to the copy inside the list header, which is the one refreshView
     * fills.
     */
    @InjectUtil.From(R.id.ll_image_layout)
    private ListLinearLayout ll_image_layout;

    private RaiderDetailAdapter mAdapter;


    private String mTitle;
    private long mGuidId;
    /**
     * Null until the detail reply succeeds; favorite and share clicks are ignored while it is
     * null.
     */
    private RaiderInfo mData;
    /**
     * Replaced as a whole by each comment reply, never appended to.
     */
    private List<CommentInfo> mCommentInfos = new ArrayList<>();



    /**
     * -1 matches no load state, so refreshView does nothing until the first setLoadState call.
     */
    private int mState = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raider_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the status bar is made transparent so the cover image can show
            // behind it.
            getWindow().setStatusBarColor(UIUtil.getColor(R.color.color_transparent));
        }


        if (!checkData()) {
            finish();
        }
        initView();

        requestData();
        requestCommen();
    }

    @Override
    public boolean isCompatStatusBar() {
        return false;
    }

    private boolean checkData() {
        mTitle = mBundle.getString("title");
        mGuidId = mBundle.getLong("id", 0);
        // An id of 0, which is also the value when the extra is missing, counts as no guide; the
        // title may still be null.
        return mGuidId != 0;
    }

    private void initView() {
        mCollapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.cl_layout);
        // Titles over 8 characters are cut: a 10-character title shows its first 8 followed by
        // "...". A null or empty title goes straight to setTitle.
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
            mCollapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
        } else {
            mCollapsingToolbar.setTitle(mTitle);
        }

        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.text_18_white);
        // The expanded title is drawn in the transparent color, so the title text only shows once
        // the toolbar collapses.
        mCollapsingToolbar.setExpandedTitleColor(UIUtil.getColor(R.color.color_transparent));

        iv_back.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        mAdapter = new RaiderDetailAdapter(this, rv_list);

        View view = UIUtil.inflate(this, R.layout.activity_guide_detail_header);
        iv_autor_icon = (ImageView) view.findViewById(R.id.iv_autor_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        ll_image_layout = (ListLinearLayout) view.findViewById(R.id.ll_image_layout);
        mAdapter.setHeaderView(view);
        rv_list.setAdapter(mAdapter);


        bt_comment.setOnClickListener(this);
    }

    // 0: loading, 1: success, 2: error, 3: empty
    public void setLoadState(int state) {
        // For loading, no-data and network failure, exactly one matching overlay is shown; the
        // comment bar shows only on success, and any other value hides all four.
        mState = state;
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING ? View.VISIBLE : View.GONE);
        layout_load_nodate.setVisibility(state == ILoadingState.LOAD_STATE_NO_DATA ? View.VISIBLE : View.GONE);
        layout_load_error.setVisibility(state == ILoadingState.LOAD_STATE_NET_FAIL ? View.VISIBLE : View.GONE);
        fl_comment.setVisibility(state == ILoadingState.LOAD_STATE_SUCCESS ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the detail reply and the comment reply call this, in either order; header fields fill
     * in only once the state is success and mData is set, and comments shown before that are
     * dropped until the next call.
     */
    private void refreshView() {
        if (mState == ILoadingState.LOAD_STATE_SUCCESS) {
            if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
                mCollapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
            } else {
                mCollapsingToolbar.setTitle(mTitle);
            }
            // The detail reply must carry a non-null userShow, or this line throws.
            tv_name.setText(mData.userShow.nickName);
            tv_time.setText(DateUtil.longToStr(mData.createTime, "M月d日 H:mm:ss"));
            tv_title.setText(mData.title);
            tv_content.setText(mData.content);

            if (mData.collect) {
                iv_favorite.setImageResource(R.mipmap.ic_favorite);
            } else {
                iv_favorite.setImageResource(R.mipmap.ic_unfavorite);
            }

            // pictureCdn is split into separate URLs. An empty result hides the picture row;
            // otherwise a new ImageAdapter is built on every rebind.
            List<String> strings = ImageUtil.splitImageUrl(mData.pictureCdn);
            if (ArrayUtil.isEmpty(strings)) {
                ll_image_layout.setVisibility(View.GONE);
            } else {
                ll_image_layout.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(this, strings);
                ll_image_layout.setAdapter(adapter);
            }
            ImageUtil.load(this, iv_autor_icon, mData.userShow.avatarCdn);
            ImageUtil.load(this, iv_icon, mData.coverimageCdn);

            // This is how a newly fetched comment list reaches the screen.
            mAdapter.setData(mCommentInfos);

            // The input is emptied on every rebind, including the one after a posted comment's
            // refreshed list arrives.
            et_comment.setText("");
        }
    }


    protected void requestData() {
        // Shows the loading view and hides the comment bar until the reply comes.
        setLoadState(ILoadingState.LOAD_STATE_LOADING);
        GetRaiderDetailProtocol.Param param = new GetRaiderDetailProtocol.Param();
        param.id = mGuidId;
        GetRaiderDetailProtocol protocol = new GetRaiderDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetRaiderDetailProtocol>() {
            @Override
            public void onSuccess(GetRaiderDetailProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // The state must be success before refreshView runs, or refreshView skips all
                    // binding.
                    setLoadState(ILoadingState.LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    refreshView();
                    // RESULT_OK tells the opening row in RaiderAdapter to raise its view count by
                    // one.
                    setResult(Activity.RESULT_OK);
                } else {
                    // A reply that arrives but reports failure shows the empty view; a failed
                    // request shows the error view instead.
                    setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetRaiderDetailProtocol protocol) {
                super.onFailure(protocol);
                setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }



    private void requestCommen() {
        GetRaiderCommentProtocol.Param param = new GetRaiderCommentProtocol.Param();
        param.id = mGuidId;
        // Only the first page of comments is ever requested.
        param.pageNum = 1;

        GetRaiderCommentProtocol protocol = new GetRaiderCommentProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetRaiderCommentProtocol>() {
            @Override
            public void onSuccess(GetRaiderCommentProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    mCommentInfos = protocol.getResult().data;
                    refreshView();
                }
            }

            @Override
            public void onEnd(GetRaiderCommentProtocol protocol) {
                super.onEnd(protocol);
                // Closes the progress dialog that onCommentClick opens, so after a successful post
                // the dialog stays up until the refreshed comments come back.
                ProgressDialog.dismissProgress(RaiderDetailActivity.this);
            }
        });
    }


    private void onCommentClick() {
        // Only zero-length text is refused; text made only of spaces is sent.
        if (TextUtils.isEmpty(et_comment.getText().toString())) {
            UIUtil.showShortToast("评论类容不能为空!");
            return;
        }

        AddCommentProtocol.Param param = new AddCommentProtocol.Param();
        param.content = et_comment.getText().toString();
        param.sourceId = mGuidId;

        ProgressDialog.showProgress(this, "发送中...");
        AddCommentProtocol protocol = new AddCommentProtocol();
        // The same login mode, GOTO_LOGIN, is used for commenting, favoriting and sharing.
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<AddCommentProtocol>() {
            @Override
            public void onSuccess(AddCommentProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    // On success the comments are fetched again, and that request's onEnd closes
                    // the dialog, so it is not closed here.
                    requestCommen();
                } else {
                    // The server's desc is shown as the reason the comment was refused.
                    UIUtil.showShortToast(protocol.getResult().desc);
                    ProgressDialog.dismissProgress(RaiderDetailActivity.this);
                }
            }

            @Override
            public void onFailure(AddCommentProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(RaiderDetailActivity.this);
            }
        });
    }



    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            this.onBackPressed();
        } else if (v == iv_favorite) {
            // Ignored until the detail reply has set mData.
            if (mData == null) {
                return;
            }
            // An already-favorited guide gets a toast and no request.
            if (!mData.collect) {
                onFavoriteClick();
            } else {
                UIUtil.showShortToast("已经收藏了");
            }
        } else if (v == iv_share) {
            if (mData == null) {
                return;
            }
            if (!mData.share) {
                onShareClick();
            } else {
                UIUtil.showShortToast("已经分享了");
            }
        } else if (v == bt_comment) {
            onCommentClick();
        }
    }

    private void onFavoriteClick() {
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO",
                UserInfo.class);

        FavoriteProtocol.Param param = new FavoriteProtocol.Param();
        param.type = "raiders";
        param.sourceId = mGuidId;
        // With no stored user, userId is sent as 0.
        param.userId = userInfo == null ? 0 : userInfo.id;

        FavoriteProtocol protocol = new FavoriteProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
            @Override
            public void onSuccess(FavoriteProtocol protocol) {
                if (protocol.getResult().success) {
                    // A second click before the first reply sends a second request; this check
                    // keeps that reply from toasting or rebinding again.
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

    private void onShareClick() {
        // shareShow supplies what is shared, and the Runnable given here records the share on the
        // server through sendShare.
        ShareManager.getInstance().showShare(this, mData.shareShow, new Runnable() {
            @Override
            public void run() {
                sendShare();
            }
        });
    }


    private void sendShare() {
        AddShareProtocol.Param param = new AddShareProtocol.Param();
        param.type = "raiders";
        param.sourceId = mGuidId;

        AddShareProtocol protocol = new AddShareProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<AddShareProtocol>() {
            @Override
            public void onSuccess(AddShareProtocol protocol) {
                // Only a successful reply marks the guide shared; a refused or failed one is
                // silent, so the share button stays usable.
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
     * Feeds the guide's picture URLs to the ListLinearLayout in the header, one ItemHolder per
     * URL. Tapping a picture opens PictureDetailActivity with that URL and the whole list.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mInfos;

        public ImageAdapter(Context context, List<String> urls) {
            mContext = context;
            mInfos = urls;
        }

        public void setData(List<String> infos) {
            mInfos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list yields no rows.
            return ArrayUtil.isEmpty(mInfos) ? 0 : mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos != null ? mInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A recycled view is reused only if its tag holds an ItemHolder, which initView stores
            // there.
            if (convertView != null
                    && convertView.getTag() != null
                    && convertView.getTag() instanceof ItemHolder) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                holder = new ItemHolder(mContext);
            }
            holder.setData(mInfos.get(position));
            return holder.getRootView();
        }

        public class ItemHolder extends BaseHolder<String> {
            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;

            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            protected View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_raider_detail_item);
                InjectUtil.inject(this, view);
                view.setTag(this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PictureDetailActivity.class);
                        intent.putExtra("url", getData());
                        // The cast requires the URL list to be an ArrayList at runtime.
                        intent.putStringArrayListExtra("urls", (ArrayList<String>)mInfos);
                        mContext.startActivity(intent);
                    }
                });
                return view;
            }

            @Override
            public void refreshView() {
                ImageUtil.load(mContext, iv_icon, mInfo);
            }

        }
    }


}
