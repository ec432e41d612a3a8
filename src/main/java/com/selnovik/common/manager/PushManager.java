package com.selnovik.common.manager;

/**
 * App side of the push service. The service itself (and its server, which binds the logged-in
 * user to this device) is not part of the app: it delivers to PushReceiver, which the manifest
 * declares, so there is nothing to start or to register here.
 */
public class PushManager {

    private static PushManager mInstance;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
    }

    public void regist() {
    }
}
