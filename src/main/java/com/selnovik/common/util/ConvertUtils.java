package com.selnovik.common.util;

import android.app.Activity;

import com.selnovik.module.home.folkcustom.FolkcustomDetailActivity;
import com.selnovik.module.home.journey.JourneyActivity;
import com.selnovik.module.home.raider.RaiderDetailActivity;
import com.selnovik.module.home.welfare.WelfareDetailActivity;
import com.selnovik.module.seek.SeekDetailActivity;
import com.selnovik.module.stage.HotelDetailActivity;
import com.selnovik.module.stage.RestaurantDetailActivity;
import com.selnovik.module.stage.SceneSpotDetailActivity;
import com.selnovik.module.stage.StageDetailActivity;

/**
 * Turns a PageData.sourceType into its display name and the screen that shows such a record
 * (opened with the record's id as the "id" extra).
 */
public class ConvertUtils {

    /**
     * The three arrays are parallel: TYPES[i] goes with NAMES[i] and ACTIVITIES[i], so a new type
     * goes at the same place in all three. For example, "stage" is index 3, giving 驿站 and
     * StageDetailActivity.
     */
    private static final String[] TYPES = {"hotel", "restaurant", "sceneSpot", "stage", "raiders",
            "journey", "seek", "welfare", "folkcustom"};
    private static final String[] NAMES = {"住宿", "美食", "景点", "驿站", "攻略", "随拍", "寻觅", "公益",
            "民俗"};
    private static final Class<?>[] ACTIVITIES = {HotelDetailActivity.class,
            RestaurantDetailActivity.class, SceneSpotDetailActivity.class,
            StageDetailActivity.class, RaiderDetailActivity.class, JourneyActivity.class,
            SeekDetailActivity.class, WelfareDetailActivity.class, FolkcustomDetailActivity.class};

    /** The display name, or "" for an unknown type. */
    public static String convertTypeToName(String sourceType) {
        int i = indexOf(sourceType);
        return i < 0 ? "" : NAMES[i];
    }

    /** The screen for the type, or null for an unknown type. */
    public static Class<? extends Activity> convertTypeToActivityClass(String sourceType) {
        int i = indexOf(sourceType);
        // asSubclass throws ClassCastException if an entry is not an Activity.
        return i < 0 ? null : ACTIVITIES[i].asSubclass(Activity.class);
    }

    private static int indexOf(String sourceType) {
        for (int i = 0; i < TYPES.length; i++) {
            // The match is exact and case-sensitive; a null type gives -1.
            if (TYPES[i].equals(sourceType)) {
                return i;
            }
        }
        return -1;
    }
}
