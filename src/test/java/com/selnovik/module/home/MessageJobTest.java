/*
 * Drives the message flow end to end against the stub server: Home shows an unread dot on the
 * bell, the bell opens the message list, and clicking rows opens their targets and clears their
 * unread marks. setUp starts the stub server, resets screens and sends a login before every test,
 * so each run starts with the same user and server state. The second half reopens the list and a
 * detail screen to check that the read marks and the link are still there when the data is loaded
 * again.
 */
package com.selnovik.module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.manager.StoreManager;
import com.selnovik.module.MainActivity;
import com.selnovik.module.home.message.MessageDetailActivity;
import com.selnovik.module.home.message.MessageListActivity;
import com.selnovik.module.mine.MyWalletActivity;
import com.selnovik.module.mine.UrlActivity;
import com.selnovik.protocol.login.LoginProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the bell on Home, the paged list, and where a message leads. */
@RunWith(AppRunner.class)
public class MessageJobTest {
    /**
     * Base URL taken from the selnovik.baseUrl system property; the expected link URLs are built
     * by appending paths to it.
     */
    private static final String BASE = System.getProperty("selnovik.baseUrl");

    @Before
    public void setUp() {
        server.StubServer.start();
        Screens.fresh();
        // Login goes straight through the protocol, not the login screen, so each test starts
        // signed in with this phone number.
        LoginProtocol.Param param = new LoginProtocol.Param();
        param.phone = "13800000001";
        param.password = "123456";
        LoginProtocol login = new LoginProtocol();
        login.setParam(param);
        Screens.send(login);
    }

    /**
     * Takes the i-th child view of the list and returns its first child, which is the row content
     * inside the holder's outer frame; i indexes the list's child views, not adapter positions.
     */
    private static View row(Activity list, int i) {
        return ((ViewGroup) HomePageJobTest.layOut(list, R.id.rv_list).getChildAt(i)).getChildAt(0);
    }

    @Test
    public void bellOpensTheMessagesThatLeadOn() {
        // PUSH_NEW has to be set before Home is built for the bell's status dot to be visible on
        // the first check.
        StoreManager.getInstance().put(StoreManager.PUSH_NEW, true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        MainActivity main = home.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_message_status).getVisibility());
        Screens.click(main, R.id.im_message);
        MessageListActivity list = Screens.next(main, MessageListActivity.class);
        // Home is paused and resumed so it checks the flag again; after the list has been opened
        // the dot is expected to be gone.
        home.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.v_message_status).getVisibility());

        // newest first: the wallet message (to this user only), the link, the guide
        assertEquals("代金券到账", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Row 1 starts unread; clicking it should launch UrlActivity with BASE plus page/points
        // and clear its dot at once.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.v_message_status).getVisibility());
        row(list, 1).performClick();
        assertEquals(BASE + "page/points", HomePageJobTest.started(list, UrlActivity.class).getStringExtra("url"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.v_message_status).getVisibility());
        row(list, 0).performClick();
        HomePageJobTest.started(list, MyWalletActivity.class);
        Screens.settle();

        // both are read on the server now; the guide is not
        MessageListActivity again = Screens.open(MessageListActivity.class, new Intent());
        // The adapter holds one item beyond the three messages, so the count minus one is the
        // number of messages.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rv_list)).getAdapter().getItemCount() - 1);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.v_message_status).getVisibility());
        // Row 2, the guide, was never clicked and so still shows as unread.
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.v_message_status).getVisibility());

        // Message id 2 is expected to be the link message: its detail shows that title and loads
        // the same URL in its WebView.
        MessageDetailActivity detail = Screens.open(MessageDetailActivity.class, new Intent().putExtra("id", 2L));
        assertEquals("积分活动", ((TextView) detail.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(BASE + "page/points", shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
