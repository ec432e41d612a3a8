/*
 * Exercises shared widgets inside a plain FragmentActivity that setUp builds anew for each test,
 * with native graphics so that drawn pixels can be read back. layOut forces an exact measure and
 * layout, so bounds and drawing can be checked without a window pass. Each test pins one case. The
 * progress dialog is dismissed or shown twice before it appears. SwipeLayout's views are set in
 * code. ListLinearLayout's listener comes after its adapter. RippleFrameLayout draws with no
 * background. ImageLooperView is relaid after looping is turned off.
 */
package com.selnovik.common.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.selnovik.AppRunner;
import com.selnovik.common.ui.dailog.ProgressDialog;
import com.selnovik.common.ui.loopview.ImageLooperView;
import com.selnovik.common.ui.recycleview.ListLinearLayout;
import com.selnovik.common.ui.widget.RippleFrameLayout;
import com.selnovik.common.ui.widget.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The shared widgets the screens are built of: progress dialog, swipe drawer, list layout, ripple and carousel. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Built anew in setUp for each test, so fragments and content views never carry over between
     * tests.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the view to width by height whatever it would ask for, and layout
        // places it at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void progressDialogClosedOrShownAgainBeforeItAppearsLeavesNoDialog() {
        // Dismissing right after showing, before the looper has run the show, must still leave no
        // ProgressDialog fragment behind.
        ProgressDialog.showProgress(mActivity.getSupportFragmentManager());
        ProgressDialog.dismissProgress(mActivity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));

        // Second case: a second show, with a message, is made while the first is still pending,
        // and a single dismiss must still remove every dialog.
        ProgressDialog.showProgress(mActivity.getSupportFragmentManager());
        ProgressDialog.showProgress(mActivity.getSupportFragmentManager(), "正在提交...");
        ShadowLooper.idleMainLooper();
        ProgressDialog.dismissProgress(mActivity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
    }

    @Test
    public void swipeViewsSetInCodePutTheBackViewWhereTheFrontSlidesAway() {
        SwipeLayout swipe = new SwipeLayout(mActivity);
        View front = new View(mActivity);
        View back = new View(mActivity);
        // The views are given in code rather than inflated from XML; the back view must still get
        // right gravity.
        swipe.setSwipeView(front, back);
        // Laid out 1000 wide, so a back.getRight() of 1000 means the back view's right edge sits
        // on the layout's right edge.
        layOut(swipe, 1000, 800);
        // the front slides left on open, so the back view sits at the right edge
        assertEquals(1000, back.getRight());
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) back.getLayoutParams()).gravity);
    }

    @Test
    public void itemClicksReachAListenerSetAfterTheAdapter() {
        // The adapter comes before the listener, so the rows already exist when the listener is
        // set; clicks on them must still reach it.
        ListLinearLayout list = new ListLinearLayout(mActivity);
        list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
                Arrays.asList("雨城区", "天全县")));
        final int[] clicked = {-1};
        list.setOnItemClickListener(new ListLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ListLinearLayout parent, View view, int position) {
                clicked[0] = position;
            }
        });
        // Clicks the second row, so the listener should receive position 1.
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void rippleIsDrawnWithoutABackground() {
        FrameLayout root = new FrameLayout(mActivity);
        // No background is set on the ripple layout; the ripple must be drawn anyway.
        RippleFrameLayout ripple = new RippleFrameLayout(mActivity);
        View anchor = new View(mActivity);
        ripple.addView(anchor, new FrameLayout.LayoutParams(100, 100, Gravity.CENTER));
        root.addView(ripple, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ripple.setRippleView(anchor);
        mActivity.setContentView(root);
        // A 300 by 300 root with the 100 by 100 anchor centred puts the anchor's centre at (150,
        // 150), the pixel read below.
        layOut(root, 300, 300);
        ripple.startRipple();

        // Drawing into a bitmap lets the test read a pixel; this relies on the NATIVE graphics
        // mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the first ripple grows from the anchor's centre
        assertEquals(Color.parseColor("#fbdbdb"), bitmap.getPixel(150, 150));
    }

    @Test
    public void carouselTurnedToNoLoopingAfterItsDataStillLaysOut() {
        ImageLooperView looper = new ImageLooperView(mActivity);
        mActivity.setContentView(looper);
        looper.setData(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png"));
        // First layout at 480 by 200 with three images; looping is then switched off and the view
        // relaid at a new height, so both paths run.
        layOut(looper, 480, 200);
        looper.setLoopAble(false);
        layOut(looper, 480, 240);
        ViewPager pager = (ViewPager) looper.getChildAt(0);
        // With looping off, the pager's page count must equal the three data items.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
