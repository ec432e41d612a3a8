// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something laid on the map.
package com.baidu.mapapi.map;

public class Overlay {
    private final int mZIndex;
    private boolean mVisible = true;

    Overlay(int zIndex) {
        mZIndex = zIndex;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
