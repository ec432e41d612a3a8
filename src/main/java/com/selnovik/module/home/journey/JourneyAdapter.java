/*
 * Binds journey posts into list rows for a load-more RecyclerView and handles each row's actions.
 * Each ItemHolder shows the author, date and text, up to nine photos in three rows of three, and
 * like, favorite and share counters, all taken from its current JourneyInfo. Tapping a photo opens
 * PictureDetailActivity. Like, favorite and share each send a protocol request; on success they
 * update the post's flag and count in place and call notifyDataSetChanged, so every visible row
 * redraws. A like can be toggled on and off, but favorite and share go only one way, and repeated
 * taps just show a toast.
 */
package com.selnovik.module.home.journey;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.ShareManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.common.ui.recycleview.RecyclerViewHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.DateUtil;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.JourneyInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.AddLickProtocol;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.CancelLickProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;

import java.util.ArrayList;
import java.util.List;

public class JourneyAdapter extends LoadMoreAdapter<JourneyInfo> {

    public JourneyAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerViewHolder onCreateHolder(int viewType) {
        // Every viewType gets the same ItemHolder, so all rows use one layout.
        return new ItemHolder(mContext);
    }

    public class ItemHolder extends RecyclerViewHolder<JourneyInfo> implements View.OnClickListener {
        @InjectUtil.From(R.id.iv_icon)
        private ImageView iv_icon;
        @InjectUtil.From(R.id.tv_name)
        private TextView tv_name;
        @InjectUtil.From(R.id.tv_update)
        private TextView tv_update;
        @InjectUtil.From(R.id.tv_title)
        private TextView tv_title;
        @InjectUtil.From(R.id.ll_photo_layout)
        private LinearLayout ll_photo_layout;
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
         * The nine photo views in grid order, so an index in this list matches the same index in
         * the split URL lists of refreshView and onPhotoClick.
         */
        private List<ImageView> mImageViews;
        @InjectUtil.From(R.id.fl_good)
        private FrameLayout fl_good;
        @InjectUtil.From(R.id.tv_good)
        private TextView tv_good;
        @InjectUtil.From(R.id.fl_favorite)
        private FrameLayout fl_favorite;
        @InjectUtil.From(R.id.tv_favorite)
        private TextView tv_favorite;
        @InjectUtil.From(R.id.fl_share)
        private FrameLayout fl_share;
        @InjectUtil.From(R.id.tv_share)
        private TextView tv_share;
        @InjectUtil.From(R.id.ll_photo_layout1)
        private LinearLayout ll_photo_layout1;
        @InjectUtil.From(R.id.ll_photo_layout2)
        private LinearLayout ll_photo_layout2;
        @InjectUtil.From(R.id.ll_photo_layout3)
        private LinearLayout ll_photo_layout3;

        public ItemHolder(Context context) {
            super(context);
        }

        @Override
        public View initView() {
            View view = UIUtil.inflate(mContext, R.layout.activity_journey_list_holder);
            // Injection must run before the views are collected, because InjectUtil.inject is what
            // fills the photo fields.
            InjectUtil.inject(this, view);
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
            // Every photo starts hidden and clickable; refreshView only toggles the three row
            // containers, not single photos.
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(i).setOnClickListener(this);
                mImageViews.get(i).setVisibility(View.GONE);
            }
            fl_good.setOnClickListener(this);
            fl_favorite.setOnClickListener(this);
            fl_share.setOnClickListener(this);
            return view;
        }

