/*
 * Sends the app's requests asynchronously through one OkHttp client held by a lazily created
 * singleton. post and upload each build a request body, then hand the request to enqueue, which
 * starts the call and returns it. The only shared state is the client's MemoryCookieJar:
 * saveFromResponse replaces cookies by name, domain and path, and loadForRequest attaches the
 * unexpired ones that match each request's URL.
 */
package com.selnovik.common.http;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the whole app. It keeps the server's cookies in memory, so the session
 * that login opens is sent with every later request.
 */
public class HttpManager {

    /**
     * Created on the first getInstance call and kept for the life of the process; the second null
     * check inside the class lock stops a thread that waited on the lock from building a second
     * instance.
     */
    private static HttpManager mInstance;
    private final OkHttpClient mClient;

    private HttpManager() {
        // The cookie jar is fixed when the client is built, so every call made through mClient
        // reads and writes the same MemoryCookieJar.
        mClient = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    /** Posts the params as a form; the reply goes to callback on OkHttp's thread. */
    public Call post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map sends an empty form, and entries whose value is null are skipped rather than
        // sent: {a=1, b=null} posts only a=1.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /** Posts the files as a multipart form, each as a part named "file". */
    public Call upload(String url, List<String> filePaths, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // filePaths must not be null, since the for-each would throw; each path adds one part, so
        // several files reach the server as several parts with the same name.
        for (String path : filePaths) {
            File file = new File(path);
            // The MIME type is guessed from the file name's extension, e.g. a.png gives image/png;
            // a name with no known extension is sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            builder.addFormDataPart("file", file.getName(), RequestBody.create(
                    MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        return enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private Call enqueue(Request request, Callback callback) {
        Call call = mClient.newCall(request);
        call.enqueue(callback);
        // The returned Call lets the caller cancel the request while it is still running.
        return call;
    }

    private static class MemoryCookieJar implements CookieJar {
        /**
         * Holds cookies from every host in one list; both methods lock on the jar because OkHttp
         * can call them from several request threads at once.
         */
        private final List<Cookie> mCookies = new ArrayList<Cookie>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                // A new cookie replaces any kept one with the same name, domain and path, so a
                // refreshed session cookie is not sent alongside the stale one.
                Iterator<Cookie> iterator = mCookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                // A cookie that is already expired only removes the old one (logout).
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    mCookies.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (Cookie cookie : mCookies) {
                // matches checks the cookie's domain, path and secure flag against the URL; expiry
                // is checked again because a kept cookie can lapse after it was saved, and a
                // lapsed one stays in the list until a cookie with the same key replaces it.
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }
}
