// Stand-in for the app's backend server: its in-memory state, loaded from stubs/server/data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every list of the data file is a table of records whose keys are the app's model field names;
 * what users publish, comment, like, collect, share and order is added to tables too. Replies are
 * built from copies of the records, never the records themselves.
 */
class Db {
    /** The type names callers send, the table they name, and that kind's key in MyCollectInfo/MyShareInfo. */
    private static final String[][] KINDS = {
            {"raiders", "raiders", "raiders"},
            {"journey", "journeys", "journey"},
            {"seek", "seeks", "seek"},
            {"scene_spot", "sceneSpots", "sceneSpot"},
            {"sceneSpot", "sceneSpots", "sceneSpot"},
            {"restaurant", "restaurants", "restaurant"},
            {"hotel", "hotels", "hotel"},
            {"weatherTraffic", "weatherTraffic", "weatherTraffic"},
    };
    /** Picture fields; each is also sent as its "...Cdn" twin, as are the folk custom "...Pic" fields. */
    private static final List<String> PICS = Arrays.asList("picture", "coverimage", "recommendimage",
            "avatar", "imageUrl", "image", "trafficPicture", "homeShowImg");

    final String host;
    final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** The data file's entries that are not tables: links, pages, pay settings, hot keys. */
    JsonObject conf = new JsonObject();
    /** phone -> {kind ("register"/"retrieve"), code} of the last code sent. */
    final Map<String, String[]> sms = new HashMap<String, String[]>();
    /** Uploaded files by name, served under /pic/upload/. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private long mNextId;

    Db(String host) {
        this.host = host;
    }

    /** (Re)loads the catalogue; "/..." paths in its strings become URLs of this server. */
    void load(String path) {
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + Paths.get(path).toAbsolutePath(), e);
        }
        tables.clear();
        sms.clear();
        uploads.clear();
        conf = new JsonObject();
        mNextId = 1000;
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            JsonElement value = absolute(e.getValue());
            if (value.isJsonArray() && value.getAsJsonArray().size() > 0
                    && value.getAsJsonArray().get(0).isJsonObject()) {
                List<JsonObject> list = table(e.getKey());
                for (JsonElement item : value.getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                    mNextId = Math.max(mNextId, l(item.getAsJsonObject(), "id"));
                }
            } else {
                conf.add(e.getKey(), value);
            }
        }
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String[] parts = e.getAsString().split(";", -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].startsWith("/") ? host + parts[i] : parts[i];
            }
            return new JsonPrimitive(String.join(";", parts));
        }
        return e;
    }

    List<JsonObject> table(String name) {
        List<JsonObject> list = tables.get(name);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            tables.put(name, list);
        }
        return list;
    }

    JsonObject find(String table, long id) {
        for (JsonObject o : table(table)) {
            if (l(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject get(String table, long id) {
        JsonObject o = find(table, id);
        if (o == null) {
            throw new StubServer.Fail("内容不存在");
        }
        return o;
    }

    JsonObject first(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (value != null && value.equals(s(o, field))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String field, long value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : table(table)) {
            if (l(o, field) == value) {
                list.add(o);
            }
        }
        return list;
    }

    /** Stores a new record with a fresh id and, unless given, the current time as createTime. */
    JsonObject insert(String table, JsonObject rec) {
        rec.addProperty("id", ++mNextId);
        if (!rec.has("createTime")) {
            rec.addProperty("createTime", System.currentTimeMillis());
        }
        rec.addProperty("updateTime", l(rec, "createTime"));
        table(table).add(rec);
        return rec;
    }

    static long l(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (long) e.getAsDouble();
    }

    static double d(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The page of the list that the request's pageNum and pageSize (1-based, default 10) ask for. */
    static <T> List<T> page(List<T> all, StubServer.Req r) {
        int from = (r.pageNum() - 1) * r.pageSize();
        return from >= all.size() ? new ArrayList<T>()
                : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + r.pageSize())));
    }

    /** A copy sorted newest first. */
    static List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        Collections.sort(sorted, (a, b) -> l(a, "createTime") != l(b, "createTime")
                ? Long.compare(l(b, "createTime"), l(a, "createTime")) : Long.compare(l(b, "id"), l(a, "id")));
        return sorted;
    }

    /**
     * The supported town the request's location names (selectedTown, else town, else city), or
     * null when it names none: content "by route" is then the whole route's.
     */
    String town(StubServer.Req r) {
        for (String key : new String[]{"selectedTown", "town", "city"}) {
            JsonObject town = first("towns", "town", r.str(key));
            if (town != null && b(town, "support")) {
                return r.str(key);
            }
        }
        return null;
    }

    /** The table's records in the request's town (all of them when it names no catalogue town). */
    List<JsonObject> inTown(String table, StubServer.Req r) {
        String town = town(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : table(table)) {
            if (town == null || town.equals(s(o, "town"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The table a type name sent by the app stands for. */
    static String kind(String type) {
        for (String[] k : KINDS) {
            if (k[0].equals(type)) {
                return k[1];
            }
        }
        throw new StubServer.Fail("不支持的类型: " + type);
    }

    /** The kind's key in MyCollectInfo and MyShareInfo, or null for a table users can't react to. */
    static String key(String table) {
        for (String[] k : KINDS) {
            if (k[1].equals(table)) {
                return k[2];
            }
        }
        return null;
    }

    /** The user as UserInfo: the record without its password and wallet. */
    JsonObject user(long id) {
        JsonObject u = find("users", id);
        JsonObject o = u == null ? new JsonObject() : u.deepCopy();
        o.remove("password");
        o.remove("wallet");
        return o;
    }

    /**
     * A copy of the record as the app shows it: its author as userShow and, for kinds users react
     * to, the like, collect, share and comment counts, whether the user did each, and shareShow.
     */
    JsonObject show(String table, JsonObject rec, Long uid) {
        JsonObject o = rec.deepCopy();
        if (rec.has("userId")) {
            o.add("userShow", user(l(rec, "userId")));
        }
        String key = key(table);
        if (key != null) {
            long id = l(rec, "id");
            o.addProperty("likeCount", count("likes", table, id, null));
            o.addProperty("collectCount", count("collects", table, id, null));
            o.addProperty("shareCount", count("shares", table, id, null));
            o.addProperty("commentCount", count("comments", table, id, null));
            o.addProperty("like", uid != null && count("likes", table, id, uid) > 0);
            o.addProperty("collect", uid != null && count("collects", table, id, uid) > 0);
            o.addProperty("share", uid != null && count("shares", table, id, uid) > 0);
            JsonObject share = new JsonObject();
            share.addProperty("type", key);
            share.addProperty("sourceId", id);
            share.addProperty("userId", l(rec, "userId"));
            share.addProperty("title", any(rec, "title", "name", "weatherGeneral", "content"));
            String content = any(rec, "description", "content", "introduce", "trafficDescription");
            share.addProperty("content", content.length() > 60 ? content.substring(0, 60) : content);
            share.addProperty("coverUrl", any(rec, "coverimage", "picture", "image", "trafficPicture").split(";")[0]);
            share.addProperty("jumpUrl", host + "/page/share-" + key + "-" + id);
            o.add("shareShow", share);
        }
        return o;
    }

    List<JsonObject> show(String table, List<JsonObject> list, Long uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            out.add(show(table, o, uid));
        }
        return out;
    }

    private static String any(JsonObject o, String... fields) {
        for (String f : fields) {
            if (s(o, f) != null && !s(o, f).isEmpty()) {
                return s(o, f);
            }
        }
        return "";
    }

    /** Counts the user's (or, for null, everyone's) records in likes/collects/shares/comments on an item. */
    int count(String reactions, String table, long id, Long uid) {
        int n = 0;
        for (JsonObject o : table(reactions)) {
            if (table.equals(s(o, "table")) && l(o, "sourceId") == id && (uid == null || l(o, "userId") == uid)) {
                n++;
            }
        }
        return n;
    }

    /** Gives every picture field of the reply its "...Cdn" twin, as the app shows those. */
    void fillCdn(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                fillCdn(item);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<String>(o.keySet())) {
                JsonElement v = o.get(k);
                if (v.isJsonPrimitive() && (PICS.contains(k) || k.endsWith("Pic")) && !o.has(k + "Cdn")) {
                    o.add(k + "Cdn", v);
                } else {
                    fillCdn(v);
                }
            }
        }
    }

    /** The HTML of a /page/NAME path: the data file's page of that name (title, text), or a page naming it. */
    String page(String name) {
        JsonObject pages = conf.has("pages") ? conf.getAsJsonObject("pages") : new JsonObject();
        String[] page = pages.has(name) ? StubServer.GSON.fromJson(pages.get(name), String[].class) : new String[]{name, name};
        return "<html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h1>" + page[0]
                + "</h1><p>" + page[1] + "</p></body></html>";
    }
}
