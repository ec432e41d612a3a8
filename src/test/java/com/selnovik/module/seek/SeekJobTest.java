/*
 * Walks the seek feature through its screens against the stub server. It covers the find tab's
 * banners and list, a seek's detail with favourite and share, and publishing with its field
 * checks. It also covers paged loading in both the seek list and the user's own seeks. Every test
 * starts from Screens.fresh, and each one that needs a user logs in with its own phone number. The
 * Screens helpers open screens, take the next started one, click, read rows and let pending work
 * run. input fills a row's input dialog, and text reads a TextView by id.
 */
package com.selnovik.module.seek;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.common.ui.recycleview.LoadMoreAdapter;
import com.selnovik.module.MainActivity;
import com.selnovik.module.mine.MySeekActivity;
import com.selnovik.protocol.seek.AddSeekProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SeekJobTest {

    /**
     * Base address of the stub server, read from a system property; expected banner and picture
     * URLs append a path to it.
     */
    private static final String BASE = System.getProperty("selnovik.baseUrl");

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @Test
    public void seekTabOpensItsBannersListsAndADetailToFavouriteAndShare() throws Exception {
        Screens.login("13907600001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the find tab may start activities of its own, and setup may already have
        // queued some.
        View tab = Screens.tab(main, MainActivity.TAB_FIND);
        // The condition pops one started intent per pass, so the loop empties the queue. The next
        // getNextStartedActivity call then returns only what a banner click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // the banner pages: one links to a page, one to a seek
        ViewGroup looper = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.fl_pager_container)).getChildAt(0);
        // The banner's first child holds its pages, and each page's first child is the one that
        // takes the click.
        ViewGroup pages = (ViewGroup) looper.getChildAt(0);
        Map<String, Intent> opened = new HashMap<String, Intent>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            ((ViewGroup) pages.getChildAt(i)).getChildAt(0).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Keying by short class name lets the banners be checked in any order. Two banners
            // opening the same screen would keep only the last intent.
            opened.put(intent.getComponent().getShortClassName(), intent);
        }
        // getLongExtra falls back to 0, so a missing id fails here instead of matching by chance.
        assertEquals(1L, opened.get(".module.seek.SeekDetailActivity").getLongExtra("id", 0));
        assertEquals(BASE + "page/seek-rules", opened.get(".module.mine.UrlActivity").getStringExtra("url"));

        tab.findViewById(R.id.ll_seek_p2p).performClick();
        SeekActivity list = Screens.next(main, SeekActivity.class);
        // Text is read from the decor view because the title bar lies outside the list's content
        // view.
        assertEquals("人找人", text(list.getWindow().getDecorView(), R.id.tv_title_text));
        assertEquals(1, ((SeekAdapter) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData().size());
        View row = Screens.row(list, 0);
        assertEquals("五月结伴骑行318", text(row, R.id.tv_title));
        // The row's grandparent is the container around the list; the row must be laid out as wide
        // as it, not wrapped to its content.
        assertEquals(((View) row.getParent().getParent()).getWidth(), row.getWidth());
        row.performClick();
        SeekDetailActivity detail = Screens.next(list, SeekDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("五月结伴骑行318", text(screen, R.id.tv_title));
        assertEquals("行程时间: 20天", text(screen, R.id.tv_day));
        final ImageView photo = (ImageView) detail.findViewById(R.id.iv_photo1);
        // The photo's drawable arrives after the detail opens, so the test waits for it. With one
        // picture, the second slot stays GONE.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        assertEquals(View.GONE, detail.findViewById(R.id.iv_photo2).getVisibility());
        photo.performClick();
        // Tapping the photo starts a screen carrying the picture's address in the "url" extra.
        assertEquals(BASE + "pic/seek1.png", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        Screens.click(detail, R.id.iv_favorite);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        Screens.click(detail, R.id.iv_share);
        // Sharing starts a chooser that carries an IntentSender for the picked target. Sending it
        // stands in for the user choosing one, after which a second share is refused with a toast.
        IntentSender picked = shadowOf(detail).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(detail, 0, new Intent(), null, null);
        // Lets the send be handled before the second share tap.
        Screens.settle();
        Screens.click(detail, R.id.iv_share);
        assertEquals("已经分享了", ShadowToast.getTextOfLatestToast());
    }

    /** A seek that could not be loaded: favourite, share, contact and photo do nothing; back closes. */
    @Test
    public void aSeekThatFailedToLoadOnlyGoesBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeekDetailActivity.class);
        // Per the comment above, id 999 is a seek that fails to load, so the detail has nothing to
        // act on.
        SeekDetailActivity detail = Screens.open(SeekDetailActivity.class, start.putExtra("id", 999L));
        for (int id : new int[]{R.id.iv_favorite, R.id.iv_share, R.id.iv_contact, R.id.iv_photo1}) {
            Screens.click(detail, id);
        }
        // None of the four taps started a screen; back, below, must still close it.
        assertNull(shadowOf(detail).getNextStartedActivity());
        Screens.click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void publishedSeekShowsInTheListAndUnderMine() throws Exception {
        Screens.login("13907600002");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class);
        SeekActivity list = Screens.open(SeekActivity.class, start.putExtra("type", 2));
        ((ViewGroup) list.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        // peek leaves the intent queued, so Screens.next can still take it. The same intent later
        // addresses the publish result back to the list.
        Intent publishIntent = shadowOf(list).peekNextStartedActivity();
        SeekPublishActivity publish = Screens.next(list, SeekPublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_seek_title)).setText("成都去理塘空三座");
        ((EditText) publish.findViewById(R.id.et_seek_content)).setText("周五出发，越野车。");
        publish.findViewById(R.id.ll_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2031, 4, 1) is 1 May 2031, shown below as
        // 2031-05-01.
        date.updateDate(2031, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        input(publish, R.id.ll_day, "5");
        input(publish, R.id.ll_cost, "800");
        input(publish, R.id.ll_contact, "13907600002");
        assertEquals("2031-05-01", text(publish.getWindow().getDecorView(), R.id.tv_time));
        // Two pictures put in from the first slot make the third slot show for adding more.
        Screens.pick(publish, R.id.iv_photo1, Screens.picture("seek-a"), Screens.picture("seek-b"));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_photo3).getVisibility());

        ((ViewGroup) publish.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        Screens.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        // The publish result is handed back by hand with no data. Afterwards the list shows the
        // new seek at row 0.
        shadowOf(list).receiveResult(publishIntent, shadowOf(publish).getResultCode(), null);
        Screens.settle();
        View row = Screens.row(list, 0);
        assertEquals("成都去理塘空三座", text(row, R.id.tv_title));
        // Two photos show the second image slot and hide the third.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_photo3).getVisibility());
        row.performClick();
        View detail = Screens.next(list, SeekDetailActivity.class).getWindow().getDecorView();
        assertEquals("出发时间: 2031-05-01", text(detail, R.id.tv_start_time));
        assertEquals("预估费用: 800元 AA制", text(detail, R.id.tv_cost));

        // The user's own seeks list the same newly published seek first.
        MySeekActivity mine = Screens.open(MySeekActivity.class, new Intent());
        assertEquals("成都去理塘空三座", text(Screens.row(mine, 0), R.id.tv_title));
    }

    @Test
    public void publishRefusesMissingOrWrongFieldsWithTheirMessages() {
        Screens.login("13907600003");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeekPublishActivity.class);
        SeekPublishActivity publish = Screens.open(SeekPublishActivity.class, start.putExtra("type", 1));
        View submit = ((ViewGroup) publish.findViewById(R.id.fl_title_right)).getChildAt(0);
        // The messages are in the order the publish screen checks its fields. Each pass fills only
        // the field just refused, so the next click stops at the following check.
        String[] refusals = {"请为您的行程添加一个标题", "请详细描述一下您的行程", "请输入出发行程", "请输入行程天数",
                "请输入预估费用", "请输入联系方式"};
        for (int i = 0; i < refusals.length; i++) {
            submit.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                ((EditText) publish.findViewById(R.id.et_seek_title)).setText("标题");
            } else if (i == 1) {
                ((EditText) publish.findViewById(R.id.et_seek_content)).setText("内容");
            } else if (i == 2) {
                // Confirming the date dialog without changing it accepts its preset date.
                publish.findViewById(R.id.ll_time).performClick();
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Screens.settle();
            } else if (i == 3) {
                // A day count of 0 is refused with its own toast as it is entered; 3 is then
                // accepted.
                input(publish, R.id.ll_day, "0");
                assertEquals("您输入的行程天数不符合要求,请重新输入", ShadowToast.getTextOfLatestToast());
                input(publish, R.id.ll_day, "3");
            } else if (i == 4) {
                input(publish, R.id.ll_cost, "500");
            } else {
                // "12345" is refused as a contact, so the contact stays unset and none of the six
                // submissions could publish.
                input(publish, R.id.ll_contact, "12345");
                assertEquals("您输入的联系方式不符合要求,请重新输入", ShadowToast.getTextOfLatestToast());
            }
        }
        assertFalse(publish.isFinishing());

        // finding a thing (type 5) asks for no date, days or cost
        SeekPublishActivity find = Screens.open(SeekPublishActivity.class, start.putExtra("type", 5));
        // For type 5, the date, days and cost rows sit inside the hidden ll_need_gone, so after
        // title and content the contact is the next field checked.
        assertEquals(View.GONE, find.findViewById(R.id.ll_need_gone).getVisibility());
        ((EditText) find.findViewById(R.id.et_seek_title)).setText("丢了相机");
        ((EditText) find.findViewById(R.id.et_seek_content)).setText("黑色");
        ((ViewGroup) find.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekListsLoadTheNextPageAtTheirEndAndStopAfterAShortOne() {
        Screens.login("13907600004");
        // Publishes eleven type-3 seeks directly through the protocol, titled 人找车1 to 人找车11.
        for (int i = 1; i <= 11; i++) {
            AddSeekProtocol.Param param = new AddSeekProtocol.Param();
            param.type = 3;
            param.title = "人找车" + i;
            param.contact = "13907600004";
            AddSeekProtocol add = new AddSeekProtocol();
            add.setParam(param);
            Screens.send(add);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SeekActivity.class);
        // Both the type-3 seek list and the user's own seeks hold these eleven and are checked the
        // same way.
        for (Activity screen : new Activity[]{Screens.open(SeekActivity.class, start.putExtra("type", 3)),
                Screens.open(MySeekActivity.class, new Intent())}) {
            RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_list);
            LoadMoreAdapter<?> adapter = (LoadMoreAdapter<?>) rv.getAdapter();
            // The first page holds ten of the eleven.
            assertEquals(10, adapter.getData().size());
            // The first scroll to the end loads page two, which holds the single remaining seek.
            // The second scroll checks that a short page ends the loading: the count stays at 11.
            for (int i = 0; i < 2; i++) {
                rv.scrollToPosition(adapter.getItemCount() - 1);
                Screens.settle();
            }
            assertEquals(11, adapter.getData().size());
            // Row 10, the eleventh row, holds the first seek published, so both lists run newest
            // first.
            assertEquals("人找车1", text(Screens.row(screen, 10), R.id.tv_title));
        }
    }

    /** Fills the input dialog the row opens and confirms it. */
    private static void input(Activity activity, int row, String value) {
        // Assumes the row opens an AlertDialog whose appcompat custom frame holds the EditText as
        // its first child.
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup frame = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) frame.getChildAt(0)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmation's effects, such as a toast or the updated row text, land before
        // the caller asserts.
        Screens.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
