// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker's picture,
// kept here as the view it was made from (the map is not drawn).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
