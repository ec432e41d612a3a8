/*
 * Shows one hotel's detail page and its room list, for a hotel id and title read from mBundle.
 * onCreate closes the screen when the id is missing, and otherwise sends two separate requests:
 * the detail request drives the loading, no-data and error overlays, and the room request only
 * stores its list. Both responses call refreshView, which draws nothing until the detail has
 * loaded, so rooms that arrive first are drawn once the detail comes in. Clicks that need the
 * detail are ignored while mData is null. Favorite and share each send a request and, on success,
 * set a flag on mData and redraw. Each room row is drawn by an ItemHolder, and tapping a row's
 * image opens a picture viewer.
 */
package com.selnovik.module.stage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.ShareManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.ui.ILoadingState;
import com.selnovik.common.ui.loopview.ImageLooperView;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.HotelInfo;
import com.selnovik.model.RoomInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.stage.GetHotelDetailProtocol;
import com.selnovik.protocol.stage.GetHotelRoomProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店详情
 */
public class HotelDetailActivity extends BaseActivity implements View.OnClickListener {
    @InjectUtil.From(R.id.iv_back)
    private ImageView iv_back;
    @InjectUtil.From(R.id.iv_favorite)
    private ImageView iv_favorite;
    @InjectUtil.From(R.id.iv_share)
    private ImageView iv_share;
    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;
    @InjectUtil.From(R.id.ll_look_all)
    private LinearLayout ll_look_all;
    @InjectUtil.From(R.id.tv_address)
    private TextView tv_address;
    @InjectUtil.From(R.id.tv_contact)
    private TextView tv_contact;
    @InjectUtil.From(R.id.layout_loading)
    private View layout_loading;
    @InjectUtil.From(R.id.layout_load_nodate)
    private View layout_load_nodate;
    @InjectUtil.From(R.id.layout_load_error)
    private View layout_load_error;
    @InjectUtil.From(R.id.ll_room_layout)
    private ListLinearLayout ll_room_layout;
    @InjectUtil.From(R.id.ll_room)
    private LinearLayout ll_room;
    @InjectUtil.From(R.id.v_top)
    private View v_top;
    @InjectUtil.From(R.id.fl_pager_container)
    private FrameLayout fl_pager_container;
    @InjectUtil.From(R.id.tv_look_all)
    private TextView tv_look_all;
    private RoomAdapter mRoomAdapter;

    private List<RoomInfo> mRooms = new ArrayList<>();
    private HotelInfo mData;
    private long mHotelId;
    private String mTitle;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private boolean mIsShowAll;
    private boolean mIsShowAllRoom;
    private ImageLooperView mImageLooperView;

