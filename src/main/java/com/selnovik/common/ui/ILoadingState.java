/*
 * Four load-state codes, plus accessors for a screen that is loading, loaded, failed on the
 * network or has no data.
 */
package com.selnovik.common.ui;

public interface ILoadingState {
    int LOAD_STATE_LOADING = 0;
    int LOAD_STATE_SUCCESS = 1;
    int LOAD_STATE_NET_FAIL = 2;
    int LOAD_STATE_NO_DATA = 3;

    int getLoadState();
    void setLoadingState(int state);
}
