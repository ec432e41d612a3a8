/*
 * Checkout screen for a list of retail items passed in as JSON. It shows the items with editable
 * counts, lets the user apply account balance and either points or a voucher, and submits an
 * order. onCreate validates the bundle and builds the views, then requestData fetches a
 * BeforePayInfo whose flags, balance and exchange rate drive refreshView and refreshPrice.
 * calculatePrice recomputes the payable total from mRetailInfos on every change. Submitting
 * creates an order through OrderCreateProtocol, hands off to PayManger if anything is left to pay,
 * and confirms the payment with CheckOrderProtocol. Items the user removed, cleared or bought are
 * returned to the caller as the "remove" extra.
 */
package com.selnovik.module.stage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.manager.PayManger;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.LoadingStateActivity;
import com.selnovik.common.ui.dailog.DialogUtil;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.BeforePayInfo;
import com.selnovik.model.OrderCreateInfo;
import com.selnovik.model.RetailInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.other.BeforePayProtocol;
import com.selnovik.protocol.other.CheckOrderProtocol;
import com.selnovik.protocol.other.OrderCreateProtocol;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works with LoadingStateActivity through createSuccessView and requestData, and reads its launch
 * arguments from the inherited mBundle.
 */
public class PayActivity extends LoadingStateActivity implements View.OnClickListener {
    @InjectUtil.From(R.id.rv_list) private RecyclerView rv_list;
    @InjectUtil.From(R.id.fl_balance) private FrameLayout fl_balance;
    @InjectUtil.From(R.id.cb_balance) private CheckBox cb_balance;
    @InjectUtil.From(R.id.tv_balance) private TextView tv_balance;
    @InjectUtil.From(R.id.fl_integral) private FrameLayout fl_integral;
    @InjectUtil.From(R.id.cb_integral) private CheckBox cb_integral;
    @InjectUtil.From(R.id.tv_integral) private TextView tv_integral;

    @InjectUtil.From(R.id.tv_stage_name) private TextView tv_stage_name;
    @InjectUtil.From(R.id.tv_item_count) private TextView tv_item_count;
    @InjectUtil.From(R.id.tv_item_price) private TextView tv_item_price;
    @InjectUtil.From(R.id.tv_submit) private TextView tv_submit;
    @InjectUtil.From(R.id.tv_edit) private TextView tv_edit;

    /**
     * Item count and payable amount, written only by calculatePrice; onSubmitClick tests mPrice to
     * decide whether a payment method is needed.
     */
    private int mCount;
    private double mPrice;

    private long mStageId;
    private String mStageName;
    private PayAdapter mAdapter;
    private List<RetailInfo> mRetailInfos;
    /**
     * Items to report back to the caller as removed. Entries are added without duplicates on
     * remove, clear and successful purchase, and are never taken out.
     */
    private List<RetailInfo> mRemoveRetailInfos = new ArrayList<>();

    /**
     * Points chosen in the wallet screen. calculatePrice may lower this value to the amount needed
     * to cover the total.
     */
    private long mIntegral;
    private WalletInfo.Voucher mVoucher;

    /**
     * Starts as an empty instance and is replaced by the server response in requestData.
     * refreshPrice reads its support flags, balance and exchange rate.
     */
    private BeforePayInfo mData = new BeforePayInfo();

    @Override
    protected View createSuccessView() {
        return UIUtil.inflate(this, R.layout.activity_stage_pay2);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false result means there is nothing to pay for, so the activity closes before any view
        // or request is set up.
        if (!checkData()) {
            finish();
            return;
        }

        initView();
        requestData();
    }

