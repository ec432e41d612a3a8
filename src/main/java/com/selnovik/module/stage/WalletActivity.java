/*
 * Lets the user apply either points or one voucher to a payment and returns the choice to the
 * caller. checkData reads the payment info, a points preset, the price and a preset voucher from
 * the extras. initView then builds the list and its header and wires the two radio buttons so they
 * exclude each other. The points field is clamped as the user types, and refreshView greys out
 * whichever option is not chosen. On confirm, the result carries the points as "integral" or the
 * chosen voucher as JSON under "voucher".
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseActivity;
import com.selnovik.common.ui.widget.DefaultTextWatcher;
import com.selnovik.common.util.InjectUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.common.util.ViewUtil;
import com.selnovik.model.BeforePayInfo;
import com.selnovik.model.WalletInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class WalletActivity extends BaseActivity {

    @InjectUtil.From(R.id.rv_list)
    private RecyclerView rv_list;

    @InjectUtil.From(R.id.iv_icon) // 选中积分还是优惠券
    private ImageView iv_icon;
    @InjectUtil.From(R.id.cb_integral)
    private RadioButton cb_integral;
    @InjectUtil.From(R.id.tv_integral1)
    private TextView tv_integral1;
    @InjectUtil.From(R.id.tv_integral2)
    private TextView tv_integral2;
    @InjectUtil.From(R.id.tv_integral3)
    private TextView tv_integral3;
    @InjectUtil.From(R.id.tv_integral_use)
    private TextView tv_integral_use;
    @InjectUtil.From(R.id.tv_integral4)
    private TextView tv_integral4;
    @InjectUtil.From(R.id.tv_integral5)
    private TextView tv_integral5;
    @InjectUtil.From(R.id.tv_integral6)
    private TextView tv_integral6;
    @InjectUtil.From(R.id.tv_integral_rate)
    private TextView tv_integral_rate;
    @InjectUtil.From(R.id.tv_integral7)
    private TextView tv_integral7;
    @InjectUtil.From(R.id.tv_integral8)
    private TextView tv_integral8;
    @InjectUtil.From(R.id.tv_integral)
    private TextView tv_integral;
    @InjectUtil.From(R.id.et_integral)
    private EditText et_integral;

    @InjectUtil.From(R.id.cb_voucher)
    private RadioButton cb_voucher;

    private VoucherAdapter mAdapter;

    /**
     * Parsed from the "BeforePayInfo" extra; every later step reads it, so the screen closes when
     * it is null.
     */
    private BeforePayInfo mData;
    /**
     * Preset from the "integral" extra, as the long it is written as. A preset fills the text field,
     * which this screen reads user input from.
     */
    private long mIntegral; // 积分
    /**
     * A preset voucher only decides that the voucher option starts checked.
     */
    private WalletInfo.Voucher mVoucher; // 优惠券
    /**
     * Price times the exchange rate, rounded down, or 0 when no positive price is passed. For
     * example, 12.5 at rate 100 gives 1250. At 0 any positive entry is clamped to 0.
     */
    private long mMaxIntegral; // 商品最大积分限制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage_pay_wallet);
        // Returning here keeps initView and refreshView from reading a null mData.
        if (!checkData()) {
            finish();
            return;
        }

        initView();
        refreshView();
    }

    private boolean checkData() {
        // 可用数据
        String json = mBundle.getString("BeforePayInfo");
        // A missing or empty extra leaves mData null, and checkData then returns false.
        if (!TextUtils.isEmpty(json)) {
            mData = JsonUtil.toObject(json, BeforePayInfo.class);
        }
        // A value of 0 means no preset, and the field starts empty.
        mIntegral = mBundle.getLong("integral", 0);
        double price = mBundle.getDouble("price", 0);
        if (price > 0 && mData != null) {
            // BigDecimal.valueOf takes the price as written, e.g. 0.29 and not the binary value just
            // below it. longValue() then truncates, so the limit rounds down.
            mMaxIntegral = BigDecimal.valueOf(price).multiply(new BigDecimal(mData.integralExchangeRate)).longValue();
        }

        String voucher = mBundle.getString("voucher");
        if (!TextUtils.isEmpty(voucher)) {
            // This is the same JSON form that onSubmitClick returns under "voucher".
            mVoucher = JsonUtil.toObject(voucher, WalletInfo.Voucher.class);
        }

        return mData != null;
    }

    private void initView() {
        setTitleEnable(true);
        setTitleBackEnable(true);
        setTitleText("使用积分或优惠劵");

        // right
        TextView right = new TextView(this);
        right.setText("确定");
        right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        right.setTextColor(UIUtil.getColorStateList(R.color.selector_color_text_white));
        right.setGravity(Gravity.CENTER);
        setTitleRight(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rv_list.setHasFixedSize(false);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new VoucherAdapter(this, rv_list);
        View view = UIUtil.inflate(this, R.layout.activity_stage_pay_wallet_header);
        // Fills this activity's annotated fields that live in the header layout, such as the
        // points row and cb_voucher. The listeners below need this step first.
        InjectUtil.inject(this, view);
        mAdapter.setHeaderView(view);
        rv_list.setAdapter(mAdapter);

        // The two buttons sit apart, so each one unchecks the other by hand. The resulting uncheck
        // event is ignored, which ends the chain.
        cb_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_voucher.setChecked(false);
                    refreshView();
                }
            }
        });
        cb_voucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_integral.setChecked(false);
                    refreshView();
                }
            }
        });

        // Entries are clamped in order against the user's points, the available points and then
        // the product limit. Each setText runs this watcher again with the new value. For example,
        // with 500, 300 and 200 as those limits, typing 600 becomes 500, then 300, then 200, which
        // passes all three checks.
        et_integral.addTextChangedListener(new DefaultTextWatcher(et_integral) {
            @Override
            public void afterTextChanged(EditText mText, Editable s) {
                super.afterTextChanged(mText, s);
                String text = mText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    int integral = Integer.valueOf(text);
                    if (integral > mData.integral) {
                        UIUtil.showShortToast("积分使用不能超过用户积分上限");
                        et_integral.setText("" + mData.integral);
                        et_integral.setSelection(("" + mData.integral).length());
                        ViewUtil.hideSoftInput(et_integral);
                    } else if (integral > mData.availableIntegral) {
                        UIUtil.showShortToast("积分使用上限为:" + mData.availableIntegral);
                        et_integral.setText("" + mData.availableIntegral);
                        et_integral.setSelection(("" + mData.availableIntegral).length());
                        ViewUtil.hideSoftInput(et_integral);
                    } else if (integral > mMaxIntegral) {
                        UIUtil.showShortToast("积分使用不能超过商品的上限");
                        et_integral.setText("" + mMaxIntegral);
                        et_integral.setSelection(("" + mMaxIntegral).length());
                        ViewUtil.hideSoftInput(et_integral);
                    }
                }
                // Runs after every change, including each nested clamp, so the labels follow the
                // final value.
                refreshIntegral();
            }
        });

        // setChecked(true) fires the listener above, which runs refreshView with the right option
        // active.
        if (mVoucher != null) {
            cb_voucher.setChecked(true);
        } else {
            cb_integral.setChecked(true);
        }
        if (mIntegral > 0) {
            // Set after the listeners exist, so the watcher clamps the preset like any typed
            // value.
            et_integral.setText("" + mIntegral);
        }
    }

    private void refreshView() {
        refreshIntegral();
        refreshVoucher();
    }

    /**
     * Only the colours, icon and field state depend on cb_integral; the totals below are always
     * updated.
     */
    private void refreshIntegral() {
        if (cb_integral.isChecked()) {
            int blackColor = UIUtil.getColor(R.color.color_text_black_normal);
            int blueColor = UIUtil.getColor(R.color.color_text_blue_normal);
            tv_integral1.setTextColor(blackColor);
            tv_integral2.setTextColor(blackColor);
            tv_integral3.setTextColor(blackColor);
            tv_integral4.setTextColor(blackColor);
            tv_integral5.setTextColor(blackColor);
            tv_integral6.setTextColor(blackColor);
            tv_integral7.setTextColor(blackColor);
            tv_integral8.setTextColor(blackColor);
            tv_integral.setTextColor(blueColor);
            et_integral.setTextColor(blackColor);
            tv_integral_use.setTextColor(blueColor);
            tv_integral_rate.setTextColor(blueColor);
            iv_icon.setImageResource(R.mipmap.ic_pay_integral_selected);
            et_integral.setEnabled(true);
        } else {
            int grayColor = UIUtil.getColor(R.color.color_text_gray_normal);
            tv_integral1.setTextColor(grayColor);
            tv_integral2.setTextColor(grayColor);
            tv_integral3.setTextColor(grayColor);
            tv_integral4.setTextColor(grayColor);
            tv_integral5.setTextColor(grayColor);
            tv_integral6.setTextColor(grayColor);
            tv_integral7.setTextColor(grayColor);
            tv_integral8.setTextColor(grayColor);
            tv_integral.setTextColor(grayColor);
            et_integral.setTextColor(grayColor);
            tv_integral_use.setTextColor(grayColor);
            tv_integral_rate.setTextColor(grayColor);
            iv_icon.setImageResource(R.mipmap.ic_pay_integral);
            et_integral.setEnabled(false);
        }
        tv_integral.setText("" + mData.integral);

        Editable text = et_integral.getText();
        if (TextUtils.isEmpty(text)) {
            tv_integral_use.setText("--");
            tv_integral_rate.setText("--");
        } else {
            int integral = Integer.valueOf(text.toString());
            tv_integral_use.setText(text);

            // Points divided by the rate, kept to two decimals and rounded down. For example, 1239
            // points at rate 100 gives 12.39, and at rate 1000 gives 1.23.
            BigDecimal bigDecimal = new BigDecimal(integral).divide(new BigDecimal(mData.integralExchangeRate), 2, RoundingMode.DOWN);
            // The "0.00" pattern always shows two decimals, so 5 shows as 5.00.
            DecimalFormat df = new DecimalFormat("0.00");
            tv_integral_rate.setText(df.format(bigDecimal.doubleValue()));
        }
    }

    private void refreshVoucher() {
        // The flag is set before the list is handed over, so rows drawn from it use the current
        // mode.
        mAdapter.setCanChoose(cb_voucher.isChecked());
        mAdapter.setData(mData.vouchers);
    }

    /**
     * 选择优惠劵或者是积分
     */
    private void onSubmitClick() {
        // On any failed check a toast is shown and the screen stays open with no result set.
        Intent intent = new Intent();
        if (cb_integral.isChecked()) {
            String text = et_integral.getText().toString();
            int integral = 0; // 输入的积分
            if (!TextUtils.isEmpty(text)) {
                integral = Integer.valueOf(text);
            }
            // An empty field counts as 0 and gets the same prompt.
            if (integral <= 0) {
                UIUtil.showShortToast("请输入使用的积分数量");
            } else if (integral > mData.availableIntegral) {
                UIUtil.showShortToast("使用的积分数量超过限制, 请重新输入");
            } else {
                intent.putExtra("integral", integral);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (cb_voucher.isChecked()) {
            WalletInfo.Voucher voucher = null;
            List<WalletInfo.Voucher> data = mAdapter.getData();
            // If more than one voucher is flagged, the last one in the list is returned.
            for (WalletInfo.Voucher v : data) {
                if (v.isSelected) {
                    voucher = v;
                }
            }
            if (voucher == null) {
                UIUtil.showShortToast("请选择优惠券");
            } else {
                intent.putExtra("voucher", JsonUtil.toJson(voucher));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // Reached only when neither option is checked.
            UIUtil.showShortToast("请使用积分或优惠劵");
        }
    }
}
