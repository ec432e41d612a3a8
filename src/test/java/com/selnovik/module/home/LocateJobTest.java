/*
 * Drives LocateActivity against the local test server, opened either from the home city header or
 * directly. locatedIn writes the located town straight into MapManager's LocationInfo and clears
 * the user's choice, so each test starts from a known location. The first test checks the hot
 * towns, the letter index, the grouped list and a search pick whose result MainActivity shows. The
 * second checks that a location outside the supported towns cannot be picked. The third checks
 * that the list still fills when one request fails and the other is held back.
 */
package com.selnovik.module.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.model.LocationInfo;
import com.selnovik.module.MainActivity;
import com.selnovik.module.home.locate.LocateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a town from the home page's city header. */
@RunWith(AppRunner.class)
public class LocateJobTest {

    @Before
    public void setUp() {
        server.StubServer.start();
        Screens.fresh();
    }

    private static void locatedIn(String realTown, String town) {
        // Writes into the LocationInfo that MapManager.getInstance() returns, which the screens
        // opened afterwards read.
        LocationInfo info = MapManager.getInstance().getLocationInfo();
        info.realTown = realTown;
        info.town = town;
        MapManager.getInstance().setUserSelectedTown("");
    }

    @Test
    public void chosenTownIsShownOnHome() {
        locatedIn("理塘县", "理塘县");
        MainActivity main = Screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("理塘县", HomePageJobTest.text(main, R.id.tv_city));
        Screens.click(main, R.id.tv_city);
        LocateActivity locate = Screens.next(main, LocateActivity.class);

        assertEquals("理塘县", HomePageJobTest.text(locate, R.id.tv_locate));
        // Six hot towns are served.
        assertEquals(6, ((ViewGroup) locate.findViewById(R.id.gll_hot_city)).getChildCount());
        // the letter index (the list's rows have an ll_city too) and the list: letters, cities in each letter, towns, head
        RecyclerView all = (RecyclerView) locate.findViewById(R.id.rv_list);
        LinearLayout index = (LinearLayout) ((ViewGroup) all.getParent()).getChildAt(1);
        // Seven letters in the index. The list holds 7 letter rows, 8 city rows, 10 town rows and
        // 1 head row, 26 in all.
        assertEquals(7, index.getChildCount());
        assertEquals("B", ((TextView) index.getChildAt(0)).getText().toString());
        assertEquals(7 + 8 + 10 + 1, all.getAdapter().getItemCount());

        // the hot-town grid keeps within its padding, so each row's last town shows whole
        HomePageJobTest.layOut(locate, R.id.rv_list);
        ViewGroup hot = (ViewGroup) locate.findViewById(R.id.gll_hot_city);
        // The first hot town starts at the left padding, and the fourth, the last of its row, ends
        // within the right padding.
        assertEquals(hot.getPaddingLeft(), hot.getChildAt(0).getLeft());
        assertTrue(hot.getChildAt(3).getRight() <= hot.getWidth() - hot.getPaddingRight());
        // M in the index brings the M group's own row to the top, not the row before it
        assertEquals("M", Screens.tapIndex(index, "M", all));

        ((EditText) locate.findViewById(R.id.et_search)).setText("康定");
        // Searching for 康定 leaves one result; clicking it finishes LocateActivity with a result,
        // which the test hands to MainActivity through receiveResult.
        RecyclerView result = HomePageJobTest.layOut(locate, R.id.rv_result_list);
        assertEquals(1, result.getAdapter().getItemCount());
        ((ViewGroup) result.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(locate.isFinishing());
        shadowOf(main).receiveResult(locate.getIntent(), shadowOf(locate).getResultCode(),
                shadowOf(locate).getResultIntent());
        // The header now shows the picked town rather than the located one.
        assertEquals("康定市", HomePageJobTest.text(main, R.id.tv_city));
    }

    @Test
    public void locatedTownOutsideTheSupportedCannotBeChosen() {
        // An empty town with a non-empty realTown is the unsupported case: the location is named
        // but cannot be chosen.
        locatedIn("武侯区", "");
        LocateActivity locate = Screens.open(LocateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocateActivity.class));
        assertEquals("武侯区", HomePageJobTest.text(locate, R.id.tv_locate));
        Screens.click(locate, R.id.tv_locate);
        // Tapping the located town only shows this toast and leaves the screen open.
        assertEquals("当前定位不在支持范围内，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(locate.isFinishing());
    }

    @Test
    public void townsShowWhenOneOfTheTwoRequestsFailedFirst() {
        locatedIn("理塘县", "理塘县");
        // Each Editor call returns a Runnable that undoes it: hotBack restores town/get and
        // allGoesOn releases town/getAllTowns.
        Runnable hotBack = Editor.down("town/get");
        Runnable allGoesOn = Editor.hold("town/getAllTowns");
        try {
            final LocateActivity locate = Robolectric.buildActivity(LocateActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LocateActivity.class)).setup().get();
            // Waits for load state 2, then releases the held request; the state must move to 1 and
            // the full 26-row list must fill despite the earlier failure.
            Screens.waitUntil(() -> locate.getLoadState() == 2);
            allGoesOn.run();
            Screens.settle();
            assertEquals(1, locate.getLoadState());
            assertEquals(7 + 8 + 10 + 1, ((RecyclerView) locate.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        } finally {
            // Restores both endpoints even when an assertion fails, so later tests see a normally
            // answering server.
            allGoesOn.run();
            hotBack.run();
        }
    }
}
