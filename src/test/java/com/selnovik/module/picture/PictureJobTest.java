/*
 * Tests the picture chooser and the picture viewer under Robolectric. MediaProvider stands in for
 * the device media store: the first test registers it under MediaStore's authority and inserts
 * three image paths. It then opens the chooser from the journey publish screen and checks the
 * chosen paths, in the order returned, and how the publish screen shows them. The second test logs
 * in against the stub server and opens a guide's detail. Tapping its second image opens the
 * viewer, and the test checks the pager position and that each laid-out page zooms.
 */
package com.selnovik.module.picture;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.module.home.journey.JourneyPublishActivity;
import com.selnovik.module.home.raider.RaiderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PictureJobTest {

    /** The host's media store: keeps the rows inserted and answers queries in the asked columns. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows kept in insertion order and never removed. An inserted row's id is its 1-based
         * position, so the third insert returns id 3.
         */
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored. Every stored row comes back in
            // insertion order, holding only the projected columns; a column a row lacks comes back
            // null. The projection must be non-null, since its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : mRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives the resource id the view's drawable was created from, so the checked and unchecked
     * marks can be told apart.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChooserListsTheDeviceImagesAndReturnsThePickedOnes() {
        // The provider must be registered before the inserts so the resolver routes the MediaStore
        // URI to it. Each row holds only the DATA column, with a path from Screens.picture.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"p1", "p2", "p3"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, Screens.picture(name));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        JourneyPublishActivity publish = Screens.open(JourneyPublishActivity.class, null);
        Screens.click(publish, R.id.iv_photo1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The dialog item at position 1 is the one that opens the chooser; Screens.next takes the
        // activity that click started.
        final PictureChooseActivity chooser = Screens.next(publish, PictureChooseActivity.class);
        // The list may fill after setup, so the test waits until it holds all three inserted rows
        // before tapping any.
        Screens.waitUntil(() -> ((RecyclerView) chooser.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 3);
        Screens.row(chooser, 0).findViewById(R.id.iv_icon).performClick();
        Screens.row(chooser, 2).findViewById(R.id.iv_icon).performClick();
        // Rows 0 and 2 were tapped, so row 2 shows the checked mark and row 1 stays unchecked.
        assertEquals(R.mipmap.ic_checked, icon((ImageView) Screens.row(chooser, 2).findViewById(R.id.iv_choose)));
        assertEquals(R.mipmap.ic_unchecked, icon((ImageView) Screens.row(chooser, 1).findViewById(R.id.iv_choose)));
        ((ViewGroup) chooser.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();

        Intent result = shadowOf(chooser).getResultIntent();
        // Only the two tapped images are returned: p3 first, then p1. The p2 image at the untapped
        // row is left out.
        assertEquals(Screens.picture("p3"), result.getStringArrayListExtra("pictures").get(0));
        assertEquals(Screens.picture("p1"), result.getStringArrayListExtra("pictures").get(1));
        // Robolectric does not deliver activity results, so the chooser's result is handed to the
        // publish screen by hand. With two pictures, the second slot shows and the third shows the
        // select icon.
        shadowOf(publish).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), result);
        assertEquals(ImageView.VISIBLE, publish.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(R.mipmap.ic_traffic_pic_select, icon((ImageView) publish.findViewById(R.id.iv_photo3)));
    }

    @Test
    public void theViewerPagesThroughTheGuidesPicturesEachZoomable() {
        StubServer.start();
        Screens.fresh();
        Screens.login("13900033001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaiderDetailActivity.class);
        RaiderDetailActivity detail = Screens.open(RaiderDetailActivity.class, intent.putExtra("id", 1L));
        ((ViewGroup) detail.findViewById(R.id.ll_image_layout)).getChildAt(1).performClick();
        PictureDetailActivity viewer = Screens.next(detail, PictureDetailActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.vp_content);
        // The guide has two pictures, and the viewer opens on the one tapped, at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        System.out.println("children " + pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has created as children are checked. Each is a PhotoView whose
            // drawable may arrive later, so the test waits for it before zooming.
            final PhotoView page = (PhotoView) pager.getChildAt(i);
            Screens.waitUntil(() -> page.getDrawable() != null);
            page.setScale(2f);
            // The scale is a float read back from the view, so it is compared with a small
            // tolerance.
            assertEquals(2f, page.getScale(), 0.01f);
        }
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }
}
