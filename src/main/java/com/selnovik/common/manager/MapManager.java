/*
 * Turns the device's location fixes into a stored LocationInfo and hands it to registered
 * listeners. init must run before startLocation or stopLocation, since it fetches the
 * LocationManager and reloads the last stored info. Each fix reaches onLocationChanged, is named
 * by the geocoder on a worker thread, and passes to checkTown on the main thread, which asks the
 * server about the town. Only a successful reply updates mLocationInfo, writes it to StoreManager
 * and notifies the callbacks; setUserSelectedTown edits and stores the same object.
 */
package com.selnovik.common.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.LogUtil;
import com.selnovik.common.util.UIUtil;
import com.selnovik.model.LocationInfo;
import com.selnovik.protocol.base.DefaultCallback;
import com.selnovik.protocol.location.TownIsSupportProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device through LocationManager, names the place with Geocoder and asks the server
 * whether the town is served. The result is kept under LOCATION_INFO and handed to every
 * LocateCallback; until a first result the last kept one (or an empty one) is returned.
 */
public class MapManager implements LocationListener {

    private static MapManager mInstance;
    private LocationManager mLocationManager;
    /**
     * Starts empty, so getLocationInfo never returns null even before init or a first fix. This
     * one object is changed in place and given to every callback.
     */
    private LocationInfo mLocationInfo = new LocationInfo();
    /**
     * Registration order, no duplicates; checkTown notifies from a copy of this list.
     */
    private List<LocateCallback> mCallbacks = new ArrayList<>();

    private MapManager() {
    }

    public static MapManager getInstance() {
        if (mInstance == null) {
            synchronized (MapManager.class) {
                if (mInstance == null) {
                    mInstance = new MapManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        mLocationManager = (LocationManager) UIUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A copy stored by an earlier run lets screens show the last place before a new fix
        // arrives.
        LocationInfo info = StoreManager.getInstance().get(StoreManager.LOCATION_INFO, LocationInfo.class);
        if (info != null) {
            mLocationInfo = info;
        }
    }

    /**
     * Asks GPS and the network for updates; asking again while running changes nothing. Without
     * the location permission the kept location stays.
     */
    public void startLocation() {
        try {
            // getProviders(true) lists only enabled providers, and only GPS and network are used;
            // updates are asked for with a 60 000 ms minimum interval and a 100 m minimum
            // distance, and are delivered on the main looper.
            for (String provider : mLocationManager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 60 * 1000, 100, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            LogUtil.e(e);
        }
    }

    public void stopLocation() {
        // Unregisters this listener from every provider it was registered with.
        mLocationManager.removeUpdates(this);
    }

    public void addLocateCallback(LocateCallback callback) {
        // Adding the same callback twice keeps one entry, so it is notified once per result.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeLocateCallback(LocateCallback callback) {
        mCallbacks.remove(callback);
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public void setUserSelectedTown(String town) {
        // The user's pick is held apart from the located town and realTown, and is stored at once
        // so it outlasts a restart.
        mLocationInfo.selectedTown = town;
        StoreManager.getInstance().put(StoreManager.LOCATION_INFO, mLocationInfo);
    }

    /**
     * Geocoder may block on the network, so the place is named on a worker thread and the server
     * is asked from the main thread.
     */
    @Override
    public void onLocationChanged(final Location location) {
        UIUtil.postToSub(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one address; Locale.CHINA sets the language of the returned
                    // names. Any exception from the geocoder is logged and that fix is dropped.
                    final List<Address> addresses = new Geocoder(UIUtil.getContext(), Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // A null or empty result leaves the current info unchanged and notifies
                    // nobody.
                    if (!ArrayUtil.isEmpty(addresses)) {
                        UIUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                checkTown(location, addresses.get(0));
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    private void checkTown(Location location, Address address) {
        final TownIsSupportProtocol.Param param = new TownIsSupportProtocol.Param();
        param.lat = location.getLatitude();
        param.lon = location.getLongitude();
        // Admin area, locality and sub-locality become province, city and town; any of them can be
        // null when the geocoder does not know it.
        param.province = address.getAdminArea();
        param.city = address.getLocality();
        param.town = address.getSubLocality();
        TownIsSupportProtocol protocol = new TownIsSupportProtocol();
        protocol.setParam(param);
        protocol.send(null, new DefaultCallback<TownIsSupportProtocol>() {
            @Override
            public void onSuccess(TownIsSupportProtocol protocol) {
                super.onSuccess(protocol);
                // A reply without success changes nothing and notifies nobody.
                if (protocol.getResult().success) {
                    mLocationInfo.lat = param.lat;
                    mLocationInfo.lon = param.lon;
                    mLocationInfo.province = param.province;
                    mLocationInfo.city = param.city;
                    // realTown always keeps the geocoded town, while town below is blanked when
                    // unserved: a sub-locality the server does not serve leaves realTown set and
                    // town as "".
                    mLocationInfo.realTown = param.town;
                    mLocationInfo.isSupport = protocol.getResult().data;
                    // the town is only taken when it is served
                    mLocationInfo.town = mLocationInfo.isSupport ? param.town : "";
                    StoreManager.getInstance().put(StoreManager.LOCATION_INFO, mLocationInfo);
                    // Iterating over a copy lets a callback add or remove callbacks while being
                    // notified without a ConcurrentModificationException.
                    for (LocateCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onReceiveLocation(mLocationInfo);
                    }
                }
            }
        });
    }

    /**
     * Provider status and enable or disable events are ignored; only fixes drive updates.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface LocateCallback {
        void onReceiveLocation(LocationInfo locationInfo);
    }
}
