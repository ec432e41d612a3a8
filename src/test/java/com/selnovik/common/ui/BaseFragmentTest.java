/*
 * Builds MainActivity against a reset test server and checks two BaseFragment rules on its tabs.
 * The SeekFragment tab must return the same root view after a detach and a re-attach, so its view
 * is built once rather than on each attach. Paging the ViewPager to TAB_MINE must call that tab's
 * selection hook, which for a guest starts LoginActivity.
 */
package com.selnovik.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnovik.R;
import com.selnovik.module.MainActivity;
import com.selnovik.module.login.LoginActivity;
import com.selnovik.module.seek.SeekFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selnovik.AppRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class BaseFragmentTest {

    @Test
    public void tabKeepsItsViewAndHearsItsSelection() {
        StubServer.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        SeekFragment seek = null;
        // Finds the SeekFragment among the fragments added during setup; seek stays null if none
        // was added.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SeekFragment) {
                seek = (SeekFragment) f;
            }
        }

        // the view is made once: a detached and re-attached tab gets the same view back
        View view = seek.getView();
        fm.beginTransaction().detach(seek).commitNow();
        fm.beginTransaction().attach(seek).commitNow();
        assertSame(view, seek.getView());

        // paging to the mine tab calls its onSelected, which sends a guest to the login screen
        ShadowActivity shadow = shadowOf(activity);
        // Drains every activity started during setup, so the next assertion sees only what paging
        // started.
        while (shadow.getNextStartedActivity() != null) {
        }
        ((ViewPager) activity.findViewById(R.id.vp_layout)).setCurrentItem(MainActivity.TAB_MINE);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
