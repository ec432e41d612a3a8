// Stand-in for the app's backend server: the mine tab's and shared paths (favourites, likes,
// shares, the user's own lists, wallet, orders and their payment).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StubServer.Fail;
import server.StubServer.Req;

class MineApi {

    static void register(StubServer s) {
        final Db db = s.db;
        s.route("collect/add.user", r -> react(db, r, "collects"));
        s.route("like/add.user", r -> react(db, r, "likes"));
        s.route("share/add.user", r -> react(db, r, "shares"));
        s.route("like/cancel.user", r -> {
            JsonObject like = reaction(db, r, "likes", Db.kind(r.str("type")));
            db.table("likes").remove(like);
            return null;
        });
        s.route("mine/collect.user", r -> reactions(db, r, "collects"));
        s.route("mine/share.user", r -> reactions(db, r, "shares"));
        s.route("mine/journey.user", r -> db.show("journeys", Db.page(Db.newest(db.where("journeys", "userId", r.uid)), r), r.uid));
        s.route("mine/raiders.user", r -> db.show("raiders", Db.page(Db.newest(db.where("raiders", "userId", r.uid)), r), r.uid));

        s.route("wallet/list.user", r -> walletInfo(db, r.uid, vouchers(db, r.uid)));
        s.route("wallet/detail.user", r -> {
            JsonObject info = walletInfo(db, r.uid, Db.page(vouchers(db, r.uid), r));
            info.add("history", StubServer.GSON.toJsonTree(Db.newest(db.where("walletHistory", "userId", r.uid))));
            return info;
        });
        s.route("wallet/beforePay.user", r -> {
            for (String id : (r.str("ids") == null ? "" : r.str("ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    db.get("goods", Long.parseLong(id.trim()));
                }
            }
            JsonObject info = walletInfo(db, r.uid, vouchers(db, r.uid));
            info.addProperty("availableIntegral", Db.l(info, "integral"));
            for (String f : new String[]{"supportIntegral", "supportBalance", "supportVoucher", "integralExchangeRate"}) {
                info.add(f, pay(db).get(f));
            }
            return info;
        });
        s.route("order/create.user", r -> createOrder(db, r));
        s.route("order/checkOrderPaid.user", r -> {
            JsonObject order = db.first("orders", "orderId", r.str("orderId"));
            if (order == null || Db.l(order, "userId") != r.uid) {
                throw new Fail("订单不存在");
            }
            return Db.l(order, "status") >= 1;
        });
        s.route("order/list.user", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject order : Db.page(Db.newest(db.where("orders", "userId", r.uid)), r)) {
                JsonObject o = order.deepCopy();
                JsonArray goods = new JsonArray();
                for (JsonElement e : order.getAsJsonArray("goods")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    g.addProperty("orderId", Db.s(order, "orderId"));
                    JsonObject item = db.find("goods", Db.l(g, "goodsId"));
                    g.add("goodsInfoSummary", item == null ? new JsonObject() : item);
                    goods.add(g);
                }
                o.remove("goods");
                o.add("orderGoodsList", goods);
                out.add(o);
            }
            return out;
        });
    }

    /** Records the user's favourite, like or share of an item; doing it again only renews its time. */
    private static Object react(Db db, Req r, String reactions) {
        String table = Db.kind(r.str("type"));
        db.get(table, r.lng("sourceId"));
        JsonObject o = new JsonObject();
        for (JsonObject x : db.where(reactions, "userId", r.uid)) {
            if (table.equals(Db.s(x, "table")) && Db.l(x, "sourceId") == r.lng("sourceId")) {
                db.table(reactions).remove(x);
                o = x;
            }
        }
        o.remove("id");
        o.remove("createTime");
        o.addProperty("userId", r.uid);
        o.addProperty("type", r.str("type"));
        o.addProperty("table", table);
        o.addProperty("sourceId", r.lng("sourceId"));
        db.insert(reactions, o);
        return null;
    }

    private static JsonObject reaction(Db db, Req r, String reactions, String table) {
        for (JsonObject x : db.where(reactions, "userId", r.uid)) {
            if (table.equals(Db.s(x, "table")) && Db.l(x, "sourceId") == r.lng("sourceId")) {
                return x;
            }
        }
        throw new Fail("尚未点赞");
    }

    /** The user's favourites or shares as MyCollectInfo/MyShareInfo: the item under its kind's key. */
    private static List<JsonObject> reactions(Db db, Req r, String reactions) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject x : Db.page(Db.newest(db.where(reactions, "userId", r.uid)), r)) {
            JsonObject o = x.deepCopy();
            JsonObject item = db.find(Db.s(x, "table"), Db.l(x, "sourceId"));
            if (item != null) {
                o.add(Db.key(Db.s(x, "table")), db.show(Db.s(x, "table"), item, r.uid));
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject pay(Db db) {
        return db.conf.getAsJsonObject("pay");
    }

    /** The wallet kept in the user's record; a new user's is empty. */
    private static JsonObject wallet(Db db, long uid) {
        JsonObject u = db.get("users", uid);
        if (!u.has("wallet")) {
            JsonObject w = new JsonObject();
            w.addProperty("balance", 0);
            w.addProperty("integral", 0);
            w.add("vouchers", new JsonArray());
            u.add("wallet", w);
        }
        return u.getAsJsonObject("wallet");
    }

    /** The user's vouchers that can still be used. */
    private static List<JsonObject> vouchers(Db db, long uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : wallet(db, uid).getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (Db.l(v, "status") == 0 && Db.l(v, "endTime") > System.currentTimeMillis()) {
                JsonObject o = v.deepCopy();
                o.addProperty("userId", uid);
                list.add(o);
            }
        }
        return list;
    }

    /** The wallet as WalletInfo, with the given vouchers. */
    private static JsonObject walletInfo(Db db, long uid, List<JsonObject> vouchers) {
        JsonObject w = wallet(db, uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("userId", uid);
        o.addProperty("balance", Db.d(w, "balance"));
        o.addProperty("integral", Db.l(w, "integral"));
        o.addProperty("voucherCount", vouchers(db, uid).size());
        o.add("vouchers", StubServer.GSON.toJsonTree(vouchers));
        return o;
    }

    /**
     * Creates the order from the orderStr (OrderCreateInfo) PayActivity sends, pricing it as the
     * app does: the goods' total less the points (at the exchange rate) or else the voucher, then
     * less the balance when asked; what is left is usedMoney. Pay type 0 pays from the wallet at
     * once (nothing may be left); 1 (WeChat) and 2 (Alipay) leave the order unpaid for the gateway.
     */
    private static JsonObject createOrder(Db db, Req r) {
        JsonObject info = JsonParser.parseString(r.str("orderStr") == null ? "{}" : r.str("orderStr")).getAsJsonObject();
        JsonObject conf = pay(db);
        JsonObject w = wallet(db, r.uid);
        JsonArray goods = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : info.has("goods") ? info.getAsJsonArray("goods") : new JsonArray()) {
            JsonObject item = db.get("goods", Db.l(e.getAsJsonObject(), "id"));
            long count = Db.l(e.getAsJsonObject(), "count");
            if (count < 1) {
                throw new Fail("商品数量错误");
            }
            total = total.add(BigDecimal.valueOf(Db.d(item, "salePrice")).multiply(BigDecimal.valueOf(count)));
            JsonObject g = new JsonObject();
            g.addProperty("id", goods.size() + 1);
            g.addProperty("goodsId", Db.l(item, "id"));
            g.addProperty("goodsCount", count);
            goods.add(g);
        }
        if (goods.size() == 0) {
            throw new Fail("请选择购买的商品");
        }
        if (total.subtract(BigDecimal.valueOf(Db.d(info, "money"))).abs().doubleValue() > 0.005) {
            throw new Fail("商品价格已变动，请重新下单");
        }
        BigDecimal left = total;
        long integral = Db.l(info, "integral");
        long rate = Db.l(conf, "integralExchangeRate");
        long voucherId = info.has("vouchers") && !info.get("vouchers").isJsonNull()
                ? Db.l(info.getAsJsonObject("vouchers"), "id") : 0;
        if (integral > 0) {
            if (!Db.b(conf, "supportIntegral") || integral > Db.l(w, "integral")) {
                throw new Fail("积分不足");
            }
            BigDecimal value = BigDecimal.valueOf(integral).divide(BigDecimal.valueOf(rate), 2, RoundingMode.DOWN);
            if (value.compareTo(left) > 0) {
                integral = left.multiply(BigDecimal.valueOf(rate)).longValue();
                value = left;
            }
            left = left.subtract(value);
            voucherId = 0;
        } else if (voucherId > 0) {
            JsonObject voucher = null;
            for (JsonObject v : vouchers(db, r.uid)) {
                voucher = Db.l(v, "id") == voucherId ? v : voucher;
            }
            if (!Db.b(conf, "supportVoucher") || voucher == null) {
                throw new Fail("优惠券不可用");
            }
            left = left.subtract(BigDecimal.valueOf(Db.d(voucher, "money"))).max(BigDecimal.ZERO);
        }
        BigDecimal balance = BigDecimal.ZERO;
        if (Db.b(info, "balance") && Db.b(conf, "supportBalance")) {
            balance = BigDecimal.valueOf(Db.d(w, "balance")).min(left);
            left = left.subtract(balance);
        }
        int payType = (int) Db.l(info, "payType");
        if (payType < 0 || payType > 2) {
            throw new Fail("不支持的支付方式");
        }
        if (payType == 0 && left.signum() > 0) {
            throw new Fail("余额不足，请选择支付方式");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + (db.table("orders").size() + 1));
        order.addProperty("userId", r.uid);
        order.addProperty("status", 0);
        order.addProperty("platform", 1);
        order.addProperty("payType", payType);
        order.addProperty("serviceStationId", Db.l(info, "serviceStation"));
        order.addProperty("totalAmount", total.setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.addProperty("usedMoney", left.setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.addProperty("usedBalance", balance.setScale(2, RoundingMode.HALF_UP).doubleValue());
        order.addProperty("usedIntegral", integral);
        order.addProperty("voucherId", voucherId);
        order.add("goods", goods);
        db.insert("orders", order);
        JsonObject result = order.deepCopy();
        result.remove("goods");
        if (payType == 0) {
            pay(db, order);
            result.addProperty("status", Db.l(order, "status"));
        } else if (payType == 1) {
            JsonObject prepay = new JsonObject();
            // The prepay values are either fixed or built from the order id, and sign is only the
            // hex of the id's hash code. A real prepay from WeChat Pay carries a signature that
            // the WeChat SDK checks, so the SDK would not start a payment from this one.
            prepay.addProperty("appId", "stub-wechat-app");
            prepay.addProperty("partnerId", "stub-partner");
            prepay.addProperty("prepayId", "wx" + Db.s(order, "orderId"));
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            prepay.addProperty("timeStamp", System.currentTimeMillis() / 1000);
            prepay.addProperty("sign", Integer.toHexString(Db.s(order, "orderId").hashCode()));
            result.add("prepay", prepay);
        } else {
            // aliPayStr holds only the order id, amount and subject, with no partner, app or
            // signature fields. A real Alipay order string includes those fields, so the Alipay
            // SDK would not open a payment with this one.
            result.addProperty("aliPayStr", "out_trade_no=\"" + Db.s(order, "orderId") + "\"&total_fee=\""
                    + Db.d(order, "usedMoney") + "\"&subject=\"驿站商品\"");
        }
        return result;
    }

    /** Pays an unpaid order from the wallet: balance, points and voucher are taken; false if they no longer suffice. */
    static boolean pay(Db db, JsonObject order) {
        if (Db.l(order, "status") != 0) {
            return Db.l(order, "status") > 0;
        }
        long uid = Db.l(order, "userId");
        JsonObject w = wallet(db, uid);
        JsonObject voucher = null;
        for (JsonElement e : w.getAsJsonArray("vouchers")) {
            voucher = Db.l(e.getAsJsonObject(), "id") == Db.l(order, "voucherId") ? e.getAsJsonObject() : voucher;
        }
        BigDecimal balance = BigDecimal.valueOf(Db.d(w, "balance")).subtract(BigDecimal.valueOf(Db.d(order, "usedBalance")));
        long integral = Db.l(w, "integral") - Db.l(order, "usedIntegral");
        if (balance.signum() < 0 || integral < 0 || (Db.l(order, "voucherId") > 0
                && (voucher == null || Db.l(voucher, "status") != 0))) {
            return false;
        }
        w.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).doubleValue());
        w.addProperty("integral", integral);
        if (voucher != null) {
            voucher.addProperty("status", 1);
        }
        order.addProperty("status", 1);
        order.addProperty("updateTime", System.currentTimeMillis());
        JsonObject history = new JsonObject();
        history.addProperty("userId", uid);
        history.addProperty("orderId", Db.s(order, "orderId"));
        history.addProperty("content", "订单支付");
        history.addProperty("money", Db.d(order, "usedMoney"));
        history.addProperty("balance", -Db.d(order, "usedBalance"));
        history.addProperty("integral", -Db.l(order, "usedIntegral"));
        history.addProperty("voucherId", Db.l(order, "voucherId"));
        db.insert("walletHistory", history);
        return true;
    }
}
