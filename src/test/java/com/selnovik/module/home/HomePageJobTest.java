/*
 * Opens MainActivity against the local test server and checks the home page's sections and the
 * screens they lead to. setUp starts the server, resets app state, and clears both the located and
 * the user-selected town, so the header shows the city asserted below. layOut, started and text
 * are helpers that LocateJobTest also uses. A very tall exact layout binds every list row, started
 * pops the next started intent and checks its target, and text reads a TextView. The second test
 * adds data through Editor to check the five-slot limit of the centre section.
 */
package com.selnovik.module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.module.MainActivity;
import com.selnovik.module.home.folkcustom.FolkcustomActivity;
import com.selnovik.module.home.folkcustom.FolkcustomDetailActivity;
import com.selnovik.module.home.help.HelpActivity;
import com.selnovik.module.home.journey.JourneyActivity;
import com.selnovik.module.home.raider.RaiderActivity;
import com.selnovik.module.home.weathertraffic.WeatherTrafficActivity;
import com.selnovik.module.home.welfare.WelfareActivity;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.Editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home page: city header, banner, five recommended pictures, the paged list and the tiles. */
@RunWith(AppRunner.class)
public class HomePageJobTest {
    /**
     * The test server's base URL from a system property; the expected image and page URLs below
     * are built on it.
     */
    private static final String BASE = System.getProperty("selnovik.baseUrl");

    @Before
    public void setUp() {
        server.StubServer.start();
        Screens.fresh();
        // Both town sources are cleared, so the header falls back to the city asserted in the
        // first test.
        MapManager.getInstance().getLocationInfo().town = "";
        MapManager.getInstance().setUserSelectedTown("");
    }

    /** Lays the list out tall enough to bind all its rows (and so reach its load-more footer). */
    static RecyclerView layOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // 20000 pixels high, so every row and the load-more footer are laid out and bound, which
        // also makes the list ask for its next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    static Intent started(Activity activity, Class<?> clazz) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsItsSectionsAndOpensTheirScreens() {
        MainActivity main = Screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("成都市", text(main, R.id.tv_city));
        RecyclerView list = layOut(main, R.id.rv_list);

        // the banner page of the first entry opens its link
        ViewGroup looper = (ViewGroup) ((ViewGroup) main.findViewById(R.id.fl_pager_container)).getChildAt(0);
        ViewGroup pager = (ViewGroup) looper.getChildAt(0);
        // The banner pager can hold several pages. The page bound to banner1.png is found through
        // the holder kept in each page's tag, and its first child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((BaseHolder) pager.getChildAt(i).getTag()).getData().equals(BASE + "pic/banner1.png")) {
                ((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        assertEquals(BASE + "page/points", started(main, UrlActivity.class).getStringExtra("url"));

        // three recommended pictures, titled after their type; the other two slots hidden
        assertEquals("景点推荐", text(main, R.id.tv_image_title));
        // Only three pictures are served, so the fourth slot is hidden; tapping the second picture
        // opens scene spot 2.
        assertEquals("泸定桥", text(main, R.id.tv_photo2));
        assertEquals(View.GONE, main.findViewById(R.id.iv_photo4).getVisibility());
        main.findViewById(R.id.iv_photo2).performClick();
        assertEquals(2, started(main, SceneSpotDetailActivity.class).getLongExtra("id", 0));

        // the list: first page of ten, the second (short) one loaded at the end
        assertEquals("住宿推荐", text(main, R.id.tv_list_title));
        // Settling lets the second-page load, started when the tall layout reached the footer,
        // finish: ten items from the first page plus one from the short second page gives 11.
        Screens.settle();
        assertEquals(11, ((HomeAdapter) list.getAdapter()).getData().size());
        // the short page ended the paging: reaching the end again asks for nothing more
        layOut(main, R.id.rv_list);
        Screens.settle();
        assertEquals(11, ((HomeAdapter) list.getAdapter()).getData().size());
        View last = layOut(main, R.id.rv_list).getChildAt(11);
        assertEquals("藏族", ((TextView) last.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("康定的民俗", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
        ((ViewGroup) last).getChildAt(0).performClick();
        assertEquals(1, started(main, FolkcustomDetailActivity.class).getLongExtra("id", 0));

        // Parallel arrays: tapping tiles[i] must start screens[i].
        int[] tiles = {R.id.rl_traffic, R.id.rl_rescue, R.id.rl_welfare, R.id.rl_guide, R.id.rl_photo, R.id.rl_custom};
        Class<?>[] screens = {WeatherTrafficActivity.class, HelpActivity.class, WelfareActivity.class,
                RaiderActivity.class, JourneyActivity.class, FolkcustomActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void aCentreSectionOfMoreThanFiveShowsTheFirstFive() {
        // Adds three more centre-recommended scene spots, ids 44 to 46 with orders 4 to 6, to the
        // three already served, giving six. The fifth slot must then be visible and show the
        // order-5 item.
        for (int i = 4; i <= 6; i++) {
            Editor.add("pageData", "{\"id\": " + (40 + i) + ", \"page\": \"index\", \"position\": \"centerRec\", "
                    + "\"sys\": \"app\", \"sourceType\": \"sceneSpot\", \"sourceId\": " + i + ", \"imageUrl\": \""
                    + BASE + "pic/spot" + i + ".png\", \"orders\": " + i + ", \"moreData\": \"景点" + i + "\"}");
        }
        MainActivity main = Screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("景点5", text(main, R.id.tv_photo5));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_photo5).getVisibility());
    }
}
