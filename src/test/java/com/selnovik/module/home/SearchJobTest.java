/*
 * Exercises search from Home against the stub server: the search screen opens, a hot key is
 * tapped, a keyword is typed, and results open the hotel, scenic spot and restaurant detail
 * screens, after which the keyword is expected in history. The second test checks that a reply for
 * a keyword that has since been replaced adds no rows. After each input both tests idle the main
 * looper before expecting results. setUp starts the stub server and resets screens before each
 * test.
 */
package com.selnovik.module.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.module.MainActivity;
import com.selnovik.module.home.search.SearchActivity;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Search from the home page's search box: hot keys, history, results leading to their details. */
@RunWith(AppRunner.class)
public class SearchJobTest {

    @Before
    public void setUp() {
        server.StubServer.start();
        Screens.fresh();
    }

    /** Clicks the index-th result row and checks the detail screen it opens. */
    private static void openResult(SearchActivity search, int index, Class<?> screen, long id) {
        // index counts the list's child views; the clickable content is the first child inside
        // each row's frame.
        View row = ((ViewGroup) search.findViewById(R.id.rv_list)).getChildAt(index);
        ((ViewGroup) row).getChildAt(0).performClick();
        // The started intent must carry the result's id as a long extra; 0 is the default used
        // when the extra is missing.
        assertEquals(id, HomePageJobTest.started(search, screen).getLongExtra("id", 0));
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // Idles 200 ms of main-looper time after the text changes and then settles; the second
        // test shows that 100 ms is not enough to produce results.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Screens.settle();
    }

    @Test
    public void hotKeyFindsPlacesAndIsKeptInHistory() {
        MainActivity main = Screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.click(main, R.id.tv_search);
        SearchActivity search = Screens.next(main, SearchActivity.class);
        // A fresh start has no history, so the history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.gll_search_hot_container);
        // The stub server supplies four hot keys, and the next step taps the one at index 2.
        assertEquals(4, hot.getChildCount());

        // 跑马山: the hotel below it and the mountain itself
        hot.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Screens.settle();
        // Order matters here: row 0 is hotel 3 and row 1 is scenic spot 3.
        openResult(search, 0, HotelDetailActivity.class, 3);
        openResult(search, 1, SceneSpotDetailActivity.class, 3);
        type(search, "雅鱼");
        openResult(search, 0, RestaurantDetailActivity.class, 1);

        // A new SearchActivity reads the history again; the typed keyword is expected at child 1
        // of the history container.
        SearchActivity again = Screens.open(SearchActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_search_history).getVisibility());
        ViewGroup history = (ViewGroup) again.findViewById(R.id.lll_search_history_container);
        assertEquals("雅鱼", ((TextView) history.getChildAt(1)).getText().toString());
    }

    @Test
    public void aLateReplyForAReplacedKeywordAddsNoRows() {
        SearchActivity search = Screens.open(SearchActivity.class, new Intent());
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("跑马山");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // its reply waits while the user types another keyword, and comes before that search goes out
        Screens.answered();
        box.setText("雅鱼");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerViewAdapter results = (RecyclerViewAdapter) ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter();
        // After only 100 ms there are still no rows, so the stale reply for the first keyword
        // added nothing.
        assertEquals(0, results.getData().size());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Screens.settle();
        // Once the second keyword has had its full wait and settled, exactly one row is shown for
        // it.
        assertEquals(1, results.getData().size());
    }
}
