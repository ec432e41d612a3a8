/*
 * Builds the "Mine" tab: a collapsing header with the user's nickname and avatar, three wallet
 * figures, and a set of rows that each open an account screen. Every onResume re-reads "USER_INFO"
 * and "WALLET_INFO" from StoreManager, the keys RegistActivity writes, so data saved while another
 * screen was in front shows up on return. Click listeners are wired once in onActivityCreated, and
 * onClick maps each view to its screen. onSelected redirects to LoginActivity when no signed-in
 * user is stored.
 */
package com.selnovik.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovik.R;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseFragment;
import com.selnovik.common.util.ImageUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.UserInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.module.login.LoginActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @InjectUtil.From(R.id.cl_layout)
    private CollapsingToolbarLayout cl_layout;
    @InjectUtil.From(R.id.iv_icon)
    private ImageView iv_icon;
    @InjectUtil.From(R.id.fl_money)
    private LinearLayout fl_money;
    @InjectUtil.From(R.id.fl_integral)
    private LinearLayout fl_integral;
    @InjectUtil.From(R.id.fl_coupon)
    private LinearLayout fl_coupon;
    @InjectUtil.From(R.id.tv_balance)
    private TextView tv_balance;
    @InjectUtil.From(R.id.tv_integral)
    private TextView tv_integral;
    @InjectUtil.From(R.id.tv_voucher_count)
    private TextView tv_voucher_count;

    @InjectUtil.From(R.id.rl_share)
    private FrameLayout rl_share;
    @InjectUtil.From(R.id.rl_collect)
    private FrameLayout rl_collect;
    @InjectUtil.From(R.id.rl_seek)
    private FrameLayout rl_seek;
    @InjectUtil.From(R.id.rl_journey)
    private FrameLayout rl_journey;
    @InjectUtil.From(R.id.rl_raider)
    private FrameLayout rl_raider;
    @InjectUtil.From(R.id.rl_coupon)
    private FrameLayout rl_coupon;
    @InjectUtil.From(R.id.rl_clean)
    private FrameLayout rl_clean;
    @InjectUtil.From(R.id.rl_setting)
    private FrameLayout rl_setting;
    @InjectUtil.From(R.id.rl_help)
    private FrameLayout rl_help;


    @Override
    protected View createPersistentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners are attached here, after the parent activity has been created, rather than
        // when the persistent view is inflated.
        super.onActivityCreated(savedInstanceState);

        initTitle();
        initContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up user or wallet data saved or removed elsewhere, such
        // as by RegistActivity.
        refreshView();
    }

    private void initTitle() {
        cl_layout.setCollapsedTitleTextAppearance(R.style.text_18_white);
        cl_layout.setExpandedTitleTextAppearance(R.style.text_20_white);
        fl_money.setOnClickListener(this);
        fl_integral.setOnClickListener(this);
        fl_coupon.setOnClickListener(this);
    }

    private void initContent() {
        rl_share.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_seek.setOnClickListener(this);
        rl_journey.setOnClickListener(this);
        rl_raider.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_clean.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_help.setOnClickListener(this);

        iv_icon.setOnClickListener(this);
    }

    private void refreshView() {
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        // A user counts as signed in only when a record is stored and its id is non-zero. A stored
        // record with id 0 shows the signed-out title and default avatar.
        if (userInfo != null && userInfo.id != 0) {
            cl_layout.setTitle(userInfo.nickName);
            ImageUtil.load(getActivity(), iv_icon, userInfo.avatarCdn, true);
        } else {
            cl_layout.setTitle("未登录");
            iv_icon.setImageResource(R.drawable.sp_default);
        }

        // With no stored wallet all three figures fall back to zero texts. A stored wallet's
        // values are concatenated as they are, with no formatting.
        WalletInfo walletInfo = StoreManager.getInstance().get("WALLET_INFO", WalletInfo.class);
        if (walletInfo != null) {
            tv_balance.setText("余额: " + walletInfo.balance);
            tv_integral.setText("积分: " + walletInfo.integral);
            tv_voucher_count.setText("代金券: " + walletInfo.voucherCount + "张");
        } else {
            tv_balance.setText("余额: 0.00");
            tv_integral.setText("积分: 0");
            tv_voucher_count.setText("代金券: 0张");
        }
    }

    @Override
    public void onClick(View v) {
        // All three wallet tiles open the same wallet screen.
        if (v == fl_money || v == fl_integral || v == fl_coupon) {
            onWalletClick();
        } else if (v == rl_share) {
            onShareClick();
        } else if (v == rl_collect) {
            onCollectClick();
        } else if (v == rl_seek) {
            onSeekClick();
        } else if (v == rl_journey) {
            onJourneyClick();
        } else if (v == rl_raider) {
            onRaiderClick();
        } else if (v == rl_coupon) {
            onCouponClick();
        } else if (v == rl_clean) {
            onCleanClick();
        } else if (v == rl_setting || v == iv_icon) {
            onSettingClick();
        } else if (v == rl_help) {
            onHelpClick();
        }
    }


    /**
     * 进入钱包
     */
    private void onWalletClick() {
        Intent intent = new Intent(getContext(), MyWalletActivity.class);
        startActivity(intent);
    }

    /**
     * 进入分享界面
     */
    private void onShareClick() {
        Intent intent = new Intent(getContext(), MyShareActivity.class);
        startActivity(intent);
    }

    /**
     * 清除缓存
     */
    private void onCleanClick() {
        // Clearing Glide's disk cache must run off the main thread, and the toast must be posted
        // back to the main thread. The context is taken here, on the main thread, as the fragment
        // may have detached by the time the background task runs.
        final Context context = getContext();
        // Clears the cache on a background thread and posts the toast back to the main thread.
        UIUtil.postToSub(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                UIUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        UIUtil.showShortToast("清理缓存完毕!");
                    }
                });
            }
        });
    }

    /**
     * 进入订单列表
     */
    private void onCouponClick() {
        // The rl_coupon row opens the order list, not a coupon screen.
        Intent intent = new Intent(getContext(), MyOrderListActivity.class);
        startActivity(intent);
    }

    /**
     * 进入我的行程
     */
    private void onJourneyClick() {
        Intent intent = new Intent(getContext(), MyJourneyActivity.class);
        startActivity(intent);
    }


    /**
     * 进入我的参与列表
     */
    private void onSeekClick() {
        Intent intent = new Intent(getContext(), MySeekActivity.class);
        startActivity(intent);
    }

    /**
     * 进入我的收藏界面
     */
    private void onCollectClick() {
        Intent intent = new Intent(getContext(), MyCollectActivity.class);
        startActivity(intent);
    }

    /**
     * Opens MyRaiderActivity from the rl_raider row.
     */
    private void onRaiderClick() {
        Intent intent = new Intent(getContext(), MyRaiderActivity.class);
        startActivity(intent);
    }

    /**
     * 进入设置界面
     */
    private void onSettingClick() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 进入帮助界面
     */
    private void onHelpClick() {
        Intent intent = new Intent(getContext(), HelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSelected() {
        // Uses the same signed-in test as refreshView: a missing record or an id of 0 sends the
        // user to LoginActivity.
        UserInfo userInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        if (userInfo == null || userInfo.id == 0) { // 没有登录进入登录界面
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
