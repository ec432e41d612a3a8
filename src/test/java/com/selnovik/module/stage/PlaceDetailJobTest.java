/*
 * Drives the hotel, restaurant and scene-spot detail screens against freshly reset StubServer data
 * after a login. It checks the fields each screen shows, the picture and dial intents its taps
 * start, and the favourite and share toasts. favouriteAndShare runs the same sequence on each
 * screen: favourite twice, share, send the chooser result, share again. Its second taps depend on
 * state left by the first. The second test opens place 99 and checks that no tap on any of the
 * three screens starts an activity.
 */
package com.selnovik.module.stage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.view.View;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.module.picture.PictureDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PlaceDetailJobTest {

    /**
     * Casts the found view to TextView, so an id of another view type throws ClassCastException,
     * and an id absent from the layout fails with NullPointerException because findViewById
     * returns null.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Favourites and shares the open place (the code keeps its share button hidden but wired). */
    private static void favouriteAndShare(Activity a) throws Exception {
        Screens.click(a, R.id.iv_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The second tap on the same place must give 已经收藏了 rather than 收藏成功 again, so the first
        // tap's favourite has to be kept somewhere the screen checks.
        Screens.click(a, R.id.iv_favorite);
        assertEquals("已经收藏了", ShadowToast.getTextOfLatestToast());
        Screens.click(a, R.id.iv_share);
        // The share tap starts a chooser, not the share target itself; the intent it wraps under
        // EXTRA_INTENT carries a "/page/share-" link in EXTRA_TEXT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/page/share-"));
        ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)).sendIntent(a, 0, new Intent(), null, null);
        // Lets the screen handle the chooser result sent just above before the second share tap,
        // which must then toast 已经分享了.
        Screens.settle();
        Screens.click(a, R.id.iv_share);
        assertEquals("已经分享了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotelRestaurantAndSceneSpotShowTheirPicturesAndAreKept() throws Exception {
        // Reloading the server data keeps favourites from earlier tests from turning the first
        // favourite tap into 已经收藏了.
        StubServer.reset();
        Screens.login("13900075003");
        // One intent with id 1 is reused for all three screens, so each shows its own place 1.
        Intent intent = new Intent().putExtra("id", 1L);

        HotelDetailActivity hotel = Screens.open(HotelDetailActivity.class, intent);
        assertEquals("雨城区青衣江路1号", text(hotel, R.id.tv_address));
        ListLinearLayout rooms = (ListLinearLayout) hotel.findViewById(R.id.ll_room_layout);
        // Hotel 1's rooms are the child views of the ListLinearLayout, two of them here.
        assertEquals(2, rooms.getChildCount());
        View room = rooms.getChildAt(0);
        assertEquals("江景大床房", ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        room.findViewById(R.id.iv_icon).performClick();
        // the room's cover first, then its pictures
        List<String> urls = shadowOf(hotel).getNextStartedActivity().getStringArrayListExtra("urls");
        assertEquals(2, urls.size());
        favouriteAndShare(hotel);

        RestaurantDetailActivity food = Screens.open(RestaurantDetailActivity.class, intent);
        assertEquals("营业时间: 10:00-21:00", text(food, R.id.tv_time));
        Screens.click(food, R.id.iv_photo2);
        Intent photo = shadowOf(food).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), photo.getComponent().getClassName());
        // The second photo slot opens PictureDetailActivity with a single "url" extra, unlike the
        // room icon's "urls" list.
        assertTrue(photo.getStringExtra("url").endsWith("/pic/food1-b.png"));
        // the call hands the dialer the number alone, not the label's "联系电话: "
        ComponentName dialer = new ComponentName("dialer", "dialer.Dial");
        // Registers an activity in the shadow package manager whose filter matches ACTION_DIAL
        // with a tel: URI in the default category, so resolving the dial intent finds a match.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(food.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(food.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        Screens.click(food, R.id.tv_contact);
        assertEquals("tel:0835-2230001", shadowOf(food).getNextStartedActivity().getDataString());
        favouriteAndShare(food);

        SceneSpotDetailActivity spot = Screens.open(SceneSpotDetailActivity.class, intent);
        // The price is shown with a fullwidth yen sign and the 元 suffix, and 110 prints as 110.0.
        assertEquals("门票价格: ￥110.0元", text(spot, R.id.tv_price));
        Screens.click(spot, R.id.iv_photo1);
        assertTrue(shadowOf(spot).getNextStartedActivity().getStringExtra("url").endsWith("/pic/spot1-a.png"));
        favouriteAndShare(spot);

        // the server keeps the favourite: opened again, the place is already a favourite
        Screens.click(Screens.open(HotelDetailActivity.class, intent), R.id.iv_favorite);
        assertEquals("已经收藏了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceThatDidNotLoadTakesTapsOnItsButtonsAndPhotos() {
        StubServer.reset();
        Screens.login("13900075006");
        // the server has no place 99: each screen shows no data, and a tap finds nothing to favourite, share or show
        Intent intent = new Intent().putExtra("id", 99L);
        Activity[] places = {Screens.open(HotelDetailActivity.class, intent),
                Screens.open(RestaurantDetailActivity.class, intent), Screens.open(SceneSpotDetailActivity.class, intent)};
        for (Activity a : places) {
            // With no data for id 99, each screen shows its no-data layout.
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_load_nodate).getVisibility());
            Screens.click(a, R.id.iv_favorite);
            Screens.click(a, R.id.iv_share);
            // findViewById gives null on a screen whose layout has no iv_photo1, so the photo tap
            // is skipped there.
            if (a.findViewById(R.id.iv_photo1) != null) {
                Screens.click(a, R.id.iv_photo1);
            }
            // Null means none of the taps on this screen started an activity, not even the share
            // chooser; toasts are not checked here.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
