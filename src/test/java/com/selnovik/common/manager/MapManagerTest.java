/*
 * Drives MapManager from a GPS fix to a LocationInfo under Robolectric. locate first sets sPlace,
 * then simulates a fix on the shadow LocationManager. PlaceGeocoder answers the reverse lookup
 * with sPlace, and the test waits until MapManager's locate callback hands back the result. sPlace
 * must be set before the fix because the shadow reads it at lookup time. The two tests check a
 * town the server supports, which fills town and realTown and is persisted, and an unsupported
 * one, which only fills realTown.
 */
package com.selnovik.common.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selnovik.model.LocationInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnovik.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseApplication starts the location; the device's place is fed through LocationManager and Geocoder. */
@RunWith(AppRunner.class)
@Config(shadows = MapManagerTest.PlaceGeocoder.class)
public class MapManagerTest {
    /**
     * Read by PlaceGeocoder on each lookup; it is static so that the test and the shadow, which
     * Robolectric creates, see the same value.
     */
    static Address sPlace;

    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Ignores the coordinates and max, so every lookup returns exactly one address: the
            // one set by the latest locate call.
            return Collections.singletonList(sPlace);
        }
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private LocationInfo locate(String city, String town, double lat, double lon) throws Exception {
        // Only province, city and sub-locality are filled in; the assertions expect realTown to
        // come back as the sub-locality passed as town.
        sPlace = new Address(Locale.CHINA);
        sPlace.setAdminArea("四川省");
        sPlace.setLocality(city);
        sPlace.setSubLocality(town);
        // A one-element array, so the anonymous callback can store the result that this method
        // returns.
        final LocationInfo[] got = new LocationInfo[1];
        MapManager.getInstance().addLocateCallback(new MapManager.LocateCallback() {
            @Override
            public void onReceiveLocation(LocationInfo locationInfo) {
                got[0] = locationInfo;
            }
        });
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Polls for up to 10 seconds. Each pass idles the main looper so posted callbacks run,
        // then sleeps 20 ms to give other work time. It returns null if the callback never fired.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got[0];
    }

    @Test
    public void servedTownIsTakenAndKept() throws Exception {
        LocationInfo info = locate("甘孜藏族自治州", "理塘县", 30.0, 100.27);
        assertTrue(info.isSupport);
        assertEquals("理塘县", info.town);
        assertEquals("理塘县", info.realTown);
        assertEquals(30.0, info.lat, 0);
        // The preferences name and the LOCATION_INFO key must match what StoreManager writes; only
        // the presence of the town text in the stored string is checked.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("DEFAULT_STORAGE_NAME",
                Context.MODE_PRIVATE).getString(StoreManager.LOCATION_INFO, "");
        assertTrue(kept.contains("理塘县"));
    }

    @Test
    public void unservedTownIsOnlyTheRealTown() throws Exception {
        LocationInfo info = locate("成都市", "武侯区", 30.64, 104.04);
        assertFalse(info.isSupport);
        // Unsupported case: town stays empty while realTown still carries the geocoded
        // sub-locality.
        assertEquals("", info.town);
        assertEquals("武侯区", info.realTown);
    }
}
