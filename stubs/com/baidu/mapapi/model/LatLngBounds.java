// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds: the smallest box holding
// every point given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static class Builder {
        private double mMaxLat = -90, mMaxLon = -180, mMinLat = 90, mMinLon = 180;

        public Builder include(LatLng point) {
            mMaxLat = Math.max(mMaxLat, point.latitude);
            mMaxLon = Math.max(mMaxLon, point.longitude);
            mMinLat = Math.min(mMinLat, point.latitude);
            mMinLon = Math.min(mMinLon, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mMaxLat, mMaxLon), new LatLng(mMinLat, mMinLon));
        }
    }
}
