// Stand-in for the app's backend server: the home tab's paths (weather and traffic, folk customs,
// welfare, raiders, journeys, comments, help, messages, towns, search, page data).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.StubServer.Fail;
import server.StubServer.Req;

class HomeApi {

    static void register(StubServer s) {
        final Db db = s.db;
        s.route("weathertraffic/list/v1.user", r -> weatherTraffic(db, r));
        s.route("weathertraffic/getSegment/v1.user", r -> bySegmentNo(db.inTown("segments", r)));
        s.route("weathertraffic/save.user", r -> {
            db.get("segments", r.lng("segmentId"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.user());
            o.addProperty("segmentId", r.lng("segmentId"));
            o.addProperty("status", 1);
            o.addProperty("temperature", r.num("temperature"));
            for (String f : new String[]{"weatherGeneral", "weatherDescription", "trafficGeneral",
                    "trafficDescription", "trafficPicture"}) {
                o.addProperty(f, r.str(f) == null ? "" : r.str(f));
            }
            return db.show("weatherTraffic", db.insert("weatherTraffic", o), r.uid);
        });
        s.route("folkcustom/list", r -> db.inTown("folkcustoms", r));
        s.route("folkcustom/getItem", r -> db.get("folkcustoms", r.lng("id")));
        s.route("ps/getByRoute", r -> Db.page(db.inTown("welfare", r), r));
        s.route("ps/detail", r -> db.get("welfare", r.lng("id")));

        s.route("raiders/show.user", r -> db.show("raiders", Db.page(Db.newest(db.table("raiders")), r), r.uid));
        s.route("raiders/query.user", r -> {
            JsonObject o = db.get("raiders", r.lng("id"));
            o.addProperty("viewCount", Db.l(o, "viewCount") + 1);
            return db.show("raiders", o, r.uid);
        });
        s.route("raiders/add.user", r -> {
            JsonObject o = published(db, r, "content");
            o.addProperty("title", required(r, "title", "请输入标题"));
            o.addProperty("coverimage", r.str("coverImage") == null ? "" : r.str("coverImage"));
            o.addProperty("viewCount", 0);
            db.insert("raiders", o);
            return null;
        });
        s.route("raiders/comments.user", r -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject c : db.where("comments", "sourceId", r.lng("id"))) {
                if ("raiders".equals(Db.s(c, "table"))) {
                    list.add(c);
                }
            }
            return db.show("comments", Db.page(Db.newest(list), r), r.uid);
        });
        s.route("comment/add.user", r -> {
            String type = r.str("type") == null ? "raiders" : r.str("type");
            String table = Db.kind(type);
            db.get(table, r.lng("sourceId"));
            String content = required(r, "content", "评论内容不能为空");
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("table", table);
            o.addProperty("sourceId", r.lng("sourceId"));
            o.addProperty("userId", r.user());
            o.addProperty("content", content);
            db.insert("comments", o);
            return null;
        });
        s.route("journey/show.user", r -> db.show("journeys", Db.page(Db.newest(db.table("journeys")), r), r.uid));
        s.route("journey/add.user", r -> {
            JsonObject o = published(db, r, null);
            if (Db.s(o, "content").trim().isEmpty() && Db.s(o, "picture").isEmpty()) {
                throw new Fail("请输入内容或选择图片");
            }
            db.insert("journeys", o);
            return null;
        });

        s.route("helpType/getByRoute", r -> helpType(db, r));
        s.route("help/add.user", r -> {
            JsonObject type = helpType(db, r);
            JsonObject o = published(db, r, null);
            o.addProperty("telephone", required(r, "telephone", "请输入手机号"));
            o.addProperty("helpTypeId", Db.l(type, "id"));
            db.insert("helps", o);
            return Db.s(type, "telephone");
        });

