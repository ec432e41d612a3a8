/*
 * Exercises the user's list screens against data set up through protocol calls, not the UI. The
 * first test favourites item 1 of seven kinds and expects the collection to show them newest
 * first, each row opening its own screen. The second shares two items and places one order, then
 * checks the journey, raider, seek, share, order and wallet screens. send binds a parameter to a
 * protocol and sends it. opens checks a row's text and the screen its tap starts. count reads how
 * many items a list has loaded. shows searches a view tree for an exact text.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.picture.PictureDetailActivity;
import com.selnovik.module.seek.SeekDetailActivity;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;
import com.selnovik.model.BaseParam;
import com.selnovik.protocol.base.BaseProtocol;
import com.selnovik.protocol.login.LoginProtocol;
import com.selnovik.protocol.other.AddShareProtocol;
import com.selnovik.protocol.other.FavoriteProtocol;
import com.selnovik.protocol.other.OrderCreateProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MineListsJobTest {

    /**
     * Read once when the class loads. If the property is missing, concatenation in opens turns
     * null into the text null, and the prefix check fails.
     */
    private static final String BASE = System.getProperty("selnovik.baseUrl");

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void collectionShowsEveryKindAndEachRowOpensItsScreen() {
        Screens.login("13907600011");
        for (String kind : new String[]{"weatherTraffic", "hotel", "restaurant", "scene_spot", "seek", "journey", "raiders"}) {
            FavoriteProtocol.Param param = new FavoriteProtocol.Param();
            param.type = kind;
            // Every favourite uses sourceId 1, which is why opens expects id 1 on each detail
            // intent.
            param.sourceId = 1;
            send(new FavoriteProtocol(), param);
        }
        MyCollectActivity collect = Screens.open(MyCollectActivity.class, new Intent());
        // newest first: a text each row shows and the screen it opens
        Object[][] rows = {
                {"318骑行全攻略", RaiderDetailActivity.class},
                {"今天翻过了二郎山。", PictureDetailActivity.class},
                {"五月结伴骑行318", SeekDetailActivity.class},
                {"碧峰峡", SceneSpotDetailActivity.class},
                {"雅鱼馆", RestaurantDetailActivity.class},
                {"雅安雨城宾馆", HotelDetailActivity.class},
                {"路面湿滑，减速慢行。", PictureDetailActivity.class},
        };
        // The loaded count must equal the table length, so a kind that is missing or listed twice
        // fails here before any row is tapped.
        assertEquals(rows.length, count(collect));
        for (int i = 0; i < rows.length; i++) {
            opens(collect, Screens.row(collect, i), (String) rows[i][0], (Class<?>) rows[i][1]);
        }
    }

    @Test
    public void theUsersOwnListsShowTheirItemsAndOpenThem() {
        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = "13800000001";
        param.password = "123456";
        // Logs in through the protocol with the account LoginJobTest uses, whose wallet starts at
        // 50.0.
        send(new LoginProtocol(), param);
        for (String kind : new String[]{"seek", "hotel"}) {
            AddShareProtocol.Param share = new AddShareProtocol.Param();
            share.type = kind;
            share.sourceId = 1;
            // Both shares use sourceId 1, matching the id opens expects on the detail intents.
            send(new AddShareProtocol(), share);
        }
        // goods 1 (36 yuan) paid with the 10 yuan voucher and 26 of the balance
        OrderCreateProtocol.Param order = new OrderCreateProtocol.Param();
        order.orderStr = "{\"goods\":[{\"id\":1,\"count\":1}],\"vouchers\":{\"id\":1},\"payType\":0,"
                + "\"serviceStation\":1,\"money\":36.0,\"balance\":true}";
        send(new OrderCreateProtocol(), order);

        Activity journeys = Screens.open(MyJourneyActivity.class, new Intent());
        opens(journeys, Screens.row(journeys, 0), "今天翻过了二郎山。", PictureDetailActivity.class);
        Activity raiders = Screens.open(MyRaiderActivity.class, new Intent());
        opens(raiders, Screens.row(raiders, 0), "318骑行全攻略", RaiderDetailActivity.class);
        assertEquals("浏览数: 12", text(Screens.row(raiders, 0), R.id.tv_browse));
        Activity seeks = Screens.open(MySeekActivity.class, new Intent());
        opens(seeks, Screens.row(seeks, 0), "五月结伴骑行318", SeekDetailActivity.class);
        Activity shares = Screens.open(MyShareActivity.class, new Intent());
        opens(shares, Screens.row(shares, 0), "雅安雨城宾馆", HotelDetailActivity.class);
        opens(shares, Screens.row(shares, 1), "五月结伴骑行318", SeekDetailActivity.class);
        // Journeys, raiders and seeks must hold exactly one item each. Shares are not counted;
        // only their first two rows are checked.
        for (Activity list : new Activity[]{journeys, raiders, seeks}) {
            assertEquals(1, count(list));
        }

        Activity orders = Screens.open(MyOrderListActivity.class, new Intent());
        assertEquals(1, count(orders));
        View row = Screens.row(orders, 0);
        assertEquals("未取货", text(row, R.id.tv_order_status));
        // The total shows one decimal, 36.0, the same as the money sent in the order.
        assertEquals("共1件商品 合计:￥36.0元", text(row, R.id.tv_order_price));
        assertEquals("雅安藏茶", text(row, R.id.tv_name));
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM. The finally block restores it, so later
        // tests see the original even if the assert fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            // where a decimal comma is written, the total reads the same
            Activity german = Screens.open(MyOrderListActivity.class, new Intent());
            assertEquals("共1件商品 合计:￥36.0元", text(Screens.row(german, 0), R.id.tv_order_price));
        } finally {
            Locale.setDefault(locale);
        }

        Activity wallet = Screens.open(MyWalletActivity.class, new Intent());
        // 24.0 is the starting 50.0 less the 26 taken from the balance: 36 for goods 1, minus the
        // 10 voucher.
        assertEquals("24.0", text(wallet.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("500", text(wallet.getWindow().getDecorView(), R.id.tv_integral));
        // MineTabJobTest shows two vouchers for this account, and the order used one, leaving 1.
        assertEquals("1", text(wallet.getWindow().getDecorView(), R.id.tv_coupon));
        // Row 1 of the wallet list must contain this text anywhere in its view tree.
        assertTrue(shows(Screens.row(wallet, 1), "驿站商品通用"));
    }

    /**
     * The bound ties the parameter type to the protocol's own parameter type, so a mismatched pair
     * does not compile.
     */
    private static <P extends BaseParam> void send(BaseProtocol<P, ?> protocol, P param) {
        protocol.setParam(param);
        Screens.send(protocol);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the row shows the text and opens the screen: a detail of item 1 when the row is
     * tapped, or the picture viewer when its first picture is.
     */
    private static void opens(Activity from, View row, String text, Class<?> screen) {
        assertTrue(shows(row, text));
        (screen == PictureDetailActivity.class ? row.findViewById(R.id.iv_photo1) : row).performClick();
        // getNextStartedActivity removes the intent it returns, so each call checks the screen
        // started by its own tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (screen == PictureDetailActivity.class) {
            assertTrue(intent.getStringExtra("url").startsWith(BASE + "pic/"));
        } else {
            assertEquals(1L, intent.getLongExtra("id", 0));
        }
    }

    private static int count(Activity list) {
        // Counts the adapter's loaded data, not the attached views, so items scrolled off screen
        // still count.
        return ((LoadMoreAdapter<?>) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData().size();
    }

    /**
     * Depth-first search that returns true if this view is a TextView with exactly the text, or if
     * any descendant matches. For a view that is not a ViewGroup, the instanceof test in the loop
     * condition ends the loop before any cast.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
