/*
 * Tests the main screen's stage tab with a kept location near Kangding, once marked as served and
 * once not. It checks the map's markers, zoom and target. It also checks which taps open a stage,
 * the recommended list below the map and the banner link. open stores the location before
 * MainActivity opens and keeps that activity in mMain, where opened() reads its started intents.
 * row is shared with StageDetailJobTest.
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.model.LocationInfo;
import com.selnovik.module.MainActivity;
import com.selnovik.module.mine.UrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class StageTabJobTest {
    /**
     * Set by open; opened() reads it, so each test calls open before opened.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        // Reloads the server data before each test.
        StubServer.reset();
    }

    /** The stage tab, opened with the kept location at Kangding, served or not. */
    private View open(boolean support) {
        LocationInfo info = new LocationInfo();
        info.lat = 30.05;
        info.lon = 101.96;
        info.isSupport = support;
        // The location goes into StoreManager, and MapManager is initialised again, before
        // MainActivity opens, so the tab is built with this location.
        StoreManager.getInstance().put(StoreManager.LOCATION_INFO, info);
        MapManager.getInstance().init();
        mMain = Screens.open(MainActivity.class, null);
        return Screens.tab(mMain, MainActivity.TAB_STAGE);
    }

    private static BaiduMap map(View tab) {
        return ((MapView) ((ViewGroup) tab.findViewById(R.id.fl_stage_map_container)).getChildAt(0)).getMap();
    }

    /**
     * Drains every intent started so far and returns the last one, or null if none. Each call
     * empties the queue, so a later call only sees intents started after it.
     */
    private Intent opened() {
        ShadowActivity shadow = shadowOf(mMain);
        Intent last = null;
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The row's own view (inside the holder's frame), the list laid out first. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is laid out, so the list is measured and laid
        // out at 1080 by 1920 first. findViewHolderForAdapterPosition returns null for a position
        // with no laid-out holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    @Test
    public void stagesShowOnTheMapAndInTheListAndOpen() {
        View tab = open(true);
        BaiduMap map = map(tab);
        // eight stages and the user's position; a served place is shown near, at zoom 10
        assertEquals(9, map.getOverlays().size());
        // A served location gives zoom 10, centred on the kept latitude 30.05.
        assertEquals(10, map.getMapStatus().zoom, 0);
        assertEquals(30.05, map.getMapStatus().target.latitude, 0);
        for (Overlay o : map.getOverlays()) {
            assertTrue(o.isVisible());
        }
        // Drains the intents started while MainActivity opened, so the null check below only sees
        // the marker tap.
        opened();
        // Index 8, the last of nine overlays, is the user's position after the eight stages;
        // tapping it starts nothing.
        map.clickMarker((Marker) map.getOverlays().get(8));
        assertNull(opened());
        map.clickMarker((Marker) map.getOverlays().get(3));
        Intent stage = opened();
        assertEquals(StageDetailActivity.class.getName(), stage.getComponent().getClassName());
        // The marker at index 3 opens stage id 4.
        assertEquals(4, stage.getLongExtra("id", 0));

        // the recommended stages below the map
        assertEquals("驿站推荐", ((TextView) tab.findViewById(R.id.tv_bottom_title)).getText().toString());
        View row = row((RecyclerView) tab.findViewById(R.id.rv_list), 1);
        assertEquals("拉萨驿站", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        // Row 1, 拉萨驿站, opens stage 8, so the list's order is not the order of ids.
        assertEquals(8, opened().getLongExtra("id", 0));

        // the banner opens its link
        ViewGroup banner = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.fl_pager_container)).getChildAt(0);
        // The banner is the container's first child and holds the pager first; the tap goes to the
        // first child of the first page.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        Intent link = opened();
        assertEquals(UrlActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").endsWith("/page/stage-guide"));
    }

    @Test
    public void anUnservedPlaceIsShownFarWithOnlyTheMainStages() {
        BaiduMap map = map(open(false));
        // An unserved location gives zoom 5.
        assertEquals(5, map.getMapStatus().zoom, 0);
        // at zoom 5 a stage needs display 500: Tianquan, Litang, Batang and Bomi are hidden
        int shown = 0;
        for (Overlay o : map.getOverlays()) {
            shown += o.isVisible() ? 1 : 0;
        }
        // Nine overlays minus the four hidden stages leave 5 shown: four stages and the user's
        // position.
        assertEquals(5, shown);
        // zooming in to 6 lowers the bar to 200: only Batang (100) stays hidden
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(6).build()));
        // BaiduMap.setMapStatus calls the status listener the tab set synchronously, so visibility
        // is updated before these asserts; index 5 must stay hidden and index 4 must show.
        assertFalse(map.getOverlays().get(5).isVisible());
        assertTrue(map.getOverlays().get(4).isVisible());
    }
}
