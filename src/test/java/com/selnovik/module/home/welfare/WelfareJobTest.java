/*
 * Drives the welfare list for one town through a single scenario. It writes the town and selected
 * town on the shared MapManager location before WelfareActivity opens, so anything the screen
 * reads from them at start is already set. It then checks that scrolling to the last row loads
 * more items. Finally it follows the first row into WelfareDetailActivity and from its first
 * picture into PictureDetailActivity.
 */
package com.selnovik.module.home.welfare;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.model.LocationInfo;
import com.selnovik.model.WelfareInfo;
import com.selnovik.module.picture.PictureDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class WelfareJobTest {

    /**
     * Reads a TextView's text as a String. A view of another type fails the cast, and an id not
     * found in the tree gives a NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void townsWelfareIsPagedAndDetailShowsItsPictures() {
        Screens.fresh();
        LocationInfo info = MapManager.getInstance().getLocationInfo();
        info.town = "康定市";
        info.selectedTown = "康定市";
        WelfareActivity activity = Screens.open(WelfareActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        List<WelfareInfo> data = ((RecyclerViewAdapter) list.getAdapter()).getData();
        // data is the adapter's own list, kept from before the scroll. Loading the next page must
        // grow this same instance from 10 to 11, so an adapter that swapped in a new list would
        // leave this reference at 10.
        assertEquals(10, data.size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        assertEquals(11, data.size());
        assertEquals("老人义诊", data.get(10).title);

        // getChildAt counts attached views, not adapter positions, so the list is scrolled back to
        // the top before child 0 is read as the first item.
        list.scrollToPosition(0);
        Screens.settle();
        View first = list.getChildAt(0);
        assertEquals("高原助学行动", text(first, R.id.tv_des));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_status).getVisibility());
        first.findViewById(R.id.iv_icon).performClick();
        WelfareDetailActivity detail = Screens.next(activity, WelfareDetailActivity.class);
        assertEquals("高原助学行动", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("13900000001", text(detail.getWindow().getDecorView(), R.id.tv_contact));
        assertEquals("4月24日-6月23日", text(detail.getWindow().getDecorView(), R.id.tv_time));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_images);
        // The detail pager holds two pictures. Tapping the first must pass its own url and the
        // list of both urls to the viewer.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("url").endsWith("/pic/welfare1-a.png"));
        assertEquals(2, picture.getStringArrayListExtra("urls").size());
    }
}
