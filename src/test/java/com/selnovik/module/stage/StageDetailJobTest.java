/*
 * Opens the detail screen of stage 1 against reset StubServer data and walks through its sections.
 * It checks the map's marker and zoom, then the shop list shown first. Each of the scenery, hotel
 * and food tabs must open its own place screen with id 1 from its first row. Last, the story
 * section's image pager opens a picture. The sections are children of fl_right_content at fixed
 * indexes 0 to 4. Rows are read through StageTabJobTest.row, which lays a list out first.
 */
package com.selnovik.module.stage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.module.picture.PictureDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class StageDetailJobTest {

    /**
     * Takes any view rather than an activity, so it can read a text inside a list row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsListTheStagesPlacesAndOpenThem() {
        StubServer.reset();
        StageDetailActivity a = Screens.open(StageDetailActivity.class,
                new Intent().putExtra("id", 1L).putExtra("title", "雅安驿站"));
        // The MapView is the first child of the map container, and its BaiduMap keeps the overlays
        // and status that are checked.
        BaiduMap map = ((MapView) ((ViewGroup) a.findViewById(R.id.fl_stage_map_container)).getChildAt(0)).getMap();
        // A delta of 0 demands exactly 30.01 as the latitude of the first overlay.
        assertEquals(30.01, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 0);
        assertEquals(12, map.getMapStatus().zoom, 0);
        ViewGroup sections = (ViewGroup) a.findViewById(R.id.fl_right_content);

        // the shop is shown first: the stage's four goods
        RecyclerView goods = (RecyclerView) sections.getChildAt(0).findViewById(R.id.rv_list);
        assertEquals("雅安藏茶", text(StageTabJobTest.row(goods, 0), R.id.tv_name));
        // The adapter holds one item beyond the goods, so four goods give an item count of 5.
        assertEquals(4, goods.getAdapter().getItemCount() - 1);

        int[] tabs = {R.id.tv_scenery, R.id.tv_hotel, R.id.tv_food};
        String[] first = {"碧峰峡", "雅安雨城宾馆", "雅鱼馆"};
        Class<?>[] screens = {SceneSpotDetailActivity.class, HotelDetailActivity.class, RestaurantDetailActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            Screens.click(a, tabs[i]);
            // Tab i shows child i + 1 because child 0 is the shop section, which each tab tap must
            // hide.
            View section = sections.getChildAt(i + 1);
            assertEquals(View.VISIBLE, section.getVisibility());
            assertEquals(View.GONE, sections.getChildAt(0).getVisibility());
            View row = StageTabJobTest.row((RecyclerView) section.findViewById(R.id.rv_list), 0);
            assertEquals(first[i], text(row, R.id.tv_name));
            row.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The first row of each section is place 1, the same id the place detail screens were
            // tested with.
            assertEquals(1, next.getLongExtra("id", 0));
        }

        Screens.click(a, R.id.tv_story);
        View story = sections.getChildAt(4);
        assertTrue(text(story, R.id.tv_story).startsWith("雅安有三绝"));
        ViewPager images = (ViewPager) story.findViewById(R.id.vp_images);
        // ViewPager builds its page views when measured, so it is measured at 1080 by 600 before
        // its first page is tapped.
        images.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        images.getChildAt(0).performClick();
        Intent picture = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        // The tapped page opens PictureDetailActivity for the story's first image.
        assertTrue(picture.getStringExtra("url").endsWith("/pic/story1.png"));
    }
}
