/*
 * Tests weather and traffic reports for a logged-in user whose selected town is set before each
 * test. Segments load in pages, a segment expands into reports whose detail opens pictures, the
 * town drawer switches the list, an empty list reloads on pull, and a published report with
 * pictures comes first under its segment. Publishing is also checked for its validation order,
 * with one toast for each missing or invalid field. Helpers read the adapter's data directly for
 * counts and names, and find rows by their text rather than by position, because scrolling changes
 * which rows are laid out.
 */
package com.selnovik.module.home.weathertraffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.MapManager;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.model.WeatherTrafficInfoWrapper;
import com.selnovik.module.picture.PictureChooseActivity;
import com.selnovik.module.picture.PictureDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class WeatherTrafficJobTest {

    /**
     * Both texts pass the minimum-length checks; the validation test uses the first 24 characters
     * of WEATHER to make that check fail.
     */
    private static final String WEATHER = "午后开始下雪，能见度约两百米，山顶积雪较厚，气温还在下降。";
    private static final String TRAFFIC = "二郎山隧道口积雪结冰，车辆排队缓慢通行中，请带好防滑链。";

    @Before
    public void setUp() {
        Screens.fresh();
        Screens.login("13900020001");
        MapManager.getInstance().getLocationInfo().selectedTown = "天全县";
    }

    /**
     * Reads the adapter's backing list, so counts reflect the loaded data rather than the rows
     * laid out.
     */
    private static List<WeatherTrafficInfoWrapper> data(Activity activity) {
        return ((RecyclerViewAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    /** The row's own view (inside the holder's frame) whose view of that id shows the text. */
    private static View row(RecyclerView list, int id, String text) {
        // Searches only the laid-out children, so the row must be on screen; children without a
        // view of that id are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Lets the town drawer slide and the request it starts come back. */
    private static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Screens.settle();
    }

    /**
     * Sets one field, presses submit and checks the latest toast; values set by earlier calls are
     * kept, so the calls build on one another.
     */
    private static void submit(Activity publish, int id, String text, String toast) {
        ((EditText) publish.findViewById(id)).setText(text);
        Screens.click(publish, R.id.bt_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsArePagedTownsSwitchAndDetailShowsPictures() {
        WeatherTrafficActivity activity = Screens.open(WeatherTrafficActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_list);
        assertEquals(10, data(activity).size());
        assertEquals("飞仙关—天全", data(activity).get(0).name);

        // Scrolls so the target segment is among the laid-out children before it is looked up by
        // its text.
        list.scrollToPosition(4);
        Screens.settle();
        row(list, R.id.tv_segment, "康定—折多山").performClick();
        Screens.settle();
        // The expanded row is looked up again after settling, and its report container is read
        // from that fresh view.
        ViewGroup reports = (ViewGroup) row(list, R.id.tv_segment, "康定—折多山").findViewById(R.id.lll_multiple_weather);
        reports.getChildAt(0).performClick();
        WeatherTrafficDetailActivity detail = Screens.next(activity, WeatherTrafficDetailActivity.class);
        assertEquals("天气：晴朗    温度：8°C", ((TextView) detail.findViewById(R.id.tv_weather_des)).getText().toString());
        // There are two pictures, so the third slot is hidden; the second opens the picture viewer
        // with its own URL and the list of both URLs.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_photo3).getVisibility());
        detail.findViewById(R.id.iv_photo2).performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("url").endsWith("/pic/wt2-b.png"));
        assertEquals(2, picture.getStringArrayListExtra("urls").size());

        // Scrolling to the last item loads one more segment, for 11 in all.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        assertEquals(11, data(activity).size());
        assertEquals("林芝—拉萨", data(activity).get(10).name);

        ViewGroup right = (ViewGroup) activity.findViewById(R.id.fl_title_right);
        // The title's right view opens the town drawer; slide() lets it open and its request
        // finish.
        right.getChildAt(0).performClick();
        slide();
        row((RecyclerView) activity.findViewById(R.id.rv_list_twon), R.id.tv_town, "巴塘县")
                .findViewById(R.id.tv_town).performClick();
        slide();
        // Picking another town reloads the list with that town's five segments and puts the town
        // name in the title.
        assertEquals("理塘—巴塘", data(activity).get(0).name);
        assertEquals(5, data(activity).size());
        assertEquals("巴塘县", ((TextView) right.getChildAt(0)).getText().toString());
        // tapIndex is expected to return M after M is tapped on the city index next to the town
        // list.
        assertEquals("M", Screens.tapIndex((ViewGroup) activity.findViewById(R.id.ll_city), "M",
                (RecyclerView) activity.findViewById(R.id.rv_list_twon)));
    }

    @Test
    public void pullingAnEmptyListLoadsItAgain() {
        // The first load is expected to return no segments; the Runnable returned by Editor.empty
        // is run before the pull, and the pull is then expected to fill the list.
        Runnable segmentsBack = Editor.empty("segments");
        WeatherTrafficActivity activity = Screens.open(WeatherTrafficActivity.class, null);
        assertEquals(0, data(activity).size());
        segmentsBack.run();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.srl_layout);
        Screens.pull(refresh);
        // The refresh indicator must stop once the reload is done.
        assertFalse(refresh.isRefreshing());
        assertEquals("飞仙关—天全", data(activity).get(0).name);
    }

    @Test
    public void publishedReportWithPicturesLeadsTheList() {
        WeatherTrafficActivity activity = Screens.open(WeatherTrafficActivity.class, null);
        Screens.click(activity, R.id.fl_publish);
        WeatherTrafficPublishActivity publish = Screens.next(activity, WeatherTrafficPublishActivity.class);
        // The publish screen starts on the list's first segment.
        assertEquals("飞仙关—天全", ((TextView) publish.findViewById(R.id.tv_segment)).getText().toString());
        assertEquals("M", Screens.tapIndex((ViewGroup) publish.findViewById(R.id.ll_city), "M",
                (RecyclerView) publish.findViewById(R.id.rv_list_twon)));

        publish.findViewById(R.id.iv_photo1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent choose = shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureChooseActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Screens.picture("wt-a"));
        paths.add(Screens.picture("wt-b"));
        // The chooser's result is fed back with two picture paths under the pictures extra, after
        // which photo slots two and three are visible.
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pictures", paths));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_photo3).getVisibility());

        // Weather option 5 and traffic option 2 are expected to be stored as the general weather
        // and traffic words checked below.
        Screens.click(publish, R.id.tv_weather_5);
        Screens.click(publish, R.id.tv_traffic_2);
        ((EditText) publish.findViewById(R.id.et_temperature)).setText("-3");
        ((EditText) publish.findViewById(R.id.et_weather_des)).setText(WEATHER);
        submit(publish, R.id.et_traffic_des, TRAFFIC, "发布成功");
        assertTrue(publish.isFinishing());

        // The list receives the publish screen's result code, and afterwards the new report is the
        // first one in the first segment.
        shadowOf(activity).receiveResult(new Intent(activity, WeatherTrafficPublishActivity.class),
                shadowOf(publish).getResultCode(), null);
        Screens.settle();
        assertEquals("飞仙关—天全", data(activity).get(0).name);
        WeatherTrafficInfoWrapper.WeatherTrafficInfo report = data(activity).get(0).list.get(0);
        assertEquals("大雪", report.weatherGeneral);
        assertEquals(-3, report.temperature);
        assertEquals("缓行", report.trafficGeneral);
        assertEquals(TRAFFIC, report.trafficDescription);
        // The pictures come back as one semicolon-separated string of two uploaded paths.
        assertEquals(2, report.trafficPictureCdn.split(";").length);
        assertTrue(report.trafficPictureCdn.contains("/pic/upload/"));
        assertEquals("13900020001", report.userShow.phone);
    }

    @Test
    public void missingInputIsRefusedWithItsMessage() {
        WeatherTrafficActivity activity = Screens.open(WeatherTrafficActivity.class, null);
        Screens.click(activity, R.id.fl_publish);
        WeatherTrafficPublishActivity publish = Screens.next(activity, WeatherTrafficPublishActivity.class);
        // Each step clears the previous error: an empty temperature, then 101 which is out of
        // range, then -100 which passes and makes the weather description the failing field; 24
        // characters is still too short, and the full text moves the error on to the traffic
        // description.
        submit(publish, R.id.et_temperature, "", "请输入温度");
        submit(publish, R.id.et_temperature, "101", "请输入合法的温度");
        submit(publish, R.id.et_temperature, "-100", "天气描述至少需要25字");
        submit(publish, R.id.et_weather_des, WEATHER.substring(0, 24), "天气描述至少需要25字");
        submit(publish, R.id.et_weather_des, WEATHER, "路况描述至少需要25字");
        // No submit succeeded, so the publish screen is still open.
        assertFalse(publish.isFinishing());
    }
}
