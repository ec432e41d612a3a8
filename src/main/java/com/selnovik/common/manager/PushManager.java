package com.selnovik.common.manager;

import com.selnovik.common.util.UIUtil;
import com.selnovik.model.UserInfo;

import push.PushClient;

/**
 * App side of the push service: init starts its client, regist binds the stored user's id to
 * this device as its alias (or unbinds it when no user is stored), so that what the service sends
 * to that user reaches PushReceiver, which the manifest declares.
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
        PushClient.start(UIUtil.getContext());
    }

    /**
     * Call after each login and logout; the user is read from the store every time.
     */
    public void regist() {
        UserInfo userInfo = StoreManager.getInstance().get(StoreManager.USER_INFO, UserInfo.class);
        // The id is sent as text, so id 42 becomes the alias "42".
        PushClient.setAlias(userInfo == null ? null : String.valueOf(userInfo.id));
    }
}