    private boolean checkData() {
        // If parsing throws, the exception is dropped and mRetailInfos keeps its previous value,
        // so the emptiness check below decides whether the screen stays open.
        String retailStr = mBundle.getString("retails");
        try {
            mRetailInfos = JsonUtil.toList(retailStr, RetailInfo.class);
        } catch (Exception e) {
        }

        mStageName = mBundle.getString("stageName");
        mStageId = mBundle.getLong("stageId");
        return !ArrayUtil.isEmpty(mRetailInfos);
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("\u652f\u4ed8");

        TextView tvTitleRight = new TextView(this);
        tvTitleRight.setText("\u6e05\u7a7a");
        tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitleRight.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        tvTitleRight.setGravity(Gravity.CENTER);
        setTitleRight(tvTitleRight);
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new PayAdapter(this, rv_list);

        View emptyView = UIUtil.inflate(this, R.layout.activity_stage_pay_list_bottom);
        // Binds the activity's annotated fields whose views live in the footer layout, so those
        // views can be used only after this call.
        InjectUtil.inject(this, emptyView);
        mAdapter.setFooterView(emptyView);

        rv_list.setAdapter(mAdapter);

        // A count change from the adapter runs refreshView, which re-sets the adapter data and
        // recalculates the totals.
        mAdapter.setRetailCountChangeListener(new PayAdapter.RetailCountChangeListener() {
            @Override
            public void onRetailCountChanged(RetailInfo data) {
                refreshView();
            }
        });

        mAdapter.setOnRemoveClickListener(new PayAdapter.OnRemoveClickListener() {
            @Override
            public void onRemoveClick(RetailInfo data) {
                // The index is read before removal so notifyItemRemoved gets the row's old
                // position. The item is dropped from both lists and remembered for the result, and
                // then only the totals are refreshed.
                int position = mRetailInfos.indexOf(data);
                mRetailInfos.remove(data);

                mAdapter.getData().remove(data);
                mAdapter.notifyItemRemoved(position);

                if (!mRemoveRetailInfos.contains(data)) {
                    mRemoveRetailInfos.add(data);
                }

                refreshPrice();
            }
        });

        // The tag holds the edit-mode flag that onEditClick casts to boolean and toggles, so it
        // must be a Boolean before the first click.
        tv_edit.setTag(false);
        tv_edit.setOnClickListener(this);

        fl_balance.setOnClickListener(this);
        cb_balance.setOnClickListener(this);
        fl_integral.setOnClickListener(this);
        cb_integral.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Re-sets the adapter data from mRetailInfos before recomputing, so count changes already made
     * on the item objects show in both the list and the totals.
     */
    private void refreshView() {
        tv_stage_name.setText(mStageName);
        mAdapter.setData(mRetailInfos);
        refreshPrice();
    }

    private void refreshPrice() {
        // The balance row appears only when the server supports balance and reports a positive
        // amount. The checkbox tag records that it was auto-checked once, so later refreshes keep
        // the user's choice.
        if (mData.supportBalance && mData.balance > 0) {
            fl_balance.setVisibility(View.VISIBLE);

            if (cb_balance.getTag() == null) {
                cb_balance.setTag("\u5df2\u8bbe\u7f6e");
                cb_balance.setChecked(true);
            }

            tv_balance.setText("\u5269\u4f59" + mData.balance + "\u5143");
        } else {
            fl_balance.setVisibility(View.GONE);
        }

        // Runs before the points label is built because it may cap mIntegral, so the label shows
        // the amount actually used.
        calculatePrice();

        // The points and voucher row shows when either is supported. While it is checked, its
        // labels depend on whether a voucher, points or nothing is applied, with the voucher
        // tested first.
        if (!mData.supportIntegral && !mData.supportVoucher) {
            fl_integral.setVisibility(View.GONE);
        } else {
            fl_integral.setVisibility(View.VISIBLE);

            if (cb_integral.isChecked()) {
                if (mVoucher != null) {
                    cb_integral.setText("\u4f7f\u7528\u4f18\u60e0\u52b5");
                    tv_integral.setText(mVoucher.money + "\u5143\u4f18\u60e0\u52b5");
                } else if (mIntegral > 0) {
                    cb_integral.setText("\u4f7f\u7528\u79ef\u5206");
                    // Points become money at scale 2, rounded down. For example, 1239 points at a
                    // rate of 100 give 12.39, and at a rate of 1000 give 1.23.
                    BigDecimal tem = new BigDecimal(mIntegral).divide(new BigDecimal(mData.integralExchangeRate), 2, RoundingMode.DOWN);
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_integral.setText("\u62b5\u6263" + df.format(tem.doubleValue()) + "\u5143");
                } else {
                    cb_integral.setText("\u4f7f\u7528\u79ef\u5206\u6216\u4f18\u60e0\u52b5");
                    tv_integral.setText("\u672a\u4f7f\u7528");
                }
            } else {
                cb_integral.setText("\u4f7f\u7528\u79ef\u5206\u6216\u4f18\u60e0\u52b5");
                tv_integral.setText("\u672a\u4f7f\u7528");
            }
        }

        tv_item_count.setText("\u5171\u8ba1" + mCount + "\u4ef6\u5546\u54c1");
        tv_item_price.setText("\uffe5" + mPrice);
    }

    private void calculatePrice() {
        // Sums salePrice times count in BigDecimal. Only while cb_integral is checked, it
        // subtracts points, or else a voucher. It then subtracts balance, clamping each step at
        // zero. Example: items 12.5 x 2 and 3 x 1 give 28; 1000 points at a rate of 100 take 10.00
        // off, leaving 18; a balance of 20 then brings it to 0.
        mPrice = 0.00;
        mCount = 0;
        BigDecimal price = new BigDecimal(0);
        for (RetailInfo info : mRetailInfos) {
            BigDecimal tem = new BigDecimal(info.salePrice).multiply(new BigDecimal(info.count));
            price = price.add(tem);
            mCount += info.count;
        }

        if (cb_integral.isChecked()) {
            // 积分抵扣金额
            if (mIntegral > 0) {
                BigDecimal tem = new BigDecimal(mIntegral).divide(new BigDecimal(mData.integralExchangeRate), 2, RoundingMode.DOWN);
                if (tem.compareTo(price) > 0) {
                    // 积分抵扣的金额大于总价, 则只使用抵扣总价所需的积分
                    mIntegral = price.multiply(new BigDecimal(mData.integralExchangeRate)).longValue();
                    price = new BigDecimal(0);
                } else {
                    price = price.subtract(tem);
                }
            } else if (mVoucher != null) {
                BigDecimal tem = new BigDecimal(mVoucher.money);
                if (tem.compareTo(price) > 0) {
                    // 优惠劵抵扣金额大于总价, 则总价为0
                    price = new BigDecimal(0);
                } else {
                    price = price.subtract(tem);
                }
            }
        }

        // Balance is applied last, to whatever remains after points or a voucher.
        if (cb_balance.isChecked()) {
            BigDecimal tem = new BigDecimal(mData.balance);
            if (tem.compareTo(price) > 0) {
                price = new BigDecimal(0);
            } else {
                price = price.subtract(tem);
            }
        }

        // Formatting with US symbols keeps the decimal separator a period, so Double.valueOf can
        // parse the string in any device locale. DecimalFormat's default HALF_EVEN rounding trims
        // the value to two places.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        mPrice = Double.valueOf(df.format(price.doubleValue()));
    }

    @Override
    protected void requestData() {
        BeforePayProtocol.Param param = new BeforePayProtocol.Param();

        // Builds a comma-separated id list; for example, ids 5 and 9 become "5,9".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mRetailInfos.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(mRetailInfos.get(i).id);
        }
        param.ids = stringBuilder.toString();

        BeforePayProtocol protocol = new BeforePayProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<BeforePayProtocol>(this) {
            @Override
            public void onSuccess(BeforePayProtocol protocol) {
                super.onSuccess(protocol);

                // Only a successful result replaces mData and refreshes the screen; otherwise
                // mData keeps its previous value.
                if (protocol.getResult().success) {
                    mData = protocol.getResult().data;
                    refreshView();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the balance row toggles the checkbox through performClick, which re-enters this
        // method with cb_balance. Tapping the points row opens the wallet instead of toggling
        // anything.
        if (v == fl_balance) {
            cb_balance.performClick();
        } else if (v == fl_integral) {
            onIntegralRowClick();
        } else if (v == cb_balance) {
            onBalanceClick();
        } else if (v == cb_integral) {
            onIntegralCheckClick();
        } else if (v == tv_edit) {
            onEditClick();
        } else if (v == tv_submit) {
            onSubmitClick();
        }
    }

    private void onBalanceClick() {
        refreshView();
    }

    private void onIntegralRowClick() {
        gotoWallet();
    }

    private void onIntegralCheckClick() {
        refreshView();
    }

    private void gotoWallet() {
        // Sends the wallet screen the pre-pay info, the gross item total before any deduction, and
        // the current points and voucher. On RESULT_OK with data, both are replaced with what the
        // wallet returned.
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("BeforePayInfo", JsonUtil.toJson(mData));

        BigDecimal price = new BigDecimal(0);
        for (RetailInfo info : mRetailInfos) {
            BigDecimal tem = new BigDecimal(info.salePrice).multiply(new BigDecimal(info.count));
            price = price.add(tem);
        }

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        double result = Double.valueOf(df.format(price.doubleValue()));

        intent.putExtra("price", result);
        intent.putExtra("integral", mIntegral);
        if (mVoucher != null) {
            String json = JsonUtil.toJson(mVoucher);
            intent.putExtra("voucher", json);
        }
        startActivityForResult(intent, 199, null, new BaseActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && data != null) {
                    // Points come back as an int extra defaulting to 0. The voucher is cleared
                    // first, so a missing extra means no voucher.
                    mIntegral = data.getIntExtra("integral", 0);
                    mVoucher = null;

                    String voucherJson = data.getStringExtra("voucher");
                    if (!TextUtils.isEmpty(voucherJson)) {
                        mVoucher = JsonUtil.toObject(voucherJson, WalletInfo.Voucher.class);
                    }

                    // The checkbox is ticked when something was picked, but it is left as it was
                    // when neither came back.
                    if (mIntegral > 0 || mVoucher != null) {
                        cb_integral.setChecked(true);
                    }
                    refreshView();
                }
            }
        });
    }

