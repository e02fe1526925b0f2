// Server stand-in, part 4: balance and recharge cards, points and gifts, commission from invited users, feedback.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*
 * Records: paylog and scorelog {id, uid, cost (signed), type, content, addtime, acount (after)}; cards {card, password,
 * cost, status "0" unused / "1" used, uid}; giftlog {id, uid, giftid, title, img, count, score, contactname, telphone,
 * address, status "0" waiting .. "4" cancelled, addtime}; yjlog (commission) {id, uid (earner), buyeruid, buyername,
 * orderid, dno, ordercost, yjbcost, grade (level), addtime}; txlog (withdrawals) {id, uid, cost, fee, reallycost, txtype,
 * account, status "0" waiting / "1" done, addtime, maketime, content}; suggestions, asks.
 */
final class Wallet {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Withdrawal ways by txtype 1, 2, 3: the setting that opens each and its name. */
    private static final String[] WAYS = {"open_acout", "alipay", "Bankcard"};
    private static final String[] WAY_NAMES = {"账户余额", "支付宝", "银行卡"};
    private static final String LEVELS = "一二三四五六七八九";

    private Wallet() {
    }

    static void register(MallServer s) {
        s.on("app/memcard", r -> {
            Accounts.login(r);
            return Json.ok(Json.obj("rechargelist", r.store.list("recharges")));
        });
        s.on("app/exchangcard", Wallet::exchangeCard);
        s.on("app/paylog", r -> Json.ok(log(r, "paylog")));
        s.on("app/scorelog", r -> Json.ok(log(r, "scorelog")));
        s.on("app/giftlist", r -> Json.ok(Json.obj("giftinfo", Json.page(r.store.list("gifts").asList(), r, pageSize(r)),
                "jfimg", settings(r.store).get("jfimg"))));
        s.on("app/giftinfo", r -> Json.ok(Json.obj("giftinfo", r.item("gifts", "id"))));
        s.on("app/exchange", Wallet::exchange);
        s.on("app/exgiftlog", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject entry : mine(r.store, "giftlog", uid(r))) {
                rows.add(dated(r.store, entry));
            }
            return Json.ok(Json.page(rows, r, pageSize(r)));
        });
        s.on("app/controlgift", Wallet::controlGift);
        s.on("app/distribution_fxcode", Wallet::inviteCard);
        s.on("app/distribution_myyj", r -> {
            String uid = uid(r);
            String today = LocalDate.now(r.store.clock).toString();
            double todayCost = 0;
            for (JsonObject entry : mine(r.store, "yjlog", uid)) {
                todayCost += time(r.store, entry, "addtime").startsWith(today) ? Json.num(entry, "yjbcost") : 0;
            }
            double all = earned(r.store, uid);
            double taken = withdrawn(r.store, uid);
            return Json.ok(Json.obj("todaycost", money(todayCost), "allcost", money(all), "cantxcost", money(all - taken),
                    "txcost", money(taken)));
        });
        s.on("app/distribution_yjtx", r -> {
            String uid = uid(r);
            JsonObject w = settings(r.store);
            JsonObject msg = Json.obj("cost", money(earned(r.store, uid) - withdrawn(r.store, uid)));
            for (String key : new String[]{"feelv", "minfxtxcost", "open_acout", "Bankcard", "alipay"}) {
                msg.add(key, w.get(key));
            }
            return Json.ok(msg);
        });
        s.on("app/dofxtx", Wallet::withdraw);
        s.on("app/txloglist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject entry : mine(r.store, "txlog", uid(r))) {
                rows.add(Json.obj("id", Json.str(entry, "id"), "cost", Json.str(entry, "cost"), "status", txState(entry),
                        "addtime", time(r.store, entry, "addtime")));
            }
            return Json.ok(Json.page(rows, r, 10));
        });
        s.on("app/fxtxdet", r -> {
            JsonObject entry = own(r, "txlog", "id");
            JsonObject det = Json.obj("status", txState(entry), "type", WAY_NAMES[Integer.parseInt(Json.str(entry, "txtype")) - 1],
                    "addtime", time(r.store, entry, "addtime"), "maketime", time(r.store, entry, "maketime"));
            for (String key : new String[]{"cost", "fee", "reallycost", "account", "content"}) {
                det.addProperty(key, Json.str(entry, key));
            }
            return Json.ok(Json.obj("logdet", det));
        });
        s.on("app/yjloglist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject entry : mine(r.store, "yjlog", uid(r))) {
                if (Json.str(entry, "dno").contains(r.get("searchvalue"))) {
                    rows.add(Json.obj("id", Json.str(entry, "id"), "yjbcost", Json.str(entry, "yjbcost"), "dno", Json.str(entry, "dno"),
                            "addtime", time(r.store, entry, "addtime"), "buyername", Json.str(entry, "buyername"),
                            "grade", "(" + LEVELS.charAt((int) Json.num(entry, "grade") - 1) + "级)", "ordercost", Json.str(entry, "ordercost")));
                }
            }
            return Json.ok(Json.obj("loglist", Json.page(rows, r, 10)));
        });
        s.on("app/yjranking", Wallet::ranking);
        s.on("app/myjuniorlist", Wallet::juniors);
        s.on("app/savesuggestion", r -> {
            if (r.get("problem").isEmpty() && r.get("suggestion").isEmpty()) {
                throw new Req.Fail("请填写反馈内容");
            }
            return keep(r, "suggestions", "typeid", "problem", "suggestion");
        });
        s.on("app/saveask", r -> {
            r.need("content");
            return keep(r, "asks", "content");
        });
    }

    /** Called by Orders when a user confirms receipt: the buyer earns points, their inviters commission. */
    static void orderDone(Store store, JsonObject order) {
        JsonObject buyer = store.find("users", "uid", Json.str(order, "uid"));
        if (buyer == null) {
            return;
        }
        JsonObject w = settings(store);
        double cost = Json.num(order, "allcost");
        double points = Math.floor(cost * Json.num(w, "scorerate"));
        if (points > 0) {
            change(store, buyer, "score", points, "order", "订单" + Json.str(order, "dno") + "完成获得积分");
        }
        // Each level up the invite chain earns its rate (percent) of the order.
        JsonArray rates = w.getAsJsonArray("fxrates");
        JsonObject earner = buyer;
        JsonArray log = store.list("yjlog");
        for (int level = 1; level <= rates.size(); level++) {
            earner = store.find("users", "uid", Json.str(earner, "fxuid"));
            if (earner == null) {
                break;
            }
            log.add(Json.obj("id", nextId(log, ""), "uid", Json.str(earner, "uid"), "buyeruid", Json.str(buyer, "uid"),
                    "buyername", Json.str(buyer, "username"), "orderid", Json.str(order, "id"), "dno", Json.str(order, "dno"),
                    "ordercost", money(cost), "yjbcost", money(cost * rates.get(level - 1).getAsDouble() / 100),
                    "grade", String.valueOf(level), "addtime", now(store)));
        }
    }

    /** Adds amount (negative to take) to the user's balance ("cost") or points ("score") and logs it in paylog or scorelog. */
    static void change(Store store, JsonObject user, String field, double amount, String type, String content) {
        boolean isMoney = field.equals("cost");
        String format = isMoney ? "%.2f" : "%.0f";
        String after = String.format(Locale.ROOT, format, Json.num(user, field) + amount);
        user.addProperty(field, after);
        JsonArray log = store.list(isMoney ? "paylog" : "scorelog");
        log.add(Json.obj("id", nextId(log, ""), "uid", Json.str(user, "uid"), "cost", String.format(Locale.ROOT, format, amount),
                "type", type, "content", content, "addtime", now(store), "acount", after));
    }

    private static Object exchangeCard(Req r) {
        JsonObject user = Accounts.login(r);
        JsonObject card = r.store.find("cards", "card", r.need("card"));
        if (card == null || !Json.str(card, "password").equals(r.get("password"))) {
            throw new Req.Fail("卡号或密码错误");
        }
        if ("1".equals(Json.str(card, "status"))) {
            throw new Req.Fail("该充值卡已使用");
        }
        card.addProperty("status", "1");
        card.addProperty("uid", Json.str(user, "uid"));
        change(r.store, user, "cost", Json.num(card, "cost"), "card", "充值卡" + Json.str(card, "card") + "充值");
        return Json.ok("充值成功");
    }

    /** A balance or points log of the user, newest first, as the detail lists read it. */
    private static JsonArray log(Req r, String list) {
        String uid = uid(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : mine(r.store, list, uid)) {
            String cost = Json.str(entry, "cost");
            rows.add(Json.obj("id", Json.str(entry, "id"), "userid", uid, "type", Json.str(entry, "type"),
                    "addtype", cost.startsWith("-") ? "2" : "1", "result", cost.replace("-", ""), "addtime", time(r.store, entry, "addtime"),
                    "content", Json.str(entry, "content"), "title", Json.str(entry, "content"), "acount", Json.str(entry, "acount")));
        }
        return Json.page(rows, r, pageSize(r));
    }

    private static Object exchange(Req r) {
        JsonObject user = Accounts.login(r);
        // The exchange screen sends the id with "ID" after it: the leading number names the gift.
        JsonObject gift = r.store.find("gifts", "id", r.need("id").replaceFirst("\\D.*", ""));
        if (gift == null) {
            throw new Req.Fail("礼品不存在");
        }
        double count = r.number("shuliang");
        if (count < 1 || count != Math.floor(count)) {
            throw new Req.Fail("参数错误shuliang");
        }
        String name = r.need("contactname");
        String phone = r.need("phone");
        String address = r.need("address");
        double score = Json.num(gift, "score") * count;
        if (Json.num(gift, "stock") < count) {
            throw new Req.Fail("库存不足");
        }
        if (Json.num(user, "score") < score) {
            throw new Req.Fail("积分不足");
        }
        gift.addProperty("stock", String.format(Locale.ROOT, "%.0f", Json.num(gift, "stock") - count));
        change(r.store, user, "score", -score, "gift", "兑换" + Json.str(gift, "title"));
        JsonArray log = r.store.list("giftlog");
        log.add(Json.obj("id", nextId(log, ""), "uid", Json.str(user, "uid"), "giftid", Json.str(gift, "id"),
                "title", Json.str(gift, "title"), "img", Json.str(gift, "img"), "count", String.format(Locale.ROOT, "%.0f", count),
                "score", String.format(Locale.ROOT, "%.0f", score), "contactname", name, "telphone", phone, "address", address,
                "status", "0", "addtime", now(r.store)));
        return Json.ok("兑换成功");
    }

    private static Object controlGift(Req r) {
        JsonObject entry = own(r, "giftlog", "id");
        String status = Json.str(entry, "status");
        switch (r.need("controlname")) {
            case "colse":
                // Cancelling a waiting exchange gives back its points and stock.
                if (!status.equals("0")) {
                    throw new Req.Fail("该兑换已处理，不能取消");
                }
                entry.addProperty("status", "4");
                JsonObject gift = r.store.find("gifts", "id", Json.str(entry, "giftid"));
                if (gift != null) {
                    gift.addProperty("stock", String.format(Locale.ROOT, "%.0f", Json.num(gift, "stock") + Json.num(entry, "count")));
                }
                change(r.store, Accounts.login(r), "score", Json.num(entry, "score"), "gift", "取消兑换" + Json.str(entry, "title"));
                break;
            case "del":
                if (!status.equals("4")) {
                    throw new Req.Fail("只能删除已取消的兑换记录");
                }
                r.store.list("giftlog").remove(entry);
                break;
            default:
                throw new Req.Fail("参数错误controlname");
        }
        return Json.ok("操作成功");
    }

    private static Object inviteCard(Req r) {
        JsonObject user = Accounts.login(r);
        JsonObject config = r.store.config();
        JsonObject share = Json.obj("title", Json.str(config, "sitename") + "邀请您注册", "describe", Json.str(config, "description"),
                "img", Json.str(user, "logo"), "url", Accounts.inviteLink(r.store, user));
        return Json.ok(Json.obj("userlogo", Json.str(user, "logo"), "username", Json.str(user, "username"),
                "fxcode", "{site}/upload/fxcode" + Json.str(user, "uid") + ".png", "invitecode", Json.str(user, "fxcode"),
                "shareinfo", share, "shareShopInfo", config.get("share"), "content", settings(r.store).get("fxcontent")));
    }

    /** A withdrawal of commission, up to what is earned and not yet withdrawn; to the balance at once, else waiting. */
    private static Object withdraw(Req r) {
        JsonObject user = Accounts.login(r);
        String uid = Json.str(user, "uid");
        JsonObject w = settings(r.store);
        int way = "123".indexOf(r.need("txtype"));
        if (r.get("txtype").length() != 1 || way < 0 || !"1".equals(Json.str(w, WAYS[way]))) {
            throw new Req.Fail("不支持该提现方式");
        }
        double cost = r.number("txcost");
        if (cost <= 0 || cost < Json.num(w, "minfxtxcost")) {
            throw new Req.Fail("提现金额不能低于" + Json.str(w, "minfxtxcost"));
        }
        if (Math.round(cost * 100) > Math.round((earned(r.store, uid) - withdrawn(r.store, uid)) * 100)) {
            throw new Req.Fail("可提现佣金不足");
        }
        String account = way == 0 ? WAY_NAMES[0] : way == 1 ? r.need("zfbusername") + " " + r.need("zfbaccount")
                : r.need("cardusername") + " " + r.need("bankname") + " " + r.need("cardnumber");
        double fee = way == 0 ? 0 : Math.round(cost * Json.num(w, "feelv")) / 100.0;
        JsonArray log = r.store.list("txlog");
        log.add(Json.obj("id", nextId(log, ""), "uid", uid, "cost", money(cost), "fee", money(fee), "reallycost", money(cost - fee),
                "txtype", String.valueOf(way + 1), "account", account, "status", way == 0 ? "1" : "0", "addtime", now(r.store),
                "maketime", way == 0 ? now(r.store) : 0, "content", ""));
        if (way == 0) {
            change(r.store, user, "cost", cost, "fxtx", "佣金提现");
            return Json.ok("提现成功，已转入账户余额");
        }
        return Json.ok("提现申请已提交，请等待处理");
    }

    private static Object ranking(Req r) {
        String uid = uid(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : r.store.list("users")) {
            JsonObject user = item.getAsJsonObject();
            double earned = earned(r.store, Json.str(user, "uid"));
            if (earned > 0) {
                rows.add(Json.obj("uid", Json.str(user, "uid"), "yjbcost", money(earned), "logo", Json.str(user, "logo"),
                        "username", Json.str(user, "username")));
            }
        }
        rows.sort(Comparator.comparingDouble(row -> -Json.num(row, "yjbcost")));
        JsonObject self = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", String.valueOf(i + 1));
            self = uid.equals(Json.str(rows.get(i), "uid")) ? rows.get(i) : self;
        }
        JsonObject msg = Json.obj("is_showself", self == null ? "0" : "1", "selfranking", self == null ? "0" : Json.str(self, "ranking"),
                "list", rows.subList(0, Math.min(10, rows.size())));
        if (self != null) {
            msg.add("selfinfo", self);
        }
        return Json.ok(msg);
    }

    /** The users that the user invited (grade 1), that those invited (grade 2), ...; with what their orders earned the user. */
    private static Object juniors(Req r) {
        String uid = uid(r);
        int levels = settings(r.store).getAsJsonArray("fxrates").size();
        double grade = r.get("grade").isEmpty() ? 1 : r.number("grade");
        if (grade < 1 || grade > levels) {
            throw new Req.Fail("参数错误grade");
        }
        List<String> level = new ArrayList<>();
        level.add(uid);
        for (int g = 1; g <= grade; g++) {
            List<String> next = new ArrayList<>();
            for (JsonElement user : r.store.list("users")) {
                if (level.contains(Json.str(user.getAsJsonObject(), "fxuid"))) {
                    next.add(Json.str(user.getAsJsonObject(), "uid"));
                }
            }
            level = next;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : level) {
            JsonObject user = r.store.find("users", "uid", id);
            int orders = 0;
            double cost = 0;
            for (JsonObject entry : mine(r.store, "yjlog", uid)) {
                if (id.equals(Json.str(entry, "buyeruid"))) {
                    orders++;
                    cost += Json.num(entry, "yjbcost");
                }
            }
            int juniors = 0;
            for (JsonElement other : r.store.list("users")) {
                juniors += id.equals(Json.str(other.getAsJsonObject(), "fxuid")) ? 1 : 0;
            }
            rows.add(Json.obj("uid", id, "username", Json.str(user, "username"), "logo", Json.str(user, "logo"),
                    "befxtime", time(r.store, user, "fxtime"), "ordershu", String.valueOf(orders), "yjbcost", money(cost),
                    "juniorcount", String.valueOf(juniors)));
        }
        return Json.ok(Json.obj("grade", String.valueOf(levels), "memberlist", Json.page(rows, r, 10)));
    }

    private static Object keep(Req r, String list, String... fields) {
        JsonObject entry = Json.obj("uid", Json.str(Accounts.login(r), "uid"), "addtime", now(r.store));
        for (String field : fields) {
            entry.addProperty(field, r.get(field));
        }
        r.store.list(list).add(entry);
        return Json.ok("提交成功");
    }

    private static double earned(Store store, String uid) {
        double sum = 0;
        for (JsonObject entry : mine(store, "yjlog", uid)) {
            sum += Json.num(entry, "yjbcost");
        }
        return sum;
    }

    /** Commission withdrawn or waiting to be. */
    private static double withdrawn(Store store, String uid) {
        double sum = 0;
        for (JsonObject entry : mine(store, "txlog", uid)) {
            sum += Json.num(entry, "cost");
        }
        return sum;
    }

    private static String txState(JsonObject entry) {
        return "1".equals(Json.str(entry, "status")) ? "已完成" : "待处理";
    }

    static JsonObject settings(Store store) {
        return store.data.getAsJsonObject("wallet");
    }

    static String uid(Req r) {
        return Json.str(Accounts.login(r), "uid");
    }

    /** The entry of the list that the named parameter names, when it is the logged-in user's. */
    static JsonObject own(Req r, String list, String name) {
        JsonObject entry = r.item(list, name);
        if (!uid(r).equals(Json.str(entry, "uid"))) {
            throw new Req.Fail("数据不存在");
        }
        return entry;
    }

    /** The user's entries of the list, newest first. */
    static List<JsonObject> mine(Store store, String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : store.list(list)) {
            if (uid.equals(Json.str(item.getAsJsonObject(), "uid"))) {
                out.add(0, item.getAsJsonObject());
            }
        }
        return out;
    }

    /** A copy of the entry with its addtime as the lists show it. */
    static JsonObject dated(Store store, JsonObject entry) {
        JsonObject row = entry.deepCopy();
        row.addProperty("addtime", time(store, entry, "addtime"));
        return row;
    }

    static long now(Store store) {
        return store.clock.instant().getEpochSecond();
    }

    /** The entry's time field (epoch seconds) as "2024-06-03 12:00"; "" when unset. */
    static String time(Store store, JsonObject entry, String key) {
        long epoch = (long) Json.num(entry, key);
        return epoch == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), store.clock.getZone()).format(TIME);
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The next id of the list: one past the highest, after the prefix. */
    static String nextId(JsonArray list, String prefix) {
        long max = 0;
        for (JsonElement item : list) {
            max = Math.max(max, Long.parseLong(Json.str(item.getAsJsonObject(), "id").substring(prefix.length())));
        }
        return prefix + (max + 1);
    }

    /** The pagesize parameter, 10 when none is sent. */
    static int pageSize(Req r) {
        return r.get("pagesize").isEmpty() ? 10 : (int) r.number("pagesize");
    }
}
