// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain view holding one
// BaiduMap; the map itself is not rendered.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Empty here; the SDK's MapView frees the map.
     */
    public void onDestroy() {
    }
}
