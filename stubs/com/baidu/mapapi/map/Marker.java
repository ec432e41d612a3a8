// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: a point overlay with a title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng mPosition;
    private final String mTitle;

    Marker(MarkerOptions options) {
        super(options.zIndex);
        mPosition = options.position;
        mTitle = options.title;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
