// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.UiSettings (the map's gesture switches).
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean mZoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGesturesEnabled;
    }
}
