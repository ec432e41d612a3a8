/*
 * Walks the Mine tab of MainActivity first as a guest, then signed in. As a guest, the header
 * title and balance show defaults, and the avatar opens settings with a login prompt. Each listed
 * entry starts a screen that finishes itself and starts LoginActivity. After Screens.signIn, the
 * activity is paused and resumed before the user's name, balance, points and vouchers are checked.
 * Then the avatar and the clean-cache toast are each polled for, since neither is read at once.
 */
package com.selnovik.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.module.MainActivity;
import com.selnovik.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MineTabJobTest {

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void mineTabSendsGuestsToLoginThenShowsTheUserAndCleansPictures() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tab = Screens.tab(main, MainActivity.TAB_MINE);
        // Drains every activity started during setup, so the getNextStartedActivity calls below
        // see only what the test's own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        final CollapsingToolbarLayout header = (CollapsingToolbarLayout) tab.findViewById(R.id.cl_layout);
        assertEquals("未登录", header.getTitle().toString());
        assertEquals("余额: 0.00", text(tab, R.id.tv_balance));

        // a guest's header opens the settings, which ask for login; each entry's list does too
        tab.findViewById(R.id.iv_icon).performClick();
        Screens.next(main, SettingActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Each entry's started intent is turned back into its class and opened with that same
        // intent. The opened screen must finish itself and start LoginActivity.
        for (int id : new int[]{R.id.fl_money, R.id.rl_collect, R.id.rl_share, R.id.rl_seek, R.id.rl_journey,
                R.id.rl_raider, R.id.rl_coupon}) {
            tab.findViewById(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            Activity entry = Screens.open(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
            assertTrue(entry.isFinishing());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        }

        Screens.signIn("13800000001");
        // The signed-in values are expected only after a pause and resume. header is the same view
        // fetched earlier and is read again.
        controller.pause().resume();
        assertEquals("川藏骑士", header.getTitle().toString());
        // Signed in, the balance shows one decimal, 50.0, while the guest value above shows two,
        // 0.00.
        assertEquals("余额: 50.0", text(tab, R.id.tv_balance));
        assertEquals("积分: 500", text(tab, R.id.tv_integral));
        assertEquals("代金券: 2张", text(tab, R.id.tv_voucher_count));
        final ImageView avatar = (ImageView) tab.findViewById(R.id.iv_icon);
        // The avatar is polled until its drawable is a RoundedBitmapDrawable, not checked once.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() instanceof RoundedBitmapDrawable;
            }
        });

        // the toast comes once Glide's disk cache is cleared, off the main thread
        tab.findViewById(R.id.rl_clean).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "清理缓存完毕!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Same text reader as in the other tests, applied to the tab's view tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
