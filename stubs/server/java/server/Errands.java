// Server stand-in, part 4: errand orders (help me send / buy), the health quiz and its records, in-store discount orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Records: paotui (errands) {id "pt1".., dno, uid, pttype "1" send / "2" buy, content, getname, getphone, getaddress,
 * getlat, getlng, shouname, shouphone, shouaddress, shoulat, shoulng, ptkg, ptkm, allkmcost, allkgcost, farecost, allcost,
 * posttime (0 as soon as may be), movegoodstype, movegoodscost, status "0" waiting, "1" taken, "2" on the way, "3" done,
 * "4" cancelled, paystatus "0"/"1", addtime, statuslog [{name, time}]}; jkrecords {uid, gender, age, type, scores {A..I},
 * addtime}; huiorders {id, uid, dno, shopid, huiname, xfcost, sjcost, paytype "0" balance / else online, paystatus, addtime}.
 */
final class Errands {

    private static final String[] STATES = {"待接单", "已接单", "配送中", "已完成", "已取消"};
    private static final String TYPES = "ABCDEFGHI";

    private Errands() {
    }

    static void register(MallServer s) {
        s.on("app/getpaotuiinfo", r -> Json.ok(Json.obj("helpbuyinfo", paotui(r.store).get("helpbuyinfo"),
                "helpmoveinfo", paotui(r.store).get("helpmoveinfo"))));
        s.on("app/pthelpme", r -> {
            JsonObject kind = null;
            for (JsonElement item : paotui(r.store).getAsJsonArray("1".equals(r.get("pttype")) ? "helpmoveinfo" : "helpbuyinfo")) {
                kind = r.need("id").equals(Json.str(item.getAsJsonObject(), "id")) ? item.getAsJsonObject() : kind;
            }
            if (kind == null) {
                throw new Req.Fail("数据不存在");
            }
            return Json.ok(Json.obj("title", Json.obj("name", Json.str(kind, "name")), "bqlist", kind.get("bqlist")));
        });
        s.on("app/paotuitime", Errands::times);
        s.on("app/paotuiajax", r -> {
            JsonObject p = paotui(r.store);
            double km = km(r);
            return Json.ok(Json.obj("allkmcost", Wallet.money(kmCost(p, km)), "allkgcost", Wallet.money(kgCost(p, kg(r))),
                    "juli", String.format(Locale.ROOT, "%.1f", km)));
        });
        s.on("app/fabupaotui", Errands::post);
        s.on("app/paotuiorder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject errand : Wallet.mine(r.store, "paotui", Wallet.uid(r))) {
                JsonObject row = Json.obj("seestatus", state(errand), "pstype", "1".equals(Json.str(errand, "pttype")) ? "帮我送" : "帮我买",
                        "addtime", Wallet.time(r.store, errand, "addtime"));
                for (String key : new String[]{"id", "content", "ptkg", "ptkm", "allkgcost", "allkmcost", "farecost", "allcost", "pttype"}) {
                    row.addProperty(key, Json.str(errand, key));
                }
                rows.add(row);
            }
            return Json.ok(Json.page(rows, r, 10));
        });
        s.on("app/newPaotuiorder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject errand : Wallet.mine(r.store, "paotui", Wallet.uid(r))) {
                rows.add(Json.obj("id", Json.str(errand, "id"), "shopname", Json.str(errand, "getname"),
                        "shopphone", Json.str(errand, "getphone"), "shopaddress", Json.str(errand, "getaddress"),
                        "addtime", Wallet.time(r.store, errand, "addtime"), "allcost", Json.str(errand, "allcost"),
                        "buyername", Json.str(errand, "shouname"), "buyerphone", Json.str(errand, "shouphone"),
                        "buyeraddress", Json.str(errand, "shouaddress"), "content", Json.str(errand, "content"),
                        "paotuitype", Json.str(errand, "pttype"), "orderwuliustatus", state(errand),
                        "kefuphone", Json.str(paotui(r.store), "tel"), "btnarr", buttons(errand, "4")));
            }
            return Json.ok(Json.page(rows, r, 10));
        });
        s.on("app/ptorderdet", Errands::detail);
        s.on("app/getSiteTel", r -> Json.ok(Json.str(paotui(r.store), "tel")));
        s.on("app/jk_center", r -> Json.ok(health(r.store).get("center")));
        s.on("app/jk_list", r -> {
            JsonArray questions = new JsonArray();
            for (JsonElement item : health(r.store).getAsJsonArray("questions")) {
                String gender = Json.str(item.getAsJsonObject(), "gender");
                if (gender.isEmpty() || gender.equals(r.get("gender"))) {
                    questions.add(item);
                }
            }
            return Json.ok(questions);
        });
        s.on("app/jk_result", Errands::quizResult);
        s.on("app/jk_dangan", r -> {
            JsonObject record = lastRecord(r);
            if (record == null) {
                return Json.ok(Json.obj("content", ""));
            }
            JsonObject type = health(r.store).getAsJsonObject("types").getAsJsonObject(Json.str(record, "type"));
            JsonObject view = Json.obj("date", Wallet.time(r.store, record, "addtime"), "tzname", Json.str(type, "name"));
            for (char t : TYPES.toCharArray()) {
                view.addProperty("score_" + t, Json.str(record.getAsJsonObject("scores"), String.valueOf(t)));
            }
            return Json.ok(Json.obj("content", Json.str(type, "content"), "ConstitutionView", view,
                    "ConstitutionTypeExplain", type.get("explain")));
        });
        s.on("app/jk_index_three", Errands::analysis);
        s.on("app/shophuilist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement item : r.store.list("huis")) {
                JsonObject shop = r.store.find("shops", "id", Json.str(item.getAsJsonObject(), "shopid"));
                if (Json.str(shop, "shopname").contains(r.get("search_input"))) {
                    JsonObject row = Shops.row(r, shop);
                    row.add("shopshui", item);
                    rows.add(row);
                }
            }
            return Json.ok(Json.page(rows, r, 20));
        });
        s.on("app/useryhorderlist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Wallet.mine(r.store, "huiorders", Wallet.uid(r))) {
                rows.add(huiOrder(r.store, order));
            }
            return Json.ok(Json.page(rows, r, 10));
        });
        s.on("app/getonehuiorder", r -> Json.ok(huiOrder(r.store, r.item("huiorders", "orderid"))));
        s.on("app/delyhorder", r -> {
            JsonObject order = Wallet.own(r, "huiorders", "orderid");
            if ("1".equals(Json.str(order, "paystatus"))) {
                throw new Req.Fail("已支付的订单不能删除");
            }
            r.store.list("huiorders").remove(order);
            return Json.ok("删除成功");
        });
    }

    // --- errands

    /** The distance part of an errand's price: the base fee covers minkm, each further started km costs kmcost. */
    static double kmCost(JsonObject p, double km) {
        return Json.num(p, "minkmcost") + Math.ceil(Math.max(0, km - Json.num(p, "minkm"))) * Json.num(p, "kmcost");
    }

    /** The weight part: up to minkg is free, each further started kg costs kgcost. */
    static double kgCost(JsonObject p, double kg) {
        return Math.ceil(Math.max(0, kg - Json.num(p, "minkg"))) * Json.num(p, "kgcost");
    }

    /** The weight the screens send as ptkg or weight; the buy screen sends none ("null"), which weighs nothing. */
    private static double kg(Req r) {
        try {
            return Double.parseDouble(r.get("ptkg").isEmpty() ? r.get("weight") : r.get("ptkg"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** From the pick-up place to the receiver; 0 when there is no pick-up place (buy near the receiver). */
    private static double km(Req r) {
        if (r.get("getlat").isEmpty()) {
            return 0;
        }
        try {
            return Shops.km(Double.parseDouble(r.get("getlat")), Double.parseDouble(r.get("getlng")),
                    Double.parseDouble(r.get("shoulat")), Double.parseDouble(r.get("shoulng")));
        } catch (NumberFormatException e) {
            throw new Req.Fail("请选择地址");
        }
    }

    /** The base fee (with the weight sent) and today's time slots still to come within the service hours. */
    private static Object times(Req r) {
        JsonObject p = paotui(r.store);
        int step = (int) Json.num(p, "step");
        LocalDateTime now = LocalDateTime.now(r.store.clock);
        LocalTime from = LocalTime.parse(Json.str(p, "starttime"));
        LocalTime end = LocalTime.parse(Json.str(p, "endtime"));
        int minute = now.getHour() * 60 + now.getMinute();
        LocalTime slot = from.isAfter(now.toLocalTime()) ? from : LocalTime.MIDNIGHT.plusMinutes((minute / step + 1) * step);
        JsonArray slots = new JsonArray();
        // A slot past midnight (slot before now) belongs to tomorrow and is not offered.
        while (!slot.plusMinutes(step).isAfter(end) && !slot.isBefore(now.toLocalTime())) {
            LocalTime to = slot.plusMinutes(step);
            slots.add(Json.obj("name", slot + "-" + to, "s", slot.toString(), "e", to.toString(), "d", now.toLocalDate().toString(),
                    "value", String.valueOf(now.toLocalDate().atTime(slot).atZone(r.store.clock.getZone()).toEpochSecond())));
            slot = to;
        }
        return Json.ok(Json.obj("minkm", Json.str(p, "minkm"), "minkg", Json.str(p, "minkg"), "minkmcost", Json.str(p, "minkmcost"),
                "pscost", Wallet.money(kmCost(p, 0) + kgCost(p, kg(r))), "pstimelist", slots));
    }

    /** Keeps an errand priced by its distance, weight and tip; answers its id for the payment screen. */
    private static Object post(Req r) {
        JsonObject user = Accounts.login(r);
        String type = r.need("pttype");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Req.Fail("参数错误pttype");
        }
        r.number("shoulat");
        r.number("shoulng");
        if (type.equals("1")) {
            r.number("getlat");
            r.need("getphone");
            r.need("getdetaddress");
        } else {
            r.need("demandcontent");
        }
        String phone = r.need("shouphone");
        double tip = r.get("farecost").isEmpty() ? 0 : r.number("farecost");
        String minit = r.get("minit");
        double post = minit.isEmpty() || minit.equals("0") ? 0 : r.number("minit");
        if (tip < 0) {
            throw new Req.Fail("参数错误farecost");
        }
        JsonObject p = paotui(r.store);
        double km = km(r);
        double kmCost = kmCost(p, km);
        double kgCost = kgCost(p, kg(r));
        JsonArray errands = r.store.list("paotui");
        String id = Wallet.nextId(errands, "pt");
        long now = Wallet.now(r.store);
        JsonObject errand = Json.obj("id", id, "dno", "PT" + now + id.substring(2), "uid", Json.str(user, "uid"), "pttype", type,
                "content", r.get("demandcontent"), "getname", r.get("getname"), "getphone", r.get("getphone"),
                "getaddress", r.get("getdetaddress"), "getlat", r.get("getlat"), "getlng", r.get("getlng"),
                "shouname", r.get("shouname"), "shouphone", phone, "shouaddress", r.get("shouetaddress"),
                "shoulat", r.get("shoulat"), "shoulng", r.get("shoulng"), "ptkg", String.valueOf(kg(r)).replaceAll("\\.0$", ""),
                "ptkm", String.format(Locale.ROOT, "%.1f", km), "allkmcost", Wallet.money(kmCost), "allkgcost", Wallet.money(kgCost),
                "farecost", Wallet.money(tip), "allcost", Wallet.money(kmCost + kgCost + tip), "posttime", (long) post,
                "movegoodstype", r.get("movegoodstype"), "movegoodscost", r.get("movegoodscost"), "status", "0", "paystatus", "0",
                "addtime", now);
        JsonArray statuses = new JsonArray();
        statuses.add(Json.obj("name", "订单已提交", "time", Wallet.time(r.store, errand, "addtime")));
        errand.add("statuslog", statuses);
        errands.add(errand);
        return Json.ok(id);
    }

    private static Object detail(Req r) {
        JsonObject e = Wallet.own(r, "paotui", "orderid");
        JsonObject p = paotui(r.store);
        boolean send = "1".equals(Json.str(e, "pttype"));
        JsonObject none = Json.obj("logo", "", "lat", "", "lng", "");
        JsonArray statuses = new JsonArray();
        for (JsonElement item : e.getAsJsonArray("statuslog")) {
            statuses.add(Json.obj("title", Json.str(item.getAsJsonObject(), "name"), "time", Json.str(item.getAsJsonObject(), "time")));
        }
        JsonArray costs = new JsonArray();
        costs.add(Json.obj("name", "距离费用(" + Json.str(e, "ptkm") + "km)", "cost", Json.str(e, "allkmcost")));
        costs.add(Json.obj("name", "重量费用(" + Json.str(e, "ptkg") + "kg)", "cost", Json.str(e, "allkgcost")));
        costs.add(Json.obj("name", "小费", "cost", Json.str(e, "farecost")));
        String state = state(e);
        JsonObject msg = Json.obj("ordernumber", Json.str(e, "dno"), "addtime", Wallet.time(r.store, e, "addtime"),
                "endtime", (long) Json.num(e, "addtime") + 15 * 60, "status", Json.str(e, "status"), "paystatus", Json.str(e, "paystatus"),
                "psstatus", "0", "pttype", send ? "帮我送" : "帮我买", "demand", Json.str(e, "content"),
                "operate_time", Json.num(e, "posttime") == 0 ? "尽快" : Wallet.time(r.store, e, "posttime"), "remarks", "",
                "ptcost", Json.str(e, "allcost"), "consultphone", Json.str(p, "tel"), "is_show_map", 0,
                "orderstatus", Json.obj("ordtitle", state, "describe", state.equals("待付款") ? "请在15分钟内完成支付" : "感谢您的信任"),
                "psyinfo", Json.obj("name", "", "phone", "", "logo", "", "grade", "0"),
                "buyaddress", Json.obj("buyaddress", Json.str(e, "getaddress").isEmpty() ? "就近购买" : Json.str(e, "getaddress"),
                        "distance", Json.str(e, "ptkm") + "km"),
                "pick_addressinfo", Json.obj("address", Json.str(e, "getaddress"), "username", Json.str(e, "getname"), "phone", Json.str(e, "getphone")),
                "receiving_addressinfo", Json.obj("address", Json.str(e, "shouaddress"), "username", Json.str(e, "shouname"),
                        "phone", Json.str(e, "shouphone")),
                "psy_coordinate", none, "receiving_coordinate", Json.obj("logo", "", "lat", Json.str(e, "shoulat"), "lng", Json.str(e, "shoulng")),
                "songda_coordinate", none, "orderstatuslist", statuses, "ptcostdet", costs, "btnarr", buttons(e, "3"));
        return Json.ok(msg);
    }

    private static String state(JsonObject errand) {
        String status = Json.str(errand, "status");
        return status.equals("0") && "0".equals(Json.str(errand, "paystatus")) ? "待付款" : STATES[Integer.parseInt(status)];
    }

    /** Pay while waiting for payment (the list and the detail name it by different dotypes), else order again. */
    private static JsonArray buttons(JsonObject errand, String payType) {
        JsonArray out = new JsonArray();
        out.add(state(errand).equals("待付款") ? Json.obj("text", "去付款", "style", "2", "dotype", payType, "explain", "")
                : Json.obj("text", "再来一单", "style", "1", "dotype", "1", "explain", ""));
        return out;
    }

    private static JsonObject paotui(Store store) {
        return store.data.getAsJsonObject("paotuiset");
    }

    // --- health quiz

    /**
     * Scores the answers "A:3;B:5;..." (type of the question : 1 to 5) per constitution type as (sum - n) / 4n * 100 and
     * keeps the result: the highest other type when it scores 40 or more, or 30 or more while balanced (A) scores under 60;
     * else balanced.
     */
    private static Object quizResult(Req r) {
        JsonObject user = Accounts.login(r);
        double[] sums = new double[TYPES.length()];
        int[] counts = new int[TYPES.length()];
        for (String answer : r.need("answers").split(";")) {
            String[] parts = answer.split(":");
            int type = parts.length == 2 && parts[0].length() == 1 ? TYPES.indexOf(parts[0]) : -1;
            if (type < 0 || !parts[1].matches("[1-5]")) {
                throw new Req.Fail("参数错误answers");
            }
            sums[type] += Integer.parseInt(parts[1]);
            counts[type]++;
        }
        JsonObject scores = new JsonObject();
        int best = 0;
        int top = 0;
        for (int t = 0; t < TYPES.length(); t++) {
            int score = counts[t] == 0 ? 0 : (int) Math.round((sums[t] - counts[t]) * 100 / (4.0 * counts[t]));
            scores.addProperty(String.valueOf(TYPES.charAt(t)), String.valueOf(score));
            if (t > 0 && score > top) {
                top = score;
                best = t;
            }
        }
        int balanced = (int) Json.num(scores, "A");
        String type = top >= 40 || top >= 30 && balanced < 60 ? TYPES.substring(best, best + 1) : "A";
        JsonObject record = Json.obj("uid", Json.str(user, "uid"), "gender", r.get("gender"), "age", r.get("age"), "type", type,
                "scores", scores, "addtime", Wallet.now(r.store));
        r.store.list("jkrecords").add(record);
        JsonObject info = health(r.store).getAsJsonObject("types").getAsJsonObject(type);
        JsonObject view = new JsonObject();
        for (char t : TYPES.toCharArray()) {
            view.add(String.valueOf(t), Json.obj("ChangeScore", Json.str(scores, String.valueOf(t))));
        }
        return Json.ok(Json.obj("ConstitutionType", Json.str(info, "name"), "ConstitutionTypeExplain", info.get("explain"),
                "content", Json.str(info, "content"), "ConstitutionView", view));
    }

    private static JsonObject lastRecord(Req r) {
        List<JsonObject> records = Wallet.mine(r.store, "jkrecords", Wallet.uid(r));
        return records.isEmpty() ? null : records.get(0);
    }

    /** The page that analyses the user's latest result. */
    private static Object analysis(Req r) {
        JsonObject record = lastRecord(r);
        StringBuilder body = new StringBuilder();
        if (record == null) {
            body.append("<p>您还没有做过体质测试。</p>");
        } else {
            JsonObject types = health(r.store).getAsJsonObject("types");
            JsonObject type = types.getAsJsonObject(Json.str(record, "type"));
            body.append("<p>").append(Wallet.time(r.store, record, "addtime")).append(" 测试结果：").append(Json.str(type, "name")).append("</p>");
            for (int i = 1; i <= 6; i++) {
                body.append("<p>").append(Json.str(type.getAsJsonObject("explain"), "name" + i)).append("</p>");
            }
            body.append("<table>");
            for (char t : TYPES.toCharArray()) {
                body.append("<tr><td>").append(Json.str(types.getAsJsonObject(String.valueOf(t)), "name")).append("</td><td>")
                        .append(Json.str(record.getAsJsonObject("scores"), String.valueOf(t))).append("</td></tr>");
            }
            body.append("</table>").append(Json.str(type, "content"));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>体质分析</title></head><body><h3>体质分析</h3>" + body + "</body></html>";
    }

    private static JsonObject health(Store store) {
        return store.data.getAsJsonObject("health");
    }

    // --- in-store discount orders

    private static JsonObject huiOrder(Store store, JsonObject order) {
        JsonObject row = Wallet.dated(store, order);
        JsonObject shop = store.find("shops", "id", Json.str(order, "shopid"));
        row.addProperty("shopname", Json.str(shop, "shopname"));
        row.addProperty("shoplogo", Json.str(shop, "shoplogo"));
        return row;
    }
}