    /**
     * Starts at -1 until setLoadState is first called; refreshView draws only while this equals
     * LOAD_STATE_SUCCESS, so a room response that lands before the detail is stored but not shown.
     */
    private int mState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_hotel_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(UIUtil.getColor(R.color.color_transparent));
        }
        // Without a valid id the screen closes at once; no view is built and nothing is requested.
        if (!checkData()) {
            finish();
            return;
        }
        initView();
        requestData();
        requestRoom();
    }

    @Override
    public boolean isCompatStatusBar() {
        return false;
    }

    /**
     * A missing id falls back to 0 and fails the check the same as an explicit 0; the title may be
     * null, and the collapsing title then shows nothing until the detail's name arrives.
     */
    private boolean checkData() {
        mTitle = mBundle.getString("title");
        mHotelId = mBundle.getLong("id", 0);
        return mHotelId != 0;
    }

    private void initView() {
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.cl_layout);
        // Titles over 8 characters keep their first 8 and gain an ellipsis, e.g. a 10-character
        // name becomes its first 8 characters plus "..."; a title of exactly 8 is shown unchanged.
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 8) {
            mCollapsingToolbar.setTitle(mTitle.substring(0, 8) + "...");
        } else {
            mCollapsingToolbar.setTitle(mTitle);
        }
        mCollapsingToolbar.setCollapsedTitleTextAppearance(R.style.text_18_white);
        // A transparent expanded title keeps the name visible only once the toolbar collapses.
        mCollapsingToolbar.setExpandedTitleColor(UIUtil.getColor(R.color.color_transparent));
        iv_back.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // The share handler stays attached, but the button is hidden, so it cannot be tapped from
        // this screen.
        iv_share.setVisibility(View.GONE);
        ll_look_all.setOnClickListener(this);
        tv_contact.setOnClickListener(this);

        layout_loading.setBackgroundResource(R.color.color_bg);
        layout_load_nodate.setBackgroundResource(R.color.color_bg);
        layout_load_error.setBackgroundResource(R.color.color_bg);

        // The image carousel is created in code and fills the pager container; refreshView feeds
        // it URLs and titles.
        mImageLooperView = new ImageLooperView(this);
        fl_pager_container.addView(mImageLooperView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_look_all.setOnClickListener(this);
    }

    /**
     * At most one overlay is shown: loading, no data or network failure, each matched to its own
     * state; any other state, success included, hides all three. The state is also kept in mState
     * for refreshView.
     */
    public void setLoadState(int state) {
        mState = state;
        layout_loading.setVisibility(state == ILoadingState.LOAD_STATE_LOADING ? View.VISIBLE : View.GONE);
        layout_load_nodate.setVisibility(state == ILoadingState.LOAD_STATE_NO_DATA ? View.VISIBLE : View.GONE);
        layout_load_error.setVisibility(state == ILoadingState.LOAD_STATE_NET_FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the whole page from mData, mRooms and the two show-all flags; called after each
     * response and after any click that changes one of them.
     */
    private void refreshView() {
        if (mState == ILoadingState.LOAD_STATE_SUCCESS) {
            if (!TextUtils.isEmpty(mData.name) && mData.name.length() > 8) {
                mCollapsingToolbar.setTitle(mData.name.substring(0, 8) + "...");
            } else {
                mCollapsingToolbar.setTitle(mData.name);
            }
            // Introductions longer than 100 characters are cut to the first 100 until "look all" is
            // tapped.
            if (mData.introduce.length() > 100 && !mIsShowAll) {
                ll_look_all.setVisibility(View.VISIBLE);
                v_top.setVisibility(View.GONE);
                tv_content.setText(mData.introduce.substring(0, 100));
            } else {
                tv_content.setText(mData.introduce);
                ll_look_all.setVisibility(View.GONE);
                v_top.setVisibility(View.VISIBLE);
            }
            tv_contact.setText(mData.contact);
            tv_address.setText(mData.addressDesc);

            // One title is added per image URL, all set to the hotel name, so the titles list is
            // as long as the URL list.
            List<String> strings = ImageUtil.splitImageUrl(mData.pictureCdn);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                titles.add(mData.name);
            }
            mImageLooperView.setTitles(titles);
            mImageLooperView.setData(strings);

            // With more than two rooms and the list not expanded, only rooms 0 and 1 are shown,
            // along with the room "look all" button; e.g. 5 rooms show 2. With exactly 2, or once
            // expanded, all rooms are shown and the button is hidden.
            if (!ArrayUtil.isEmpty(mRooms)) {
                ll_room.setVisibility(View.VISIBLE);
                if (mRoomAdapter == null) {
                    mRoomAdapter = new RoomAdapter();
                }
                ll_room_layout.setAdapter(mRoomAdapter);
                List<RoomInfo> list = new ArrayList<>();
                if (!mIsShowAllRoom && mRooms.size() > 2) {
                    tv_look_all.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mRooms.size(); i++) {
                        if (i < 2) {
                            list.add(mRooms.get(i));
                        }
                    }
                } else {
                    tv_look_all.setVisibility(View.GONE);
                    list.addAll(mRooms);
                }
                mRoomAdapter.setData(list);
            } else {
                ll_room.setVisibility(View.GONE);
            }
            // The icon follows mData.collect, which onFavoriteClick sets to true after the server
            // accepts.
            if (mData.collect) {
                iv_favorite.setImageResource(R.mipmap.ic_favorite);
            } else {
                iv_favorite.setImageResource(R.mipmap.ic_unfavorite);
            }
        }
    }

    /**
     * The load state is set to success before mData is assigned and refreshView runs, since
     * refreshView draws nothing unless mState is already success. A reply that is not successful
     * shows no-data; a transport failure shows the network error. In both cases mData stays null,
     * so onClick keeps ignoring everything but back.
     */
    protected void requestData() {
        setLoadState(ILoadingState.LOAD_STATE_LOADING);
        GetHotelDetailProtocol.Param param = new GetHotelDetailProtocol.Param();
        param.id = mHotelId;
        GetHotelDetailProtocol protocol = new GetHotelDetailProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetHotelDetailProtocol>() {
            @Override
            public void onSuccess(GetHotelDetailProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    setLoadState(ILoadingState.LOAD_STATE_SUCCESS);
                    mData = protocol.getResult().data;
                    refreshView();
                } else {
                    setLoadState(ILoadingState.LOAD_STATE_NO_DATA);
                }
            }

            @Override
            public void onFailure(GetHotelDetailProtocol protocol) {
                super.onFailure(protocol);
                setLoadState(ILoadingState.LOAD_STATE_NET_FAIL);
            }
        });
    }

    /**
     * Has no failure handler and leaves the load state alone; a reply only replaces mRooms and
     * asks for a redraw, which refreshView skips until the detail has loaded.
     */
    protected void requestRoom() {
        GetHotelRoomProtocol.Param param = new GetHotelRoomProtocol.Param();
        param.hotelId = mHotelId;
        GetHotelRoomProtocol protocol = new GetHotelRoomProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<GetHotelRoomProtocol>() {
            @Override
            public void onSuccess(GetHotelRoomProtocol protocol) {
                super.onSuccess(protocol);
                mRooms = protocol.getResult().data;
                refreshView();
            }
        });
    }

    /**
     * Favorite and share send a request only when mData shows them not yet done; otherwise they
     * show a toast. A tap on the contact text tries to open the dialer.
     */
    @Override
    public void onClick(View v) {
        // Until the detail has loaded, only back works.
        if (mData == null && v != iv_back) {
            return;
        }
        if (v == iv_back) {
            onBackPressed();
        } else if (v == ll_look_all) {
            onLookAllClick();
        } else if (v == tv_look_all) {
            onLookAllRoomClick();
        } else if (v == iv_favorite) {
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

    /**
     * Sends a hotel favorite for mHotelId. The callback sets collect only if it is still false, so
     * a second success cannot toast twice; a failed result shows the server's desc text instead.
     */
    private void onFavoriteClick() {
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        FavoriteProtocol.Param param = new FavoriteProtocol.Param();
        param.type = "hotel";
        param.sourceId = mHotelId;
        // A user id of 0 is sent when no user info is stored; setOnNeedLogin(GOTO_LOGIN) is set on
        // the protocol for that case.
        param.userId = userInfo == null ? 0 : userInfo.id;
        FavoriteProtocol protocol = new FavoriteProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
            @Override
            public void onSuccess(FavoriteProtocol protocol) {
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
     * ShareManager gets the detail's shareShow value and a Runnable that calls sendShare.
     */
    private void onShareClick() {
        ShareManager.getInstance().showShare(this, mData.shareShow, new Runnable() {
            @Override
            public void run() {
                sendShare();
            }
        });
    }

    /**
     * Records the share on the server for mHotelId; on success mData.share becomes true, so a
     * later share tap shows the toast instead of sharing again.
     */
    private void sendShare() {
        AddShareProtocol.Param param = new AddShareProtocol.Param();
        param.type = "hotel";
        param.sourceId = mHotelId;
        AddShareProtocol protocol = new AddShareProtocol();
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<AddShareProtocol>() {
            @Override
            public void onSuccess(AddShareProtocol protocol) {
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
     * Both show-all flags only ever become true, so an expanded introduction or room list stays
     * expanded while this screen is open.
     */
    private void onLookAllClick() {
        mIsShowAll = true;
        refreshView();
    }

    private void onLookAllRoomClick() {
        mIsShowAllRoom = true;
        refreshView();
    }

    /**
     * Dials the number currently shown in tv_contact. ACTION_DIAL only fills in the dialer and
     * does not place the call, and the resolveActivity check skips startActivity when no app can
     * handle the intent.
     */
    private void onContactClick() {
        if (!TextUtils.isEmpty(tv_contact.getText())) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tv_contact.getText()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the possibly trimmed room list that refreshView passes in; setData replaces it and
     * tells the list to redraw.
     */
    public class RoomAdapter extends BaseAdapter {

        private List<RoomInfo> mInfos;

        public void setData(List<RoomInfo> room) {
            mInfos = room;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mInfos != null ? mInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mInfos != null ? mInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the ItemHolder that initView stored as the row view's tag; a row with no such tag
         * gets a new holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if (convertView != null && convertView.getTag() != null) {
                if (convertView.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) convertView.getTag();
                }
            }
            if (holder == null) {
                holder = new ItemHolder(HotelDetailActivity.this);
            }
            holder.setData(mRooms.get(position));
            return holder.getRootView();
        }

        /**
         * Draws one room row: name, area, bed type, max guests, price, cover image and picture
         * count. Tapping the cover opens PictureDetailActivity.
         */
        public class ItemHolder extends BaseHolder<RoomInfo> implements View.OnClickListener {

            @InjectUtil.From(R.id.iv_icon)
            private ImageView iv_icon;
            @InjectUtil.From(R.id.tv_price)
            private TextView tv_price;
            @InjectUtil.From(R.id.tv_name)
            private TextView tv_name;
            @InjectUtil.From(R.id.tv_size)
            private TextView tv_size;
            @InjectUtil.From(R.id.tv_bed_type)
            private TextView tv_bed_type;
            @InjectUtil.From(R.id.tv_person)
            private TextView tv_person;
            @InjectUtil.From(R.id.tv_count)
            private TextView tv_count;

            public ItemHolder(Context context) {
                super(context);
            }

            @Override
            protected View initView() {
                View view = UIUtil.inflate(mContext, R.layout.activity_stage_hotel_room);
                InjectUtil.inject(this, view);
                view.setTag(this);
                iv_icon.setOnClickListener(this);
                return view;
            }

            @Override
            public void refreshView() {
                List<String> strings = ImageUtil.splitImageUrl(mInfo.pictureCdn);
                tv_name.setText(mInfo.name);
                tv_size.setText("建筑面积: " + mInfo.area + "平方米");
                tv_bed_type.setText("床型: " + mInfo.bedType);
                tv_person.setText("最多入住人数: " + mInfo.personNum + "人");
                tv_price.setText(mInfo.price + "");
                if (!ArrayUtil.isEmpty(strings)) {
                    // The count adds one for the cover image that onIconClick puts in front of the
                    // gallery; e.g. 3 gallery URLs show "4张". An empty gallery shows no count.
                    tv_count.setText((strings.size() + 1) + "张");
                } else {
                    tv_count.setText("");
                }
                ImageUtil.load(mContext, iv_icon, mInfo.coverimageCdn);
            }

            @Override
            public void onClick(View v) {
                if (v == iv_icon) {
                    onIconClick();
                }
            }

            /**
             * Builds the "urls" list for the viewer with the cover first, e.g. gallery [a, b]
             * becomes [cover, a, b]; an empty gallery gives just [cover].
             */
            private void onIconClick() {
                ArrayList<String> strings = (ArrayList<String>) ImageUtil.splitImageUrl(mInfo.pictureCdn);
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                if (ArrayUtil.isEmpty(strings)) {
                    strings.add(mInfo.coverimageCdn);
                } else {
                    strings.add(0, mInfo.coverimageCdn);
                }
                intent.putStringArrayListExtra("urls", strings);
                HotelDetailActivity.this.startActivity(intent);
            }
        }
    }
}