        @Override
        public void refreshView() {
            // Rebinds all text, icons and counters from mInfo each time, because a recycled holder
            // may have shown another post.
            tv_name.setText(mInfo.userShow.nickName);
            tv_title.setText(mInfo.content);
            tv_update.setText(DateUtil.longToStr(mInfo.createTime, "yyyy-MM-dd H:mm"));
            ImageUtil.load(mContext, iv_icon, mInfo.userShow.avatarCdn);
            // Photo rows follow the URL count in groups of three: row 1 for 1 or more, row 2 for 4
            // or more, row 3 for 7 or more. For example, 5 URLs show rows 1 and 2. An empty list
            // hides the whole photo block.
            List<String> strings = ImageUtil.splitImageUrl(mInfo.pictureCdn);
            if (ArrayUtil.isEmpty(strings)) {
                ll_photo_layout.setVisibility(View.GONE);

            } else {
                ll_photo_layout.setVisibility(View.VISIBLE);
                ll_photo_layout1.setVisibility(strings.size() > 0 ? View.VISIBLE : View.GONE);
                ll_photo_layout2.setVisibility(strings.size() > 3 ? View.VISIBLE : View.GONE);
                ll_photo_layout3.setVisibility(strings.size() > 6 ? View.VISIBLE : View.GONE);
                ImageUtil.load(mContext, mImageViews, strings);
            }
            // The liked state picks the filled icon and "已赞" prefix, otherwise the empty icon and
            // "赞". The count follows in both cases, e.g. "赞 3".
            if (mInfo.like) {
                tv_good.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_good, 0, 0, 0);
                tv_good.setText("已赞 " + mInfo.likeCount);
            } else {
                tv_good.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_ungood, 0, 0, 0);
                tv_good.setText("赞 " + mInfo.likeCount);
            }
            if (mInfo.collect) {
                tv_favorite.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_favorite, 0, 0, 0);
                tv_favorite.setText("已收藏 " + mInfo.collectCount);
            } else {
                tv_favorite.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_unfavorite, 0, 0, 0);
                tv_favorite.setText("收藏 " + mInfo.collectCount);
            }
            // The share label shows only the count; the shared state changes no icon.
            tv_share.setText("分享 " + mInfo.shareCount);
        }

        @Override
        public void onClick(View view) {
            // Photo taps are recognised by membership in mImageViews; the three action frames are
            // matched by identity.
            if (mImageViews.contains(view)) {
                onPhotoClick(view);
            } else if (view == fl_good) {
                // Like toggles on the flag at tap time: an unliked post sends the add request, a
                // liked one sends the cancel request.
                if (!mInfo.like) {
                    onLikeClick();
                } else {
                    onLikeCancel();
                }
            } else if (view == fl_favorite) {
                // Favorite only adds: once collect is set, a tap shows a toast and sends no
                // request.
                if (!mInfo.collect) {
                    onFavoriteClick();
                } else {
                    UIUtil.showShortToast("已经收藏了");
                }
            } else if (view == fl_share) {
                // Share works the same way: once share is set, a tap shows a toast and does not
                // open sharing again.
                if (!mInfo.share) {
                    onShareClick();
                } else {
                    UIUtil.showShortToast("已经分享了");
                }
            }
        }

        private void onPhotoClick(View view) {
            // Full-size URLs are split from mInfo.picture, and the tapped view's grid index picks
            // one; e.g. tapping the third photo opens strings.get(2).
            List<String> strings = ImageUtil.splitImageUrl(mInfo.picture);
            int i = mImageViews.indexOf(view);
            // A tap on a view whose index is past the end of the list does nothing.
            if (i < strings.size()) {
                Intent intent = new Intent(mContext, PictureDetailActivity.class);
                intent.putExtra("url", strings.get(i));
                // The cast needs splitImageUrl to return an ArrayList. The whole list goes along,
                // so the detail screen gets every photo.
                intent.putStringArrayListExtra("urls", (ArrayList) strings);
                mContext.startActivity(intent);
            }
        }

        //收藏随拍
        private void onFavoriteClick() {
            UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
            FavoriteProtocol.Param param = new FavoriteProtocol.Param();
            param.type = "journey";
            param.sourceId = mInfo.id;
            // With no stored user, userId is sent as 0 and login mode GOTO_LOGIN decides what
            // follows.
            param.userId = userInfo == null ? 0 : userInfo.id;

            FavoriteProtocol protocol = new FavoriteProtocol();
            protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
            protocol.setParam(param);
            protocol.send(null, new DefaultCallback<FavoriteProtocol>() {
                @Override
                public void onSuccess(FavoriteProtocol protocol) {
                    if (protocol.getResult().success) {
                        // The flag check keeps a repeated success reply from counting twice.
                        if (!mInfo.collect) {
                            mInfo.collectCount += 1;
                            mInfo.collect = true;
                            // Redraws every row; the post object was changed in place, so the new
                            // count shows on rebind.
                            notifyDataSetChanged();
                            UIUtil.showShortToast("收藏成功");
                        }
                    } else {
                        // A server refusal shows the server's desc; network failures are left to
                        // DefaultCallback's own onFailure.
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }
                }
            });
        }

        //点赞
        private void onLikeClick() {
            // The reply updates the post that was tapped, even if the row shows another by then.
            final JourneyInfo info = mInfo;
            AddLickProtocol.Param param = new AddLickProtocol.Param();
            param.type = "journey";
            // Only type and id are sent; no user id goes with the like.
            param.sourceId = mInfo.id;

            AddLickProtocol protocol = new AddLickProtocol();
            protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
            protocol.setParam(param);
            protocol.send(null, new DefaultCallback<AddLickProtocol>() {
                @Override
                public void onSuccess(AddLickProtocol protocol) {
                    if (protocol.getResult().success) {
                        if (!info.like) {
                            info.likeCount += 1;
                            info.like = true;
                            notifyDataSetChanged();
                            UIUtil.showShortToast("点赞成功");
                        }
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }
                }
            });
        }

        //取消点赞
        private void onLikeCancel() {
            // The reply updates the post that was tapped, even if the row shows another by then.
            final JourneyInfo info = mInfo;
            UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
            CancelLickProtocol.Param param = new CancelLickProtocol.Param();
            param.type = "journey";
            param.sourceId = mInfo.id;

            CancelLickProtocol protocol = new CancelLickProtocol();
            protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
            protocol.setParam(param);
            protocol.send(null, new DefaultCallback<CancelLickProtocol>() {
                @Override
                public void onSuccess(CancelLickProtocol protocol) {
                    if (protocol.getResult().success) {
                        // Mirrors onLikeClick: it decrements only while the post is still marked
                        // liked, so a repeated reply cannot lower the count twice.
                        if (info.like) {
                            info.likeCount -= 1;
                            info.like = false;
                            notifyDataSetChanged();
                            UIUtil.showShortToast("取消点赞");
                        }
                    } else {
                        UIUtil.showShortToast(protocol.getResult().desc);
                    }
                }
            });
        }

        //分享随拍
        private void onShareClick() {
            // ShareManager gets the post's share content and a callback; the server count is
            // reported only when that callback runs sendShare.
            ShareManager.getInstance().showShare(mContext, mInfo.shareShow, new Runnable() {
                @Override
                public void run() {
                    sendShare();
                }
            });
        }

        //分享随拍
        private void sendShare() {
            AddShareProtocol.Param param = new AddShareProtocol.Param();
            param.type = "journey";
            // The id comes from mInfo as it is when the share callback runs.
            param.sourceId = mInfo.id;

            AddShareProtocol protocol = new AddShareProtocol();
            protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
            protocol.setParam(param);
            protocol.send(null, new DefaultCallback<AddShareProtocol>() {
                @Override
                public void onSuccess(AddShareProtocol protocol) {
                    if (protocol.getResult().success) {
                        // As with likes, the count rises only if the post is not yet marked
                        // shared; a refused reply changes nothing and shows no message.
                        if (!mInfo.share) {
                            mInfo.shareCount += 1;
                            mInfo.share = true;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
