/*
 * Checks how TestActivity treats a picked picture whose content store gives no file path.
 * PathlessProvider is registered under one authority and records every cursor it returns. The test
 * picks three URIs in turn and answers each pick intent with RESULT_OK. The first URI names an
 * authority this test registers no provider for, the second yields an empty cursor, and the third
 * a row without the asked column. TestActivity must let each go and close every cursor it
 * received.
 */
package com.selnovik.module;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class TestActivityTest {

    /** A picture store that gives no file path: no row for ".../empty", else a row without the asked column. */
    public static class PathlessProvider extends ContentProvider {
        /**
         * Static so the test can see every cursor handed out; it is cleared before use because it
         * outlives a single test.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A last segment of "empty" gives zero rows with the requested projection; any other
            // segment gives one row whose only column is _id.
            boolean empty = "empty".equals(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(empty ? projection : new String[]{"_id"});
            if (!empty) {
                cursor.addRow(new Object[]{1});
            }
            CURSORS.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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

    /** A picked picture with no cursor, no row or no path column is let go, its cursor closed. */
    @Test
    public void aPickedPictureWithNoPathIsLetGo() {
        Robolectric.setupContentProvider(PathlessProvider.class, "com.selnovik.pathless");
        PathlessProvider.CURSORS.clear();
        TestActivity test = Screens.open(TestActivity.class, null);
        for (String uri : new String[]{"content://com.selnovik.none/1", "content://com.selnovik.pathless/empty",
                "content://com.selnovik.pathless/1"}) {
            // Each round taps choosePic, takes the pick intent it started, returns the URI as an
            // OK result, then settles so any asynchronous handling finishes.
            Screens.click(test, R.id.choosePic);
            Intent pick = shadowOf(test).getNextStartedActivity();
            shadowOf(test).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
            Screens.settle();
        }
        // Two cursors, because the first URI never reaches this provider.
        assertEquals(2, PathlessProvider.CURSORS.size());
        for (Cursor cursor : PathlessProvider.CURSORS) {
            // Each cursor TestActivity received must be closed even though it yielded no path.
            assertTrue(cursor.isClosed());
        }
    }
}
