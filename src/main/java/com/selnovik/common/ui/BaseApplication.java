/*
 * Application subclass that keeps itself in a static field for global access. At process start it
 * initialises the map, push and share managers and starts location before any activity is created.
 */
package com.selnovik.common.ui;

import android.app.Application;

import com.selnovik.common.manager.MapManager;
import com.selnovik.common.manager.PushManager;
import com.selnovik.common.manager.ShareManager;

public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MapManager.getInstance().init();
        MapManager.getInstance().startLocation();
        PushManager.getInstance().init();
        ShareManager.getInstance().init(this);
    }

    public static BaseApplication getInstance(){
        return mInstance;
    }
}
