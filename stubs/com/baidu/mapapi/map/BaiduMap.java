// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap. Nothing is drawn: it keeps the
// overlays, the status and its limits, and calls the listeners the code set when the status
// changes or when clickMarker (a tap on a marker) is called.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMapStatusChangeListener mStatusChangeListener;
    private MapStatus mStatus = new MapStatus.Builder().build();
    private LatLngBounds mLimits;

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        mOverlays.add(marker);
        return marker;
    }

    public void clear() {
        mOverlays.clear();
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Listeners hear start, change and finish at once, on the caller's thread. The SDK reports
     * them later, as the map moves.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.status;
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(mStatus);
            mStatusChangeListener.onMapStatusChange(mStatus);
            mStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatusLimits(LatLngBounds bounds) {
        mLimits = bounds;
    }

    public LatLngBounds getMapStatusLimits() {
        return mLimits;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.add(listener);
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.remove(listener);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /** A tap on the marker: the listeners are asked in turn until one consumes it. */
    public void clickMarker(Marker marker) {
        for (OnMarkerClickListener listener : new ArrayList<>(mMarkerClickListeners)) {
            if (listener.onMarkerClick(marker)) {
                return;
            }
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
