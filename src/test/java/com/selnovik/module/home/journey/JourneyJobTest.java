/*
 * Covers the photo-journey feed against the stub server for a logged-in user: paging, liking and
 * unliking, collecting, sharing through a chooser, and publishing a new entry with pictures. setUp
 * starts the stub server, resets screens and logs in before each test. The first test adds nine
 * entries through the protocol so the feed has enough rows to page. The second test checks that a
 * like and its cancel persist by reopening the list after each click.
 */
package com.selnovik.module.home.journey;

import android.content.Intent;
import android.content.IntentSender;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.protocol.home.AddJourneyListProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class JourneyJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Screens.fresh();
        Screens.login("13900032001");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Reads the text view's left compound drawable and returns the resource id it was created
        // from, so the like icon can be compared with a mipmap id.
        return shadowOf(((TextView) root.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void journeysArePagedLikedCollectedSharedAndPublished() throws Exception {
        // The nine added entries plus the ones the stub server already holds give more than one
        // page: the first load shows 10 rows and one more comes after reaching row 10.
        for (int i = 0; i < 9; i++) {
            AddJourneyListProtocol.Param param = new AddJourneyListProtocol.Param();
            param.content = "随拍" + i;
            AddJourneyListProtocol add = new AddJourneyListProtocol();
            add.setParam(param);
            Screens.send(add);
        }
        JourneyActivity list = Screens.open(JourneyActivity.class, null);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_list);
        // Each count includes one adapter item beyond the entries.
        assertEquals(10 + 1, rv.getAdapter().getItemCount());
        // Row 10 is requested and then settled, after which the list is expected to hold one more
        // entry.
        Screens.row(list, 10);
        Screens.settle();
        assertEquals(11 + 1, rv.getAdapter().getItemCount());
        View journey = Screens.row(list, 10);
        assertEquals("今天翻过了二郎山。", text(journey, R.id.tv_title));
        assertEquals(View.VISIBLE, journey.findViewById(R.id.iv_photo2).getVisibility());

        journey.findViewById(R.id.fl_good).performClick();
        Screens.settle();
        // The row view is fetched again after each settle, since the list may rebind or replace
        // it.
        journey = Screens.row(list, 10);
        assertEquals("已赞 1", text(journey, R.id.tv_good));
        assertEquals(R.mipmap.ic_photo_good, icon(journey, R.id.tv_good));
        journey.findViewById(R.id.fl_good).performClick();
        Screens.settle();
        journey = Screens.row(list, 10);
        // A second click cancels the like: the count returns to 0 and the icon to the unliked one.
        assertEquals("赞 0", text(journey, R.id.tv_good));
        assertEquals(R.mipmap.ic_photo_ungood, icon(journey, R.id.tv_good));

        journey.findViewById(R.id.fl_favorite).performClick();
        Screens.settle();
        assertEquals("已收藏 1", text(Screens.row(list, 10), R.id.tv_favorite));
        Screens.row(list, 10).findViewById(R.id.fl_share).performClick();
        // Sharing starts a chooser; the share intent inside it, under EXTRA_INTENT, carries the
        // entry's title as the subject and as the first line of the text.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("今天翻过了二郎山。", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("今天翻过了二郎山。\n"));
        ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER))
                .sendIntent(list, 0, new Intent(), null, null);
        Screens.settle();
        assertEquals("分享 1", text(Screens.row(list, 10), R.id.tv_share));

        ((ViewGroup) list.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        final JourneyPublishActivity publish = Screens.next(list, JourneyPublishActivity.class);
        View submit = ((ViewGroup) publish.findViewById(R.id.fl_title_right)).getChildAt(0);
        submit.performClick();
        // Submitting with no description is refused with a toast.
        assertEquals("请为您的随拍添加一个心情描述", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_guide_title)).setText("雪山下的早晨");
        Screens.pick(publish, R.id.iv_photo1, Screens.picture("j1"), Screens.picture("j2"));
        submit.performClick();
        // Waits until the publish screen is finishing, which happens after a successful post.
        Screens.waitUntil(publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        View first = Screens.row(Screens.open(JourneyActivity.class, null), 0);
        assertEquals("雪山下的早晨", text(first, R.id.tv_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_photo2).getVisibility());
        // Two pictures were picked, so the second photo slot is shown and the third stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.iv_photo3).getVisibility());
    }

    @Test
    public void aLikeAndItsCancelMoveTheCountOnTheServer() {
        JourneyActivity list = Screens.open(JourneyActivity.class, null);
        Screens.row(list, 0).findViewById(R.id.fl_good).performClick();
        Screens.settle();
        list = Screens.open(JourneyActivity.class, null);
        assertEquals("已赞 1", text(Screens.row(list, 0), R.id.tv_good));
        Screens.row(list, 0).findViewById(R.id.fl_good).performClick();
        Screens.settle();
        assertEquals("赞 0", text(Screens.row(Screens.open(JourneyActivity.class, null), 0), R.id.tv_good));
    }
}
