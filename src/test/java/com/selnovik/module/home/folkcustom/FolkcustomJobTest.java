/*
 * Checks the folk-custom flow for the selected town: the list shows the one custom for that town,
 * tapping its image opens the detail, and clicking the faith tab changes which part of the detail
 * is visible. Screens are reset and the town is set on MapManager's shared location info before
 * the list is opened, because the list is expected to use that town.
 */
package com.selnovik.module.home.folkcustom;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppRunner.class)
public class FolkcustomJobTest {

    /**
     * The detail keeps its parts as children of one container; this returns the first visible
     * child and fails the test if none is visible.
     */
    private static View shown(FolkcustomDetailActivity detail) {
        ViewGroup content = (ViewGroup) detail.findViewById(R.id.fl_content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no part shown");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void townsCustomsOpenWithTheirParts() {
        Screens.fresh();
        LocationInfo info = MapManager.getInstance().getLocationInfo();
        // town and selectedTown are both set to the same value, so the screen matches whichever
        // one it reads.
        info.town = "康定市";
        info.selectedTown = "康定市";
        FolkcustomActivity activity = Screens.open(FolkcustomActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("藏族", text(row, R.id.tv_item_title));
        row.findViewById(R.id.iv_item).performClick();
        FolkcustomDetailActivity detail = Screens.next(activity, FolkcustomDetailActivity.class);
        assertEquals("藏族", text(detail.getWindow().getDecorView(), R.id.tv_title_text));
        // The customs part is the one shown before any click.
        assertEquals("风俗", text(shown(detail), R.id.tv_title));
        assertEquals("藏族的习俗介绍。", text(shown(detail), R.id.tv_content));
        Screens.click(detail, R.id.tv_faith);
        assertEquals("信仰", text(shown(detail), R.id.tv_title));
        assertEquals("藏族的信仰介绍。", text(shown(detail), R.id.tv_content));
        // The faith part has its own image pager; its frame is visible and holds one image.
        ViewPager pager = (ViewPager) shown(detail).findViewById(R.id.vp_images);
        assertEquals(View.VISIBLE, shown(detail).findViewById(R.id.fl_images).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
    }
}
