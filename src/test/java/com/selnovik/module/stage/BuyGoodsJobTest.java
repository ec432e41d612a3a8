/*
 * Tests buying goods from a stage's shop. It covers filling the cart, the pay screen's price after
 * points or a voucher and then the balance, and the wallet screen that chooses between them. It
 * also covers paying through the balance, WeChat and Alipay. The stub server is reset before each
 * test, and login sends a LoginProtocol and stores the returned user. Robolectric does not deliver
 * results between activities, so back passes the finished screen's result to its starter and
 * settles before checks.
 */
package com.selnovik.module.stage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.model.BeforePayInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.module.mine.MyOrderListActivity;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import server.Editor;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class BuyGoodsJobTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Logs in without the login screen, using a fixed password, and stores the returned user data
     * under USER_INFO for the screens to read.
     */
    private static void login(String phone) {
        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = phone;
        param.password = "123456";
        LoginProtocol login = new LoginProtocol();
        login.setParam(param);
        Screens.send(login);
        StoreManager.getInstance().put(StoreManager.USER_INFO, login.getResult().data);
    }

    /** The stage's shop with the goods at the given rows put in the cart, and its pay screen. */
    private static PayActivity cart(StageDetailActivity stage, int... rows) {
        RecyclerView goods = (RecyclerView) stage.findViewById(R.id.rv_list);
        for (int row : rows) {
            StageTabJobTest.row(goods, row).performClick();
        }
        // The cart count must equal the number of rows clicked; for example, rows 0 and 3 give
        // "2".
        assertEquals(rows.length + "", text(stage, R.id.tv_count));
        Screens.click(stage, R.id.tv_go_pay);
        return Screens.next(stage, PayActivity.class);
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // The finished screen's own intent addresses the result, with the code and data it set.
        shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Screens.settle();
    }

    @Test
    public void anOrderTheWalletCoversIsPaidAndListed() {
        login("13800000001");
        StageDetailActivity stage = Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L));
        PayActivity pay = cart(stage, 0, 3);
        // The user's wallet balance is 50.
        assertEquals("剩余50.0元", text(pay, R.id.tv_balance));

        Screens.click(pay, R.id.fl_integral);
        WalletActivity wallet = Screens.next(pay, WalletActivity.class);
        ((EditText) wallet.findViewById(R.id.et_integral)).setText("500");
        ((ViewGroup) wallet.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        back(wallet, pay);
        // 500 points at 100 a yuan take 5.00 off.
        assertEquals("抵扣5.00元", text(pay, R.id.tv_integral));
        // The balance is on from the start, so the 34 left of 39 after points is all covered and
        // nothing is left to pay.
        assertEquals("￥0.0", text(pay, R.id.tv_item_price));
        // opened again, the wallet shows the points chosen
        Screens.click(pay, R.id.fl_integral);
        assertEquals("500", text(Screens.next(pay, WalletActivity.class), R.id.et_integral));

        // The wallet covers the whole order, so submitting pays at once. The result back to the
        // stage empties the cart and opens the order list.
        Screens.click(pay, R.id.tv_submit);
        back(pay, stage);
        assertEquals("0", text(stage, R.id.tv_count));
        MyOrderListActivity orders = Screens.next(stage, MyOrderListActivity.class);
        View row = StageTabJobTest.row((RecyclerView) orders.findViewById(R.id.rv_list), 0);
        assertEquals("未取货", text(row, R.id.tv_order_status));
        // Rows 0 and 3 make two items totalling 39.
        assertEquals("共2件商品 合计:￥39.0元", text(row, R.id.tv_order_price));
        // 39 less 5 from the points is taken from the balance
        WalletInfo left = StoreManager.getInstance().get(StoreManager.WALLET_INFO, WalletInfo.class);
        // 50 less (39 − 5) leaves 16, and the 500 points are spent.
        assertEquals(16, left.balance, 0.001);
        assertEquals(0, left.integral);
    }

    /** Opens the wallet from the pay screen, lets the choice be made there and confirms it. */
    private static void choose(PayActivity pay, String integral, int voucherRow) {
        Screens.click(pay, R.id.fl_integral);
        WalletActivity wallet = Screens.next(pay, WalletActivity.class);
        if (integral != null) {
            ((EditText) wallet.findViewById(R.id.et_integral)).setText(integral);
        } else {
            wallet.findViewById(R.id.cb_voucher).performClick();
            StageTabJobTest.row((RecyclerView) wallet.findViewById(R.id.rv_list), voucherRow)
                    .findViewById(R.id.cb_choose).performClick();
        }
        ((ViewGroup) wallet.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        back(wallet, pay);
    }

    @Test
    public void thePriceTakesThePointsOrTheVoucherAndThenTheBalance() {
        login("13800000001");
        StageDetailActivity stage = Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L));
        // Rows 0 and 1 cost 36 and 58, 94 in all.
        PayActivity pay = cart(stage, 0, 1);
        // 36 + 58, the balance of 50 taken at once
        assertEquals("￥44.0", text(pay, R.id.tv_item_price));
        Screens.click(pay, R.id.cb_balance);
        // Clicking cb_balance turns the balance off, showing the full 94.
        assertEquals("￥94.0", text(pay, R.id.tv_item_price));

        // more points than the user has are cut to the 500 held: 5 yuan at 100 a yuan
        choose(pay, "600", 0);
        assertEquals("积分使用不能超过用户积分上限", ShadowToast.getTextOfLatestToast());
        // After the 600 is cut to 500, 5 yuan comes off: 94 − 5 = 89, with the balance still off.
        assertEquals("￥89.0", text(pay, R.id.tv_item_price));
        // a voucher instead of the points: the 20 yuan one
        choose(pay, null, 2);
        assertEquals("20.0元优惠劵", text(pay, R.id.tv_integral));
        // The voucher replaces the points: 94 − 20 = 74.
        assertEquals("￥74.0", text(pay, R.id.tv_item_price));
        Screens.click(pay, R.id.cb_balance);
        // With the balance back on, 74 − 50 leaves 24.
        assertEquals("￥24.0", text(pay, R.id.tv_item_price));
    }

    /** A finger's tap at the middle of the laid-out view (performClick would pass over a disabled view). */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later, at the view's centre. The view must already be laid out,
        // since a zero size would put the touch at its corner.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        Screens.settle();
    }

    @Test
    public void aVoucherRowIsPickedByATapOnlyWhileVouchersAreChosen() {
        login("13800000001");
        StageDetailActivity stage = Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L));
        PayActivity pay = cart(stage, 0, 1);
        Screens.click(pay, R.id.fl_integral);
        WalletActivity wallet = Screens.next(pay, WalletActivity.class);
        RecyclerView vouchers = (RecyclerView) wallet.findViewById(R.id.rv_list);
        // points are chosen: the grey voucher rows take no pick
        tap(StageTabJobTest.row(vouchers, 2));
        assertFalse(((RadioButton) StageTabJobTest.row(vouchers, 2).findViewById(R.id.cb_choose)).isChecked());
        wallet.findViewById(R.id.cb_voucher).performClick();
        tap(StageTabJobTest.row(vouchers, 2));
        assertTrue(((RadioButton) StageTabJobTest.row(vouchers, 2).findViewById(R.id.cb_choose)).isChecked());
        ((ViewGroup) wallet.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        back(wallet, pay);
        assertEquals("20.0元优惠劵", text(pay, R.id.tv_integral));
    }

    @Test
    public void pointsAtARateOfThreeAreWorthWholeCents() {
        // Builds the pay info by hand and passes it as JSON with a price of 50, so the wallet
        // opens without the pay screen.
        BeforePayInfo info = new BeforePayInfo();
        info.integral = 500;
        info.availableIntegral = 500;
        info.supportIntegral = true;
        info.integralExchangeRate = 3;
        WalletActivity wallet = Screens.open(WalletActivity.class, new Intent()
                .putExtra("BeforePayInfo", JsonUtil.toJson(info)).putExtra("price", 50.0));
        // at 3 points a yuan, 100 points are worth 33.33, cut to the cent as the server counts them
        ((EditText) wallet.findViewById(R.id.et_integral)).setText("100");
        // 100 ÷ 3 = 33.333…, cut to 33.33, not rounded.
        assertEquals("33.33", text(wallet, R.id.tv_integral_rate));

        // the pay screen takes them off the price the same way
        Editor.set("pay", "integralExchangeRate", 3);
        login("13800000001");
        PayActivity pay = cart(Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L)), 0, 1);
        choose(pay, "100", 0);
        // Points give 94 − 33.33 = 60.67, then the balance of 50 leaves 10.67 to pay.
        assertEquals("抵扣33.33元", text(pay, R.id.tv_integral));
        // 94 less 33.33, then the balance of 50
        assertEquals("￥10.67", text(pay, R.id.tv_item_price));
    }

    @Test
    public void aCommaForTheDecimalPointStillPricesAndOrders() {
        Locale old = Locale.getDefault();
        // The German locale writes decimals with a comma. The finally block restores the default
        // so later tests format as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            login("13800000001");
            StageDetailActivity stage = Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L));
            PayActivity pay = cart(stage, 0, 3);
            // 39, taken from the balance of 50
            assertEquals("￥0.0", text(pay, R.id.tv_item_price));
            Screens.click(pay, R.id.fl_integral);
            // The price reaches the wallet as the double 39.0, not as locale-formatted text.
            assertEquals(39.0, Screens.next(pay, WalletActivity.class).getIntent().getDoubleExtra("price", 0), 0);
            Screens.click(pay, R.id.tv_submit);
            // Submitting still succeeds and asks the stage to open the order list.
            assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("gotoOrderList", false));
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * Submitting opens the payment dialog. The option view chosen, then tv_pay, starts that
     * payment, and settle lets the response be handled.
     */
    private static void payBy(PayActivity pay, int option) {
        Screens.click(pay, R.id.tv_submit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.tv_pay).performClick();
        Screens.settle();
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() {
        Screens.login("13900075004");
        StageDetailActivity stage = Screens.open(StageDetailActivity.class, new Intent().putExtra("id", 1L));
        PayActivity pay = cart(stage, 2);
        // This user's pay screen hides the balance, so the full 25 is due.
        assertEquals(View.GONE, pay.findViewById(R.id.fl_balance).getVisibility());
        assertEquals("￥25.0", text(pay, R.id.tv_item_price));
        // Makes WeChat report as installed and fixes the Alipay result. The finally block restores
        // both, so other tests see the defaults.
        WXAPIFactory.setInstalled(true);
        PayTask.setResult("resultStatus={9000};result={success=\"true\"}");
        try {
            // WeChat takes the request; its answer comes back through WXPayEntryActivity
            payBy(pay, R.id.ll_wixin);
            // Opens the entry activity directly with error code 0, standing in for WeChat's
            // answer.
            Screens.open(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
            Screens.settle();
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            // Clears the last toast so the Alipay wait below cannot match the WeChat one.
            ShadowToast.reset();
            payBy(pay, R.id.ll_zhifubao);
            // The Alipay result is handled later, so the test waits for its toast instead of
            // asserting at once.
            Screens.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            WXAPIFactory.setInstalled(false);
            PayTask.setResult("memo={支付宝不可用};result={}");
        }
        // Neither payment closes the pay screen. The two orders, one per attempt, are both listed
        // as unpaid.
        assertFalse(pay.isFinishing());
        MyOrderListActivity orders = Screens.open(MyOrderListActivity.class, null);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.rv_list);
        assertEquals("未支付", text(StageTabJobTest.row(list, 0), R.id.tv_order_status));
        assertEquals("未支付", text(StageTabJobTest.row(list, 1), R.id.tv_order_status));
    }
}
