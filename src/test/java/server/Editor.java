package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A test's own changes to the running backend stand-in: what its editors enter, a path that is
 * down, a reply that is slow. StubServer.reset() reloads the data; a path comes back by the
 * Runnable that took it. Rows go in as JSON text, because the server's classes are not the
 * test's (AppRunner).
 */
public final class Editor {

    private Editor() {
    }

    /** Adds a row, given as JSON, to a table of the server's data. */
    public static void add(String table, String json) {
        // Changes to db hold its lock, as do the restores below.
        synchronized (server().db) {
            server().db.table(table).add(JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /** Sets a field of a settings entry of the server's data, such as the pay settings. */
    public static void set(String entry, String field, long value) {
        synchronized (server().db) {
            server().db.conf.getAsJsonObject(entry).addProperty(field, value);
        }
    }

    /** Empties a table of the server's data until the returned Runnable puts its rows back. */
    public static Runnable empty(String table) {
        final List<JsonObject> rows = server().db.table(table);
        // The copy is what the Runnable puts back, so rows added after empty() are dropped when it
        // runs.
        final List<JsonObject> kept = new ArrayList<JsonObject>(rows);
        synchronized (server().db) {
            rows.clear();
        }
        return new Runnable() {
            @Override
            public void run() {
                synchronized (server().db) {
                    rows.clear();
                    rows.addAll(kept);
                }
            }
        };
    }

    /** The server answers the path with 404 until the returned Runnable runs. */
    public static Runnable down(final String path) {
        final StubServer.Api api = routes().remove(path);
        return new Runnable() {
            @Override
            public void run() {
                routes().put(path, api);
            }
        };
    }

    /** The path's requests wait, ten seconds at most, until the returned Runnable runs. */
    public static Runnable hold(final String path) {
        final StubServer.Api api = routes().get(path);
        final CountDownLatch latch = new CountDownLatch(1);
        // The wait's result is ignored: after ten seconds a held request is answered anyway by the
        // old route.
        routes().put(path, r -> {
            latch.await(10, TimeUnit.SECONDS);
            return api.call(r);
        });
        return new Runnable() {
            @Override
            public void run() {
                // The route goes back before the latch opens, so requests arriving after run are
                // not held. Running it again is harmless because the count is already zero.
                routes().put(path, api);
                latch.countDown();
            }
        };
    }

    private static StubServer server() {
        // The server is started first because every read of it comes through here.
        StubServer.start();
        try {
            Field field = StubServer.class.getDeclaredField("sServer");
            field.setAccessible(true);
            // sServer and mRoutes are private to StubServer, so they are read by reflection. A
            // renamed field fails the test with an AssertionError.
            return (StubServer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Api> routes() {
        try {
            Field field = StubServer.class.getDeclaredField("mRoutes");
            field.setAccessible(true);
            return (Map<String, StubServer.Api>) field.get(server());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