        s.route("message/list.user", r -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject m : Db.newest(db.table("messages"))) {
                if (Db.l(m, "receiveId") == 0 || Db.l(m, "receiveId") == r.uid) {
                    list.add(message(db, m, r.uid));
                }
            }
            return Db.page(list, r);
        });
        s.route("message/detail.user", r -> {
            JsonObject m = db.get("messages", r.lng("id"));
            if (Db.l(m, "receiveId") != 0 && Db.l(m, "receiveId") != r.uid) {
                throw new Fail("内容不存在");
            }
            if (Db.l(message(db, m, r.uid), "status") == 0) {
                JsonObject read = new JsonObject();
                read.addProperty("userId", r.uid);
                read.addProperty("messageId", Db.l(m, "id"));
                db.insert("reads", read);
            }
            return message(db, m, r.uid);
        });

        s.route("town/get", r -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject t : db.table("towns")) {
                if (Db.b(t, "support") && (r.num("isHot") == 0 || Db.b(t, "hot"))) {
                    list.add(town(t));
                }
            }
            return Db.page(list, r);
        });
        s.route("town/getAllTowns", r -> {
            Map<String, Map<String, JsonArray>> groups = new TreeMap<String, Map<String, JsonArray>>();
            for (JsonObject t : db.table("towns")) {
                if (Db.b(t, "support")) {
                    String letter = Db.s(t, "letter");
                    if (!groups.containsKey(letter)) {
                        groups.put(letter, new LinkedHashMap<String, JsonArray>());
                    }
                    if (!groups.get(letter).containsKey(Db.s(t, "city"))) {
                        groups.get(letter).put(Db.s(t, "city"), new JsonArray());
                    }
                    groups.get(letter).get(Db.s(t, "city")).add(Db.s(t, "town"));
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Map<String, JsonArray>> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("cityWord", g.getKey());
                JsonArray citys = new JsonArray();
                for (Map.Entry<String, JsonArray> c : g.getValue().entrySet()) {
                    JsonObject city = new JsonObject();
                    city.addProperty("cityName", c.getKey());
                    city.add("towns", c.getValue());
                    citys.add(city);
                }
                group.add("citys", citys);
                out.add(group);
            }
            return out;
        });
        s.route("town/isSupport", r -> db.town(r) != null);

        s.route("search/hotKey", r -> db.conf.get("hotKeys"));
        s.route("search", r -> search(db, r));
        s.route("pageData/list", r -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject p : db.table("pageData")) {
                if (Db.s(p, "page").equals(r.str("page")) && Db.s(p, "position").equals(r.str("position"))
                        && (r.str("sys") == null || r.str("sys").equals(Db.s(p, "sys")))) {
                    list.add(p);
                }
            }
            Collections.sort(list, (a, b) -> Long.compare(Db.l(a, "orders"), Db.l(b, "orders")));
            return Db.page(list, r);
        });
    }

    /**
     * The road segments from the cursor on, as WeatherTrafficInfoWrapper with their reports: with
     * cursorIndex -1 from the selected town's first segment; with a cursor (a segment's no) the
     * page after it (direction 1) or before it (direction 2).
     */
    private static List<JsonObject> weatherTraffic(Db db, Req r) {
        List<JsonObject> segments = bySegmentNo(db.table("segments"));
        int cursor = r.num("cursorIndex");
        int size = r.pageSize();
        List<JsonObject> pick = new ArrayList<JsonObject>();
        if (cursor < 0) {
            String town = db.town(r);
            int start = 0;
            while (town != null && start < segments.size() && !town.equals(Db.s(segments.get(start), "town"))) {
                start++;
            }
            pick.addAll(segments.subList(start == segments.size() ? 0 : start,
                    Math.min(segments.size(), (start == segments.size() ? 0 : start) + size)));
        } else {
            for (JsonObject seg : segments) {
                if (r.num("direction") == 2 ? Db.l(seg, "no") < cursor : Db.l(seg, "no") > cursor) {
                    pick.add(seg);
                }
            }
            pick = r.num("direction") == 2 ? pick.subList(Math.max(0, pick.size() - size), pick.size())
                    : pick.subList(0, Math.min(size, pick.size()));
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject seg : pick) {
            JsonObject w = new JsonObject();
            w.addProperty("id", Db.l(seg, "id"));
            w.addProperty("name", Db.s(seg, "name"));
            w.addProperty("townName", Db.s(seg, "town"));
            w.addProperty("no", Db.l(seg, "no"));
            w.addProperty("detail", Db.s(seg, "detail"));
            List<JsonObject> reports = db.where("weatherTraffic", "segmentId", Db.l(seg, "id"));
            w.add("list", StubServer.GSON.toJsonTree(db.show("weatherTraffic", Db.newest(reports), r.uid)));
            out.add(w);
        }
        return out;
    }

    private static List<JsonObject> bySegmentNo(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        Collections.sort(sorted, (a, b) -> Long.compare(Db.l(a, "no"), Db.l(b, "no")));
        return sorted;
    }

    private static String required(Req r, String field, String desc) {
        if (r.str(field) == null || r.str(field).trim().isEmpty()) {
            throw new Fail(desc);
        }
        return r.str(field);
    }

    /** A new record by the session user with the published text, pictures and location. */
    private static JsonObject published(Db db, Req r, String requiredField) {
        if (requiredField != null) {
            required(r, requiredField, "请输入内容");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", r.user());
        o.addProperty("routeId", 1);
        for (String f : new String[]{"content", "picture", "province", "city"}) {
            o.addProperty(f, r.str(f) == null ? "" : r.str(f));
        }
        o.addProperty("lon", r.str("lon") == null ? 0 : Double.parseDouble(r.str("lon")));
        o.addProperty("lat", r.str("lat") == null ? 0 : Double.parseDouble(r.str("lat")));
        o.addProperty("town", db.town(r) == null ? r.str("town") : db.town(r));
        return o;
    }

    /** The help type of the request's town, else the route's first. */
    private static JsonObject helpType(Db db, Req r) {
        List<JsonObject> types = db.inTown("helpTypes", r);
        if (types.isEmpty()) {
            types = db.table("helpTypes");
        }
        if (types.isEmpty()) {
            throw new Fail("暂无救援服务");
        }
        return types.get(0);
    }

    private static JsonObject message(Db db, JsonObject m, long uid) {
        JsonObject o = m.deepCopy();
        boolean read = false;
        for (JsonObject x : db.where("reads", "messageId", Db.l(m, "id"))) {
            read |= Db.l(x, "userId") == uid;
        }
        o.addProperty("status", read ? 1 : 0);
        return o;
    }

    private static JsonObject town(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "province", "city", "town"}) {
            o.add(f, t.get(f));
        }
        o.addProperty("isHot", Db.b(t, "hot") ? 2 : 1);
        return o;
    }

    /** Hotels, restaurants and scene spots whose name, type, address or description hold the keyword. */
    private static JsonObject search(Db db, Req r) {
        String keyword = required(r, "keyword", "请输入搜索内容").trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        String[][] kinds = {{"hotels", "hotel"}, {"restaurants", "restaurant"}, {"sceneSpots", "sceneSpot"}};
        for (String[] kind : kinds) {
            for (JsonObject o : db.table(kind[0])) {
                String text = "";
                for (String f : new String[]{"name", "type", "addressDesc", "description", "introduce"}) {
                    text += o.has(f) ? Db.s(o, f) + "\n" : "";
                }
                if (text.contains(keyword)) {
                    JsonObject src = new JsonObject();
                    src.addProperty("es_metadata_id", Db.l(o, "id"));
                    src.addProperty("serviceStationId", Db.l(o, "serviceStationId"));
                    for (String f : new String[]{"name", "type", "addressDesc", "price", "contact",
                            "coverimage", "parking", "netFacilities", "openHours", "description"}) {
                        if (o.has(f)) {
                            src.add(f, o.get(f));
                        }
                    }
                    src.addProperty("categoryName", Db.s(o, "type"));
                    src.addProperty("level", o.has("level") ? Db.s(o, "level") : Db.s(o, "star"));
                    if (o.has("lowestPrice")) {
                        src.addProperty("lowestPrice", Db.s(o, "lowestPrice"));
                    }
                    JsonObject w = new JsonObject();
                    w.add("source", src);
                    w.addProperty("score", 1);
                    w.addProperty("index", "stage");
                    w.addProperty("type", kind[1]);
                    found.add(w);
                }
            }
        }
        List<JsonObject> page = Db.page(found, r);
        int pages = (found.size() + r.pageSize() - 1) / r.pageSize();
        JsonObject o = new JsonObject();
        o.add("list", StubServer.GSON.toJsonTree(page));
        o.addProperty("total", found.size());
        o.addProperty("size", page.size());
        o.addProperty("pageNum", r.pageNum());
        o.addProperty("pageSize", r.pageSize());
        o.addProperty("pages", pages);
        o.addProperty("firstPage", 1);
        o.addProperty("lastPage", Math.max(1, pages));
        o.addProperty("prePage", Math.max(0, r.pageNum() - 1));
        o.addProperty("nextPage", r.pageNum() < pages ? r.pageNum() + 1 : 0);
        o.addProperty("startRow", page.isEmpty() ? 0 : (r.pageNum() - 1) * r.pageSize() + 1);
        o.addProperty("endRow", page.isEmpty() ? 0 : (r.pageNum() - 1) * r.pageSize() + page.size());
        return o;
    }
}
