/*
 * Shows a help screen from which the user can ask for rescue at their current location. On start
 * it fills the phone field from the stored user and the help text from the cached "HELP_INFO". It
 * then refreshes that text from the server, using the location from MapManager. Tapping send opens
 * a confirm dialog, then posts the location, phone and user id while a ripple animates on the send
 * button. Three seconds after a successful reply it either opens the dialer with the number the
 * server returned and closes, or stops the ripple and shows the server's message.
 */
package com.selnovik.module.home.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.widget.RippleFrameLayout;
import com.selnovik.common.ui.widget.StatusBarCompat;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.HelpInfo;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.UserInfo;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.home.HelpGetByRouteProtocol;
import com.selnovik.protocol.home.HelpProtocol;

/**
 * 求助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @InjectUtil.From(R.id.rfl)
    private RippleFrameLayout mRippleFrameLayout;
    /**
     * Stored user, read in initView and read again in doSendClick, so a send uses whatever user is
     * stored at that moment.
     */
    private UserInfo mInfo;
    @InjectUtil.From(R.id.iv_back)
    private ImageView iv_back;
    @InjectUtil.From(R.id.iv_send)
    private ImageView iv_send;
    @InjectUtil.From(R.id.et_seek_title)
    private EditText et_seek_title;
    @InjectUtil.From(R.id.tv_content)
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // initView runs before requestData, so the cached text shows first and the network reply,
        // when it arrives, overwrites it.
        initView();
        requestData();
        // Ties the frame layout's ripple to the send button; doSendClick starts it and each
        // outcome stops it.
        mRippleFrameLayout.setRippleView(iv_send);
        StatusBarCompat.compat(this, Color.parseColor("#fff5f5"));
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        mInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        if (mInfo != null) {
            // Prefills the phone field with the stored user's phone. The user may edit it, and its
            // text is what doSendClick sends as the telephone.
            et_seek_title.setText(mInfo.phone);
        }

        // Help text cached by an earlier successful requestData, shown until the fresh reply
        // arrives.
        HelpInfo info = StoreManager.getInstance().get("HELP_INFO", HelpInfo.class);
        if (info != null) {
            tv_content.setText(info.description);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            onBackPressed();
        } else if (v == iv_send) {
            onSendClick();
        }
    }

    /**
     * Fetches the help text for the current location, shows it and stores it under "HELP_INFO".
     */
    private void requestData() {
        HelpGetByRouteProtocol.Param param = new HelpGetByRouteProtocol.Param();
        // Same location fields as doSendClick, both read from MapManager's current LocationInfo.
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
        param.lat = locationInfo.lat;
        param.lon = locationInfo.lon;
        param.province = locationInfo.province;
        param.city = locationInfo.city;
        param.town = locationInfo.town;
        param.selectedTown = locationInfo.selectedTown;

        HelpGetByRouteProtocol protocol = new HelpGetByRouteProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<HelpGetByRouteProtocol>() {
            @Override
            public void onSuccess(HelpGetByRouteProtocol protocol) {
                super.onSuccess(protocol);
                // Caches the whole result data, so the next visit shows it at once in initView.
                StoreManager.getInstance().put("HELP_INFO", protocol.getResult().data);
                tv_content.setText(protocol.getResult().data.description);
            }
        });
    }

    private void onSendClick() {
        // Sending is gated behind this confirm dialog; only its confirm listener leads to
        // doSendClick.
        DialogUtil.showSupport(this, "提示", "您需要发起救援服务吗?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doSendClick();
            }
        }, null);
    }

    private void doSendClick() {
        mInfo = StoreManager.getInstance().get("USER_INFO", UserInfo.class);
        // The ripple starts before the request and is stopped on every path below: the success
        // branch, the refusal branch and onFailure.
        mRippleFrameLayout.startRipple();
        LocationInfo locationInfo = MapManager.getInstance().getLocationInfo();
        HelpProtocol.Param param = new HelpProtocol.Param();
        param.lat = locationInfo.lat;
        param.lon = locationInfo.lon;
        param.province = locationInfo.province;
        param.city = locationInfo.city;
        param.town = locationInfo.town;
        param.selectedTown = locationInfo.selectedTown;
        // The telephone comes from the editable field, not from the stored user, so an edited
        // number is what the server receives.
        param.telephone = et_seek_title.getText().toString();
        // With no stored user, userId keeps whatever default Param gives it.
        if (mInfo != null) {
            param.userId = mInfo.id;
        }
        HelpProtocol protocol = new HelpProtocol();
        // Same login mode (GOTO_LOGIN) as the other protocols in this module.
        protocol.setOnNeedLogin(BaseProtocol.GOTO_LOGIN);
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<HelpProtocol>() {
            @Override
            public void onSuccess(final HelpProtocol protocol) {
                super.onSuccess(protocol);
                // The message is kept in des before the result's desc is blanked, so the toast
                // below can still show it three seconds later.
                final String des = protocol.getResult().desc;
                protocol.getResult().desc = "";
                // The outcome is held back 3000 ms, so the ripple keeps running for three seconds
                // after the reply before the dialer opens or the message appears.
                UIUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (protocol.getResult().success) {
                            mRippleFrameLayout.stopRipple();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The result data becomes the number to dial; for example, data
                            // "12345" gives the URI "tel:12345".
                            intent.setData(Uri.parse("tel:" + protocol.getResult().data));
                            // The dialer starts only when some app handles ACTION_DIAL, but finish
                            // runs either way, so the screen closes even without a dialer.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            finish();

                        } else {
                            mRippleFrameLayout.stopRipple();
                            UIUtil.showShortToast(des);
                        }
                    }
                }, 3000);
            }

            @Override
            public void onFailure(HelpProtocol protocol) {
                super.onFailure(protocol);
                // A network failure only stops the ripple; no toast is shown here.
                mRippleFrameLayout.stopRipple();
            }
        });
    }
}
