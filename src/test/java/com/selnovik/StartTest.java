/*
 * Runs the app on a fixed 360x640dp xhdpi screen with native graphics. Each test starts from
 * Screens.fresh, launches through the manifest's launcher, and waits for the splash to open
 * MainActivity. The first test walks the four tabs, drawing each to a PNG and counting the banner
 * pictures, list items and map overlays in its view tree. The second test checks back presses on
 * the main screen.
 */
package com.selnovik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.common.ui.loopview.LooperView;
import com.selnovik.model.UserInfo;
import com.selnovik.model.WalletInfo;
import com.selnovik.module.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the host's part of bringing the app up (the manifest's application and launcher), the
 * splash handing over to the main screen, and each tab shown in turn, pictured under the build directory's start/.
 * README: mvn test -Dtest=StartTest
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() {
        // Resets the server's data and drops StoreManager's singleton, so values stored by an
        // earlier test do not carry over.
        Screens.fresh();
    }

    @Test
    public void startShowsEveryTab() throws Exception {
        // kept from an earlier run whose session the server no longer has: the splash drops both
        WalletInfo wallet = new WalletInfo();
        // A blank UserInfo and a wallet with balance 50 are stored before launch. The mine-tab
        // checks below expect the logged-out title and 0.00, not 50.
        wallet.balance = 50;
        StoreManager.getInstance().put("USER_INFO", new UserInfo());
        StoreManager.getInstance().put("WALLET_INFO", wallet);
        MainActivity main = start();
        System.out.println("[start] reached " + main.getClass().getSimpleName());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_layout);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Switches without animation and waits for the tab's requests before its view is read.
            View tab = Screens.tab(main, i);
            String picture = picture(main, "tab" + i + ".png");
            int[] counts = new int[3]; // banner pictures, list items, map markers
            count(tab, counts);
            String title = String.valueOf(tabs.getTabAt(i).getText());
            System.out.println("[start] tab " + title + ": banner " + counts[0] + ", list "
                    + counts[1] + ", map markers " + counts[2] + ", picture " + picture);
            // The mine tab has no banner check; its header title and balance text are checked
            // instead.
            if (i == MainActivity.TAB_MINE) {
                CollapsingToolbarLayout header = (CollapsingToolbarLayout) tab.findViewById(R.id.cl_layout);
                assertEquals("未登录", String.valueOf(header.getTitle()));
                assertEquals("余额: 0.00", ((TextView) tab.findViewById(R.id.tv_balance)).getText().toString());
            } else {
                assertTrue(title + " shows no banner", counts[0] > 0);
            }
            if (i == MainActivity.TAB_HOME || i == MainActivity.TAB_STAGE) {
                assertTrue(title + " shows no list", counts[1] > 0);
            }
            if (i == MainActivity.TAB_STAGE) {
                assertTrue("the stages are not on the map", counts[2] > 0);
            }
        }
    }

    @Test
    public void backReturnsHomeThenAsksForASecondPress() throws Exception {
        MainActivity main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_layout);
        pager.setCurrentItem(MainActivity.TAB_FIND, false);
        // From a tab other than home, the first back press only switches to the home tab.
        main.onBackPressed();
        assertEquals(MainActivity.TAB_HOME, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        // On home, the first press shows a toast and keeps the activity open; only the next press
        // finishes it.
        main.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Brings the app up as the launcher does and lets the splash hand over to the main screen. */
    private MainActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher activity, so the test follows
        // whatever class is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Screens.open(launcher, launch);
        // Moves the main looper's clock ahead by three seconds, so work the splash posted with a
        // delay up to that long runs.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Fails unless the splash's last started activity is MainActivity, then opens that
        // activity from its intent.
        return Screens.next(splash, MainActivity.class);
    }

    /**
     * A depth-first walk. A LooperView adds its mDatas size to counts[0], with null counting as 0.
     * A RecyclerView with an adapter adds its item count to counts[1], and a map view adds its
     * overlay count to counts[2]. Any ViewGroup's children are then visited, so nested views are
     * counted too.
     */
    private static void count(View view, int[] counts) throws Exception {
        if (view instanceof LooperView) {
            Field datas = LooperView.class.getDeclaredField("mDatas");
            datas.setAccessible(true);
            List<?> list = (List<?>) datas.get(view);
            counts[0] += list == null ? 0 : list.size();
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            counts[1] += ((RecyclerView) view).getAdapter().getItemCount();
        } else if (view instanceof MapView) {
            counts[2] += ((MapView) view).getMap().getOverlays().size();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count(((ViewGroup) view).getChildAt(i), counts);
            }
        }
    }

    private static String picture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out the decor at exactly the screen size fixes the bounds it draws
        // into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // Files go into start/ under the directory named by the build.dir system property, which
        // is created if absent; a file of the same name is overwritten.
        File file = new File(System.getProperty("build.dir") + "/start", name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }
}
