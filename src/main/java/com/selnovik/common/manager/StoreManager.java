/*
 * Key-value storage on SharedPreferences, kept as a lazily created singleton with an in-memory
 * cache for each storage name. Every put writes the value to the cache and then to the preferences
 * file. Every get returns a cached value if there is one, and otherwise reads the file without
 * putting the result back into the cache. String, Integer, Boolean, Float and Long map to the
 * matching typed preference, and any other object or list is stored as JSON text through JsonUtil.
 * A null or empty storage name selects one default private file.
 */
package com.selnovik.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.JsonUtil;
import com.selnovik.common.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManager {

    /** 默认存储在应用私有目录 */
    private static final String DEFAULT_STORAGE_NAME = "DEFAULT_STORAGE_NAME";
    /** 搜索历史 */
    public static final String SEARCH_HISTORY      = "SEARCH_HISTORY";
    /** 定位信息 */
    public static final String LOCATION_INFO = "LOCATION_INFO";
    /** 保存用户详细信息 */
    public static final String USER_INFO = "USER_INFO";
    /** 保存用户帮助信息 */
    public static final String HELP_INFO = "HELP_INFO";
    /** 保存用户钱包信息 */
    public static final String WALLET_INFO = "WALLET_INFO";
    /** 所有小镇列表 */
    public static final String ALL_TOWN_LIST = "ALL_TOWN_LIST";
    /** 头部城镇列表 */
    public static final String HOT_TOWN_LIST = "HOT_TOWN_LIST";
    /** 用户是否支持切换位置提示 */
    public static final String IS_USER_SUPPORT_CHANGE_LOCATION = "IS_USER_SUPPORT_CHANGE_LOCATION";
    /** 上次显示支持对话框时间*/
    public static final String LAST_SHOW_SUPPORT_DIALOG_TIME = "LAST_SHOW_SUPPORT_DIALOG_TIME";
    /** 离开APP时期捡收到的新推送 */
    public static final String PUSH_NEW = "PUSH_NEW";

    private static StoreManager mInstance;
    // 缓存
    private Map<String, Map<String, Object>> mCache;

    private StoreManager() {
        mCache = new HashMap<String, Map<String, Object>>();
    }

    public static StoreManager getInstance() {
        if (mInstance == null) {
            synchronized (StoreManager.class) {
                if (mInstance == null) {
                    mInstance  = new StoreManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Resolves a null or empty name to DEFAULT_STORAGE_NAME and opens that file in private mode
     * through UIUtil's context.
     */
    private SharedPreferences getStorage(String storageName) {
        storageName = TextUtils.isEmpty(storageName) ? DEFAULT_STORAGE_NAME : storageName;
        return UIUtil.getContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
    }

    /**
     * Creates the cache map for a name on first use. The name is used exactly as given, so null
     * and an empty string get separate maps even though getStorage sends both to the same file.
     */
    private Map<String, Object> getCache(String storageName) {
        Map<String, Object> map = mCache.get(storageName);
        if (map == null) {
            map = new HashMap<String, Object>();
            mCache.put(storageName, map);
        }
        return map;
    }

    public void put(String key, Object value) {
        put(null, key, value);
    }

    /**
     * Null or empty keys and null values are silently ignored, so put cannot clear a key; remove
     * does that.
     */
    public void put(String storageName, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        // The cache keeps the caller's original object, not the JSON copy, so later gets in this
        // process return that same instance.
        getCache(storageName).put(key, value);
        Class<?> cls = value.getClass();
        SharedPreferences preferences = getStorage(storageName);
        Editor edit = preferences.edit();
        // Classes are compared exactly, so other types fall through to JSON; for example a Double
        // 1.5 is stored as a string from JsonUtil.toJson, not as a float.
        if (cls == String.class) {
            edit.putString(key, (String) value);
        } else if (cls == Integer.class) {
            edit.putInt(key, (Integer) value);
        } else if (cls == Boolean.class) {
            edit.putBoolean(key, (Boolean) value);
        } else if (cls == Float.class) {
            edit.putFloat(key, (Float) value);
        } else if (cls == Long.class) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, JsonUtil.toJson(value));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the caller is not blocked.
        edit.apply();
    }

    public void putList(String key, List<?> list) {
        putList(null, key, list);
    }

    /**
     * Lists that ArrayUtil reports as empty are skipped, so any list stored earlier under the key
     * stays in place; non-empty lists are always written as JSON.
     */
    public void putList(String storageName, String key, List<?> list) {
        if (TextUtils.isEmpty(key) || ArrayUtil.isEmpty(list)) {
            return;
        }
        getCache(storageName).put(key, list);
        SharedPreferences preferences = getStorage(storageName);
        Editor edit = preferences.edit();
        edit.putString(key, JsonUtil.toJson(list));
        edit.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        return get(null, key, defaultValue);
    }

    /**
     * The default's runtime class chooses the typed getter, so it must match how the key was
     * stored. For example, a key saved as Integer 5 and read from the file with default 0 gives 5,
     * but with default 0L getLong throws ClassCastException. A null default returns null unless
     * the key is cached.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String storageName, String key, T defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // A cache hit is cast unchecked, so its type is whatever put stored, whatever type the
        // caller expects.
        Object cached = getCache(storageName).get(key);
        if (cached != null) {
            return (T) cached;
        }
        SharedPreferences preferences = getStorage(storageName);
        Object value = null;
        if (defaultValue != null) {
            Class<?> cls = defaultValue.getClass();
            if (cls == String.class) {
                value = preferences.getString(key, (String) defaultValue);
            } else if (cls == Integer.class) {
                value = preferences.getInt(key, (Integer) defaultValue);
            } else if (cls == Boolean.class) {
                value = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (cls == Float.class) {
                value = preferences.getFloat(key, (Float) defaultValue);
            } else if (cls == Long.class) {
                value = preferences.getLong(key, (Long) defaultValue);
            } else {
                // Objects outside the five wrapper types were stored as JSON, so a missing or
                // empty string yields the default, and otherwise the text is parsed into the
                // default's class.
                String string = preferences.getString(key, "");
                if (TextUtils.isEmpty(string)) {
                    value = defaultValue;
                } else {
                    value = JsonUtil.toObject(string,
                            cls);
                }
            }
        }
        return (T) value;
    }

    public <T> T get(String key, Class<T> clazz) {
        return get(null, key, clazz);
    }

    /**
     * Reads a JSON-stored object without a default. A null clazz yields null unless the key is
     * cached, and a missing key sends an empty string straight to JsonUtil.toObject with no
     * emptiness check.
     */
    public <T> T get(String storageName, String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object cached = getCache(storageName).get(key);
        if (cached != null) {
            return (T) cached;
        }
        SharedPreferences preferences = getStorage(storageName);
        Object value = null;
        if (clazz != null) {
            String string = preferences.getString(key, "");
            value = JsonUtil.toObject(string, clazz);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> clazz) {
        return getList(null, key, clazz);
    }

    /**
     * Returns null, not an empty list, for an empty key, a null class or a missing entry. A cached
     * list is returned as stored; otherwise the JSON text is parsed into elements of clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String storageName, String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key) || clazz == null) {
            return null;
        }
        List<T> list = null;
        Object cached = getCache(storageName).get(key);
        if (cached != null) {
            return (List<T>) cached;
        }
        SharedPreferences preferences = getStorage(storageName);
        String string = preferences.getString(key, "");
        if (TextUtils.isEmpty(string)) {
            list = null;
        } else {
            list = JsonUtil.toList(string, clazz);
        }
        return list;
    }

    public void remove(String key) {
        remove(null, key);
    }

    /**
     * Removes the key from both the cache and the file. Unlike put, it does not check the key for
     * emptiness first.
     */
    public void remove(String storageName, String key) {
        SharedPreferences preferences = getStorage(storageName);
        getCache(storageName).remove(key);
        Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();
    }
}
