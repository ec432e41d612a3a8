// Stand-in for the app's backend server: the stage tab's paths (stages, scene spots, hotels and
// rooms, restaurants, stories, goods).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer.Req;

class StageApi {

    static void register(StubServer s) {
        final Db db = s.db;
        s.route("ss/list", r -> {
            List<JsonObject> all = new ArrayList<JsonObject>(db.table("stages"));
            Collections.sort(all, (a, b) -> Long.compare(Db.l(a, "no"), Db.l(b, "no")));
            List<JsonObject> important = new ArrayList<JsonObject>();
            for (JsonObject o : all) {
                if (Db.b(o, "important")) {
                    important.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("important", StubServer.GSON.toJsonTree(important));
            data.add("all", StubServer.GSON.toJsonTree(all));
            return data;
        });
        s.route("ss/detail", r -> db.get("stages", r.lng("id")));
        s.route("sceneSpot/list", r -> db.show("sceneSpots", Db.page(atStation(db, "sceneSpots", r), r), r.uid));
        s.route("sceneSpot/detail", r -> db.show("sceneSpots", db.get("sceneSpots", r.lng("id")), r.uid));
        s.route("hotel/list", r -> db.show("hotels", Db.page(atStation(db, "hotels", r), r), r.uid));
        s.route("hotel/detail", r -> db.show("hotels", db.get("hotels", r.lng("id")), r.uid));
        s.route("room/getByHotelId", r -> {
            db.get("hotels", r.lng("hotelId"));
            return db.where("rooms", "hotelId", r.lng("hotelId"));
        });
        s.route("restaurant/list", r -> db.show("restaurants", Db.page(atStation(db, "restaurants", r), r), r.uid));
        s.route("restaurant/detail", r -> db.show("restaurants", db.get("restaurants", r.lng("id")), r.uid));
        s.route("story/detail", r -> {
            List<JsonObject> stories = atStation(db, "stories", r);
            return stories.isEmpty() ? null : stories.get(0);
        });
        s.route("goods/list", r -> Db.page(atStation(db, "goods", r), r));
    }

    /** The table's records at the request's serviceStationId (all of them when it sends none). */
    private static List<JsonObject> atStation(Db db, String table, Req r) {
        long station = r.lng("serviceStationId");
        if (station == 0) {
            return db.table(table);
        }
        db.get("stages", station);
        return db.where(table, "serviceStationId", station);
    }
}