    private void onEditClick() {
        // Flips the edit flag, then disables the list and the button until the delayed task
        // re-enables them. That task sets the label from the flag as it stands when it runs.
        boolean tag = (boolean) tv_edit.getTag();
        if (!tag) {
            tag = true;
        } else {
            tag = false;
        }
        tv_edit.setTag(tag);

        mAdapter.setEditMode(tag, true);
        rv_list.setEnabled(false);
        tv_edit.setEnabled(false);
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                rv_list.setEnabled(true);
                tv_edit.setEnabled(true);

                boolean tag = (boolean) tv_edit.getTag();
                tv_edit.setText(tag ? "\u5b8c\u6210" : "\u7f16\u8f91");
            }
        }, 300);
    }

    private void onClearClick() {
        // On confirmation, every remaining item goes into the removal list before the list is
        // cleared, so onBackPressed reports them to the caller.
        DialogUtil.showSupport(this, "\u63d0\u793a", "\u60a8\u786e\u8ba4\u8981\u6e05\u7a7a\u8d2d\u7269\u8f66\u5417\uff1f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (RetailInfo info : mRetailInfos) {
                    if (!mRemoveRetailInfos.contains(info)) {
                        mRemoveRetailInfos.add(info);
                    }
                }

                mRetailInfos.clear();
                onBackPressed();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // When anything was removed, the caller gets RESULT_OK and the removed items as JSON under
        // "remove"; otherwise the default back handling runs.
        if (!ArrayUtil.isEmpty(mRemoveRetailInfos)) {
            Intent data = new Intent();
            data.putExtra("remove", JsonUtil.toJson(mRemoveRetailInfos));
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void onSubmitClick() {
        // An empty list means there is nothing to buy, so the screen closes. A positive payable
        // amount needs a payment method, while zero goes straight to payType 0.
        if (ArrayUtil.isEmpty(mRetailInfos)) {
            UIUtil.showShortToast("\u8bf7\u9009\u62e9\u8d2d\u4e70\u7684\u5546\u54c1");
            onBackPressed();
        } else {
            if (mPrice > 0) {
                showPayTypeDialog();
            } else {
                submitOrder(0);
            }
        }
    }

    private void showPayTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = UIUtil.inflate(this, R.layout.activity_stage_pay_dialog);

        final View ll_wixin = view.findViewById(R.id.ll_wixin);
        final View ll_zhifubao = view.findViewById(R.id.ll_zhifubao);

        final RadioButton cb_weixin = (RadioButton) view.findViewById(R.id.cb_weixin);
        final RadioButton cb_zhifubao = (RadioButton) view.findViewById(R.id.cb_zhifubao);

        final View iv_close = view.findViewById(R.id.iv_close);
        final View tv_pay = view.findViewById(R.id.tv_pay);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        // Rows forward taps to their radio buttons. Pay dismisses the dialog and submits with type
        // 1 or 2, and does nothing more if neither button is checked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v == ll_wixin) {
                    cb_weixin.performClick();
                } else if (v == ll_zhifubao) {
                    cb_zhifubao.performClick();
                } else if (v == iv_close) {
                    alertDialog.dismiss();
                } else if (v == tv_pay) {
                    alertDialog.dismiss();

                    if (cb_weixin.isChecked()) {
                        submitOrder(1);
                    } else if (cb_zhifubao.isChecked()) {
                        submitOrder(2);
                    }
                }
            }
        };
        ll_wixin.setOnClickListener(listener);
        ll_zhifubao.setOnClickListener(listener);
        iv_close.setOnClickListener(listener);
        tv_pay.setOnClickListener(listener);

        // Checking one button unchecks the other, so at most one payment method is selected.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (buttonView == cb_weixin) {
                        cb_zhifubao.setChecked(false);
                    } else if (buttonView == cb_zhifubao) {
                        cb_weixin.setChecked(false);
                    }
                }
            }
        };
        cb_weixin.setOnCheckedChangeListener(checkedChangeListener);
        cb_zhifubao.setOnCheckedChangeListener(checkedChangeListener);

        alertDialog.show();
    }

    // payType: 0 无需第三方支付, 1 微信, 2 支付宝
    private void submitOrder(final int payType) {
        // The order carries the points, the balance flag and the voucher id separately, while
        // money is set to the gross item total before any deduction.
        OrderCreateInfo param = new OrderCreateInfo();
        param.integral = mIntegral;
        param.balance = cb_balance.isChecked();
        param.serviceStation = mStageId;

        BigDecimal price = new BigDecimal(0);
        for (RetailInfo info : mRetailInfos) {
            OrderCreateInfo.Good good = new OrderCreateInfo.Good();
            good.id = info.id;
            good.count = info.count;
            param.goods.add(good);

            BigDecimal tem = new BigDecimal(info.salePrice).multiply(new BigDecimal(info.count));
            price = price.add(tem);
        }

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        param.money = Double.valueOf(df.format(price.doubleValue()));
        if (mVoucher != null) {
            param.vouchers = new OrderCreateInfo.Vouchers();
            param.vouchers.id = mVoucher.id;
        }

        param.payType = payType;

        OrderCreateProtocol protocol = new OrderCreateProtocol();
        OrderCreateProtocol.Param tem = new OrderCreateProtocol.Param();
        tem.orderStr = JsonUtil.toJson(param);
        protocol.setParam(tem);

        // The progress dialog stays up on success because gotoPay and checkOrder keep using it. It
        // is dismissed on an unsuccessful result or a failure.
        ProgressDialog.showProgress(this, "\u6b63\u5728\u63d0\u4ea4\u8ba2\u5355...");

        protocol.send(this, new DefaultCallback<OrderCreateProtocol>() {
            @Override
            public void onSuccess(OrderCreateProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().success) {
                    gotoPay(payType, protocol);
                } else {
                    ProgressDialog.dismissProgress(PayActivity.this);
                }
            }

            @Override
            public void onFailure(OrderCreateProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(PayActivity.this);
            }
        });
    }

    private void gotoPay(final int payType, final OrderCreateProtocol protocol) {
        try {
            // payType 0 needs no external payment, so the order is treated as complete right away.
            if (payType == 0) {
                gotoOrderList();
            } else {
                PayManger.PayCallback callback = new PayManger.PayCallback() {
                    @Override
                    public void onCallback(String err) {
                        // A non-empty err means the payment did not complete and is shown to the
                        // user; an empty one leads to a server-side check of the order.
                        if (!TextUtils.isEmpty(err)) {
                            ProgressDialog.dismissProgress(PayActivity.this);
                            UIUtil.showShortToast(err);
                        } else {
                            // 查询订单, 如果成功则隐藏支付界面, 跳转到订单列表界面
                            checkOrder(protocol.getResult().data.orderId);
                        }
                    }
                };
                if (payType == 1) {
                    ProgressDialog.showProgress(this, "\u8df3\u8f6c\u652f\u4ed8\u652f\u4ed8...");
                    // The raw response is parsed again because package is a Java keyword and
                    // cannot be a field name, so its value is copied into packageName by hand. A
                    // missing key throws JSONException, which the catch below handles.
                    JSONObject tem = new JSONObject(protocol.getResult().resultStr);
                    protocol.getResult().data.prepay.packageName = tem.getJSONObject("data").getJSONObject("prepay").getString("package");
                    PayManger.getInstance().payToWeiXin(this, protocol.getResult().data.prepay, callback);
                } else if (payType == 2) {
                    PayManger.getInstance().payToZhiFuBao(this, protocol.getResult().data.aliPayStr, callback);
                }
            }
        } catch (JSONException e) {
            ProgressDialog.dismissProgress(this);
            UIUtil.showShortToast("\u652f\u4ed8\u5931\u8d25");
        }
    }

    private void checkOrder(final String orderId) {
        // Asks the server whether the order was paid. A true data flag finishes through
        // gotoOrderList; false shows a toast and keeps the user on this screen.
        ProgressDialog.showProgress(this, "\u68c0\u67e5\u8ba2\u5355\u652f\u4ed8\u7ed3\u679c...");

        CheckOrderProtocol.Param param = new CheckOrderProtocol.Param();
        param.orderId = orderId;

        CheckOrderProtocol protocol = new CheckOrderProtocol();
        protocol.setParam(param);
        protocol.send(this, new DefaultCallback<CheckOrderProtocol>() {
            @Override
            public void onSuccess(CheckOrderProtocol protocol) {
                super.onSuccess(protocol);
                if (protocol.getResult().data) {
                    // 成功
                    gotoOrderList();
                } else {
                    ProgressDialog.dismissProgress(PayActivity.this);
                    UIUtil.showShortToast("\u652f\u4ed8\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(CheckOrderProtocol protocol) {
                super.onFailure(protocol);
                ProgressDialog.dismissProgress(PayActivity.this);
            }
        });
    }

    private void gotoOrderList() {
        // Purchased items are also added to the removal list, and the gotoOrderList extra tells
        // the caller to move on to the order list.
        ProgressDialog.dismissProgress(this);

        for (RetailInfo info : mRetailInfos) {
            if (!mRemoveRetailInfos.contains(info)) {
                mRemoveRetailInfos.add(info);
            }
        }

        Intent data = new Intent();
        data.putExtra("remove", JsonUtil.toJson(mRemoveRetailInfos));
        data.putExtra("gotoOrderList", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
