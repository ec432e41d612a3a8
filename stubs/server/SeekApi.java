// Stand-in for the app's backend server: the seek tab's paths (seeks listed, shown, published).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Fail;

class SeekApi {

    static void register(StubServer s) {
        final Db db = s.db;
        s.route("seek/list", r -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : db.table("seeks")) {
                if (r.num("type") == 0 || Db.l(o, "type") == r.num("type")) {
                    list.add(o);
                }
            }
            return db.show("seeks", Db.page(Db.newest(list), r), r.uid);
        });
        s.route("seek/getById", r -> {
            JsonObject o = db.get("seeks", r.lng("id"));
            o.addProperty("viewCount", Db.l(o, "viewCount") + 1);
            return db.show("seeks", o, r.uid);
        });
        s.route("seek/myList.user", r -> db.show("seeks", Db.page(Db.newest(db.where("seeks", "userId", r.uid)), r), r.uid));
        s.route("seek/add.user", r -> {
            if (r.num("type") < 1 || r.num("type") > 5) {
                throw new Fail("请选择寻觅类型");
            }
            if (r.str("title") == null || r.str("title").trim().isEmpty()) {
                throw new Fail("请输入标题");
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.user());
            o.addProperty("type", r.num("type"));
            o.addProperty("startTime", r.lng("beginTime"));
            o.addProperty("tripDay", r.num("tripDay"));
            o.addProperty("cost", r.num("cost"));
            o.addProperty("viewCount", 0);
            for (String f : new String[]{"title", "contact", "content", "image", "payType"}) {
                o.addProperty(f, r.str(f) == null ? "" : r.str(f));
            }
            return db.show("seeks", db.insert("seeks", o), r.uid);
        });
    }
}
