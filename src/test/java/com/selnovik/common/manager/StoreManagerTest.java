/*
 * Writes an object, a boolean, a long and a string list through StoreManager. It then replaces the
 * private mCache with an empty map, so each get has to decode from SharedPreferences, proving the
 * stored form round-trips. get takes either a class or a default value whose type drives decoding.
 * After remove, the default is returned, and its nickName is expected to be empty.
 */
package com.selnovik.common.manager;

import com.selnovik.common.util.ReflectUtil;
import com.selnovik.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnovik.AppRunner;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(AppRunner.class)
public class StoreManagerTest {

    @Test
    public void valuesAreReadBackFromSharedPreferences() {
        StoreManager store = StoreManager.getInstance();
        UserInfo user = new UserInfo();
        user.id = 42;
        user.nickName = "旅人";
        store.put(StoreManager.USER_INFO, user);
        store.put(StoreManager.IS_USER_SUPPORT_CHANGE_LOCATION, false);
        store.put(StoreManager.LAST_SHOW_SUPPORT_DIALOG_TIME, 1234L);
        store.putList(StoreManager.SEARCH_HISTORY, Arrays.asList("拉萨", "林芝"));
        // drop the in-memory cache, so every read below goes to SharedPreferences
        ReflectUtil.setField(store, "mCache", new HashMap<String, Object>());

        // The class form decodes a UserInfo; the default-value form below returns the stored user,
        // not the default passed in.
        assertEquals(42, store.get(StoreManager.USER_INFO, UserInfo.class).id);
        assertEquals("旅人", store.get(StoreManager.USER_INFO, new UserInfo()).nickName);
        assertEquals(false, store.get(StoreManager.IS_USER_SUPPORT_CHANGE_LOCATION, true));
        assertEquals(1234L, (long) store.get(StoreManager.LAST_SHOW_SUPPORT_DIALOG_TIME, 0L));
        assertEquals(Arrays.asList("拉萨", "林芝"), store.getList(StoreManager.SEARCH_HISTORY, String.class));
        store.remove(StoreManager.USER_INFO);
        assertEquals("", store.get(StoreManager.USER_INFO, new UserInfo()).nickName);
    }
}
