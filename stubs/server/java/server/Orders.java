// Server stand-in, parts 2 and 3: a shop's goods and coupons, carts, checkout, placing and paying orders, and the user's orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/*
 * Orders ("orders"): id, dno, uid, shopid, shopname, shoptype, ordertype, status, paystatus "0"/"1", paytype "1" online or
 * "0" cash on delivery, payname, allcost, goodscost, bagcost, pscost, cxcost, cxlist, juanid, juancost, shopjuanid,
 * shopjuancost, scoredown, scorecount, addtime (epoch seconds), posttime, is_ziti, ziti_time, buyername, buyerphone,
 * buyeraddress, lat, lng (the delivery address's position), content, goods [{goodsid, productid, goodsname, attrname, goodscount, goodscost, oldcost, linecost, ...}],
 * is_ping "0"/"1", is_reback "0" none / "1" asked / "2" withdrawn, statuslog [{name, time}], drawbacklog [{title, addtime,
 * content1, content2}], posilnglatarr [lng, lat] the rider's position once the delivery side reports one. status: "0"
 * placed (to be paid when online and unpaid, else waiting for the shop), "1" taken by the shop, "2" on the way, "3" done,
 * "4" cancelled (by the user, or closed when left unpaid PAY_SECONDS). Errands ("paotui")
 * share these status codes, so paying, cancelling, confirming and rating serve them too. User coupons ("juans"): status
 * "0" unused, "2" used (shown "3" once expired); couponid names the coupon claimed. Settings: data.json "checkout".
 */
final class Orders {

    static final long PAY_SECONDS = 15 * 60;
    private static final String[] STATES = {"待商家接单", "商家已接单", "配送中", "已完成", "已取消"};
    /** Per action: the detail screen's code (allowed() speaks these), the list screens' code, the text and the style. */
    private static final String[][] BUTTONS = {{"2", "2", "取消订单", "1"}, {"3", "4", "去支付", "2"}, {"6", "3", "申请退款", "1"},
            {"5", "5", "退款详情", "1"}, {"9", "6", "确认收货", "2"}, {"7", "7", "评价", "2"}, {"1", "1", "再来一单", "3"},
            {"10", "8", "删除订单", "1"}};
    /** The store list of errand orders (Errands). */
    private static final String ERRANDS = "paotui";
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    private Orders() {
    }

    static void register(MallServer s) {
        // --- a shop's page and goods
        s.on("app/newshopinfo", Orders::shopInfo);
        s.on("app/newgetshopnew", r -> {
            JsonObject shop = r.item("shops", "shopid");
            JsonObject row = Shops.row(r, shop);
            row.addProperty("openName", Browse.OPEN_NAMES[Integer.parseInt(Json.str(row, "opentype"))]);
            // The older goods screens read the shop's specials (zc) and the types as goodsinfo.
            JsonArray specials = new JsonArray();
            for (JsonElement zc : shop.getAsJsonArray("zc")) {
                for (JsonElement id : zc.getAsJsonObject().getAsJsonArray("goods")) {
                    specials.add(Json.obj("id", zc.getAsJsonObject().get("id"), "goodsid", id, "shopid", shop.get("id"),
                            "ztimg", zc.getAsJsonObject().get("img"), "goodsinfo", good(r.store, r.store.find("goods", "id", id.getAsString()))));
                }
            }
            JsonArray types = goodTypes(r.store, shop);
            return Json.ok(Json.obj("shop", row, "goods", types, "goodsinfo", types, "zcinfo", specials,
                    "zclogo", specials.size() == 0 ? "" : Json.str(specials.get(0).getAsJsonObject(), "ztimg")));
        });
        s.on("app/getshopnew", r -> Json.ok(goodTypes(r.store, r.item("shops", "shopid"))));
        s.on("app/goodsone", Orders::goodsOne);
        s.on("app/getpscost", r -> Json.ok(Json.obj("pscost", r.item("shops", "shopid").get("pscost"))));
        s.on("app/foodshow", r -> {
            JsonObject good = r.item("goods", "id");
            return Browse.html(Json.str(good, "name"), good.has("instro") ? Json.str(good, "instro") : "<p>" + Json.str(good, "descgoods") + "</p>");
        });
        s.on("app/shopallgoods", r -> Json.ok(Json.obj("goodsinfo", shopGoods(r.store, r.item("shops", "shopid"), ""))));
        s.on("app/stroresearchlist", r -> {
            JsonObject shop = r.item("shops", "shopid");
            JsonArray found = shopGoods(r.store, shop, r.get("searchname").toLowerCase(Locale.ROOT));
            for (JsonElement good : found) {
                JsonObject row = good.getAsJsonObject();
                row.addProperty("opentype", Shops.openType(r.store, shop));
                // The shop's search list shows product_attr as the unit after the price, and the image after the site's address.
                row.add("product_attr", row.get("goodattr"));
                row.addProperty("img", Json.str(row, "img").replace("{site}", ""));
            }
            return Json.ok(Json.obj("goodssearchlist", found));
        });
        s.on("app/commentshop", r -> {
            String id = Json.str(r.item("shops", "shopid"), "id");
            return Json.ok(comments(r.store, c -> id.equals(Json.str(c, "shopid"))));
        });
        s.on("app/shopreport", r -> Json.ok(Json.obj("typelist", settings(r.store).get("reporttypes"))));
        s.on("app/saveshopreport", r -> {
            r.store.list("shopreports").add(Json.obj("typename", r.need("typeidContent"), "shopname", r.get("shopname"),
                    "content", r.need("content"), "phone", r.need("phone"), "addtime", Wallet.now(r.store)));
            return Json.ok("举报成功，我们会尽快处理");
        });
        s.on("app/addcollect", r -> {
            JsonObject user = Accounts.login(r);
            String id = Json.str(r.item("shops", "collectid"), "id");
            if (collected(r.store, user, id) != null) {
                throw new Req.Fail("已收藏过该店铺");
            }
            r.store.list("collects").add(Json.obj("uid", user.get("uid"), "collectid", id));
            return Json.ok("收藏成功");
        });
        s.on("app/delcollect", r -> {
            JsonObject collect = collected(r.store, Accounts.login(r), r.need("collectid"));
            if (collect == null) {
                throw new Req.Fail("未收藏该店铺");
            }
            r.store.list("collects").remove(collect);
            return Json.ok("已取消收藏");
        });
        s.on("app/collectshop", r -> {
            JsonObject user = loggedIn(r);
            if (user == null) {
                // The callers of this action tell a missing login by this message.
                return Json.err("nologin");
            }
            JsonArray shops = new JsonArray();
            for (JsonObject collect : Wallet.mine(r.store, "collects", Json.str(user, "uid"))) {
                shops.add(Shops.row(r, r.store.find("shops", "id", Json.str(collect, "collectid"))));
            }
            return Json.ok(shops);
        });

        // --- coupons
        s.on("app/getjuan", r -> {
            JsonObject coupon = r.item("coupons", "id");
            if (!Json.str(coupon, "shopid").equals(r.need("shopid"))) {
                throw new Req.Fail("数据不存在");
            }
            claim(r.store, Accounts.login(r), coupon);
            return Json.ok("领取成功");
        });
        s.on("app/savejuan", r -> {
            JsonObject user = Accounts.login(r);
            JsonObject coupon = r.store.find("coupons", "card", r.need("card"));
            if (coupon == null || !Json.str(coupon, "cardpwd").equals(r.get("cardpwd"))) {
                throw new Req.Fail("卡号或密码错误");
            }
            claim(r.store, user, coupon);
            return Json.ok("兑换成功");
        });
        s.on("app/myjuan", r -> {
            JsonArray available = new JsonArray();
            JsonArray disabled = new JsonArray();
            for (JsonObject juan : Wallet.mine(r.store, "juans", Json.str(Accounts.login(r), "uid"))) {
                (usable(r.store, juan) ? available : disabled).add(juanRow(r.store, juan));
            }
            return Json.ok(Json.obj("available", available, "disabled", disabled));
        });

        // --- carts and checkout
        s.on("app/index_cart", Orders::carts);
        s.on("app/maybelikeshop", r -> Json.ok(Json.obj("shoplist", Json.page(Shops.rows(r, shop -> true), r, 10))));
        s.on("app/getcx", Orders::checkout);
        s.on("app/lifegetcx", Orders::checkout);
        s.on("app/getpaytype", r -> {
            Accounts.login(r);
            r.item("shops", "shopid");
            return Json.ok(Json.obj("hdpay", settings(r.store).get("hdpay"), "zxpay", r.store.config().get("apppayonline")));
        });
        s.on("app/newmakeorder", Orders::makeOrder);

        // --- paying
        s.on("app/apppaydata", Orders::payData);
        s.on("app/appacoutpay", r -> {
            JsonObject user = Accounts.login(r);
            if ("acount".equals(r.get("type"))) {
                throw new Req.Fail("余额充值不能使用余额支付");
            }
            JsonObject order = payable(r, user);
            double cost = Json.num(order, "allcost");
            if (Json.num(user, "cost") < cost) {
                throw new Req.Fail("账户余额不足");
            }
            Wallet.change(r.store, user, "cost", -cost, "order", "支付订单" + Json.str(order, "dno"));
            order.addProperty("paystatus", "1");
            order.addProperty("payname", "余额支付");
            log(r.store, order, "订单已支付");
            return Json.ok("支付成功");
        });
        s.on("app/subshow", r -> {
            JsonObject order = own(r, Accounts.login(r), "orders");
            return Browse.html("订单支付", "<p>订单号：" + Json.str(order, "dno") + "</p><p>金额：" + Json.str(order, "allcost")
                    + "</p><p>" + state(order) + "</p><p><a href=\"javascript:waimai.goCtrl('orderdet','')\">查看订单</a></p>");
        });
        s.on("app/postmsg", r -> {
            JsonObject order = r.store.find("orders", "id", r.need("orderid"));
            if (order == null || !"1".equals(Json.str(order, "paystatus"))) {
                throw new Req.Fail("订单未支付");
            }
            return Json.ok("");
        });

        // --- the user's orders
        s.on("app/neworder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Wallet.mine(r.store, "orders", Json.str(Accounts.login(r), "uid"))) {
                expire(r.store, order);
                rows.add(view(r.store, order));
            }
            return Json.ok(Json.page(rows, r, 10));
        });
        s.on("app/lastorderdet", r -> Json.ok(view(r.store, own(r, Accounts.login(r), "orders"))));
        s.on("app/neworderdet", r -> Json.ok(view(r.store, own(r, Accounts.login(r), "orders"))));
        s.on("app/newordercontrol", Orders::control);
        s.on("app/rebackreason", r -> Json.ok(settings(r.store).get("rebackreasons")));
        s.on("app/drawbacklog", r -> {
            JsonObject order = own(r, Accounts.login(r), "orders");
            if (!order.has("drawbacklog")) {
                throw new Req.Fail("暂无退款记录");
            }
            boolean asked = "1".equals(Json.str(order, "is_reback"));
            JsonArray buttons = new JsonArray();
            if (asked) {
                buttons.add(Json.obj("text", "取消退款", "styletype", "1", "dotype", "1"));
            } else if (allowed(order).contains("6")) {
                buttons.add(Json.obj("text", "再次申请", "styletype", "2", "dotype", "2"));
            }
            return Json.ok(Json.obj("status", asked ? "退款处理中" : "已取消退款", "cost", order.get("allcost"),
                    "account", "余额支付".equals(Json.str(order, "payname")) ? "退回账户余额" : "原路退回",
                    "drawbacklog", order.get("drawbacklog"), "botton", buttons));
        });
        s.on("app/cancelrefund", r -> {
            JsonObject order = own(r, Accounts.login(r), "orders");
            if (!"1".equals(Json.str(order, "is_reback"))) {
                throw new Req.Fail("没有进行中的退款申请");
            }
            order.addProperty("is_reback", "2");
            refundLog(r.store, order, "取消退款", "您已取消退款申请", "");
            return Json.ok("已取消退款");
        });
        s.on("app/wuliulist", r -> {
            List<JsonElement> log = own(r, Accounts.login(r), "orders").getAsJsonArray("statuslog").asList();
            JsonArray out = new JsonArray();
            for (int i = log.size() - 1; i >= 0; i--) {
                out.add(Json.obj("context", log.get(i).getAsJsonObject().get("name"), "ftime", log.get(i).getAsJsonObject().get("time")));
            }
            return Json.ok(out);
        });
        s.on("app/ordersharejuan", r -> Json.ok(Json.obj("shareinfo", share(r.store, own(r, Accounts.login(r), "orders")))));
        s.on("app/sharesetxxx", r -> Json.ok(r.store.config().get("share")));
        s.on("app/memsharej", r -> {
            JsonObject user = loggedIn(r);
            if (user == null) {
                return Browse.html("分享有礼", "<p>请先登录</p>");
            }
            JsonObject config = r.store.config();
            String code = Json.str(user, "fxcode");
            String link = Accounts.inviteLink(r.store, user);
            return Browse.html("分享有礼", "<p>邀请好友用您的邀请码注册，好友的订单完成后您可获得佣金。</p><p>我的邀请码：" + code
                    + "</p><p><a href=\"javascript:waimai.goshare('" + link + "','" + Json.str(config, "sitename") + "','"
                    + Json.str(config, "description") + "','{site}/upload/share.png')\">立即分享</a></p>");
        });

        // --- ratings
        s.on("app/saveping", Orders::rate);
        s.on("app/mypinglist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject comment : Wallet.mine(r.store, "comments", Json.str(Accounts.login(r), "uid"))) {
                JsonObject row = comment(r.store, comment);
                JsonObject shop = r.store.find("shops", "id", Json.str(comment, "shopid"));
                for (String key : new String[]{"shopname", "shoplogo", "shoptype", "goodlistmodule"}) {
                    row.addProperty(key, shop == null ? "" : Json.str(shop, key));
                }
                row.addProperty("opentype", shop == null ? "" : Shops.openType(r.store, shop));
                if (shop == null) {
                    row.addProperty("shopname", "跑腿订单");
                }
                JsonArray images = new JsonArray();
                for (JsonElement image : row.getAsJsonArray("imglist")) {
                    images.add(Json.obj("img", image));
                }
                row.add("goodsimglist", images);
                row.addProperty("type", Json.str(comment, "type").isEmpty() ? "1" : Json.str(comment, "type"));
                rows.add(row);
            }
            return Json.ok(Json.obj("list", Json.page(rows, r, 10)));
        });
        s.on("app/delmyping", r -> {
            JsonObject comment = r.store.find("comments", "id", r.need("id"));
            if (comment == null || !Json.str(Accounts.login(r), "uid").equals(Json.str(comment, "uid"))) {
                throw new Req.Fail("评价不存在");
            }
            r.store.list("comments").remove(comment);
            return Json.ok("删除成功");
        });
    }

    // --- a shop's page and goods

    private static Object shopInfo(Req r) {
        JsonObject shop = r.item("shops", "shopid");
        String id = Json.str(shop, "id");
        JsonObject user = loggedIn(r);
        JsonObject info = Shops.row(r, shop);
        info.add("monthsellcount", shop.get("monthcount"));
        info.add("baidupscost", shop.get("pscost"));
        info.add("pspoint", shop.get("point"));
        info.addProperty("intr_info", shop.has("intr_info") ? Json.str(shop, "intr_info") : Json.str(shop, "notice_info"));
        info.addProperty("collect", user != null && collected(r.store, user, id) != null ? 1 : 0);
        JsonObject share = r.store.config().getAsJsonObject("share").deepCopy();
        share.add("title", shop.get("shopname"));
        share.add("descr", shop.get("notice_info"));
        share.add("logo", shop.get("shoplogo"));
        JsonArray promotions = new JsonArray();
        for (JsonElement cx : shop.getAsJsonArray("cxinfo")) {
            JsonObject row = cx.getAsJsonObject().deepCopy();
            row.add("logo", row.get("imgurl"));
            promotions.add(row);
        }
        JsonArray reals = new JsonArray();
        for (JsonElement item : shop.has("reals") ? shop.getAsJsonArray("reals") : new JsonArray()) {
            JsonArray images = new JsonArray();
            for (JsonElement image : item.getAsJsonObject().getAsJsonArray("det")) {
                images.add(Json.obj("id", id + "_" + (images.size() + 1), "img", image.getAsJsonObject().get("img")));
            }
            reals.add(Json.obj("name", item.getAsJsonObject().get("name"), "imgcount", String.valueOf(images.size()), "imglist", images));
        }
        JsonArray coupons = new JsonArray();
        LocalDate today = LocalDate.now(r.store.clock);
        for (JsonElement item : r.store.list("coupons")) {
            JsonObject coupon = item.getAsJsonObject();
            if (id.equals(Json.str(coupon, "shopid"))) {
                JsonObject mine = user == null ? null : claimed(r.store, user, Json.str(coupon, "id"));
                LocalDate end = mine == null ? today.plusDays((long) Json.num(coupon, "days")) : LocalDate.parse(Json.str(mine, "endtime"));
                coupons.add(Json.obj("id", coupon.get("id"), "type", mine == null ? "0" : "1", "cost", coupon.get("cost"),
                        "limitcost", coupon.get("limitcost"), "endtime", String.valueOf(end.atStartOfDay(r.store.clock.getZone()).toEpochSecond())));
            }
        }
        return Json.ok(Json.obj("shopinfo", info, "shareShopInfo", share, "cx", info.get("cxinfox"), "cxlist", promotions,
                "shopRealInfo", reals, "juaninfo", coupons));
    }

    /** The shop's goods types, each with its goods under det; a type's parent_id "0" makes it a top type. */
    private static JsonArray goodTypes(Store store, JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonElement item : shop.getAsJsonArray("goodtypes")) {
            JsonObject type = item.getAsJsonObject();
            JsonArray det = new JsonArray();
            for (JsonElement good : Shops.goods(store, g -> Json.str(g, "shopid").equals(Json.str(shop, "id"))
                    && Json.str(g, "typeid").equals(Json.str(type, "id")))) {
                det.add(good(store, good.getAsJsonObject()));
            }
            out.add(Json.obj("id", type.get("id"), "name", type.get("name"), "img", "", "is_zc", "0",
                    "parent_id", type.has("parent_id") ? Json.str(type, "parent_id") : "0", "det", det));
        }
        return out;
    }

    /** The shop's goods whose name holds search. */
    private static JsonArray shopGoods(Store store, JsonObject shop, String search) {
        JsonArray out = new JsonArray();
        for (JsonElement good : Shops.goods(store, g -> Json.str(g, "shopid").equals(Json.str(shop, "id")) && Shops.matches(g, "name", search))) {
            out.add(good(store, good.getAsJsonObject()));
        }
        return out;
    }

    /** A goods entry as the goods screens read it: its specs, spec choices, promotion fields and its shop's point always there. */
    private static JsonObject good(Store store, JsonObject g) {
        JsonObject row = g.deepCopy();
        row.add("point", store.find("shops", "id", Json.str(g, "shopid")).get("point"));
        row.add("virtualsellcount", g.get("sellcount"));
        for (String key : new String[]{"product", "product_attr"}) {
            if (!row.has(key)) {
                row.add(key, new JsonArray());
            }
        }
        for (JsonElement product : row.getAsJsonArray("product")) {
            product.getAsJsonObject().add("is_cx", g.get("is_cx"));
            product.getAsJsonObject().add("cxnum", g.get("cxnum"));
        }
        return row;
    }

    private static Object goodsOne(Req r) {
        JsonObject g = r.item("goods", "goodsid");
        JsonObject goods = good(r.store, g);
        JsonArray images = new JsonArray();
        JsonArray urls = g.has("imgs") ? g.getAsJsonArray("imgs") : new JsonArray();
        if (urls.size() == 0) {
            urls.add(g.get("img"));
        }
        for (JsonElement url : urls) {
            images.add(Json.obj("imgurl", url));
        }
        goods.add("img", images);
        JsonArray comments = comments(r.store, c -> Json.str(g, "id").equals(Json.str(c, "goodsid")));
        int liked = 0;
        for (JsonElement comment : comments) {
            liked += Json.num(comment.getAsJsonObject(), "point") >= 4 ? 1 : 0;
        }
        return Json.ok(Json.obj("goods", goods, "comment", comments,
                "haoping", String.valueOf(comments.size() == 0 ? 100 : Math.round(100.0 * liked / comments.size()))));
    }

    /** The comments that pass which, newest first, as the comment lists read them. */
    private static JsonArray comments(Store store, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        List<JsonElement> all = store.list("comments").asList();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (which.test(all.get(i).getAsJsonObject())) {
                out.add(comment(store, all.get(i).getAsJsonObject()));
            }
        }
        return out;
    }

    /** A comment with what the lists read: the user's logo, the shop's point and the names of the goods rated. */
    private static JsonObject comment(Store store, JsonObject c) {
        JsonObject row = c.deepCopy();
        row.add("logo", c.get("userlogo"));
        if (!row.has("shoppoint")) {
            row.add("shoppoint", c.get("point"));
            row.add("pspoint", c.get("point"));
        }
        if (!row.has("name")) {
            JsonArray names = new JsonArray();
            JsonObject good = store.find("goods", "id", Json.str(c, "goodsid"));
            if (good != null) {
                names.add(good.get("name"));
            }
            row.add("name", names);
        }
        if (!row.has("imglist")) {
            row.add("imglist", new JsonArray());
        }
        return row;
    }

    private static JsonObject collected(Store store, JsonObject user, String shopid) {
        for (JsonObject collect : Wallet.mine(store, "collects", Json.str(user, "uid"))) {
            if (shopid.equals(Json.str(collect, "collectid"))) {
                return collect;
            }
        }
        return null;
    }

    // --- coupons

    private static void claim(Store store, JsonObject user, JsonObject coupon) {
        if (claimed(store, user, Json.str(coupon, "id")) != null) {
            throw new Req.Fail("您已领取过该优惠券");
        }
        JsonArray juans = store.list("juans");
        LocalDate today = LocalDate.now(store.clock);
        juans.add(Json.obj("id", Wallet.nextId(juans, ""), "uid", user.get("uid"), "couponid", coupon.get("id"), "name", coupon.get("name"),
                "cost", coupon.get("cost"), "limitcost", coupon.get("limitcost"), "shopid", coupon.get("shopid"), "status", "0",
                "creattime", today.toString(), "endtime", today.plusDays((long) Json.num(coupon, "days")).toString()));
    }

    private static JsonObject claimed(Store store, JsonObject user, String couponid) {
        for (JsonObject juan : Wallet.mine(store, "juans", Json.str(user, "uid"))) {
            if (couponid.equals(Json.str(juan, "couponid"))) {
                return juan;
            }
        }
        return null;
    }

    private static boolean usable(Store store, JsonObject juan) {
        return "0".equals(Json.str(juan, "status")) && Json.str(juan, "endtime").compareTo(LocalDate.now(store.clock).toString()) >= 0;
    }

    /** A user's coupon as the coupon lists read it; paytype "1" online only, "2" cash on delivery only, else either. */
    private static JsonObject juanRow(Store store, JsonObject juan) {
        JsonObject row = juan.deepCopy();
        String end = Json.str(juan, "endtime");
        row.addProperty("creattime", Json.str(juan, "creattime"));
        row.addProperty("starttime", Json.str(juan, "creattime"));
        row.addProperty("paytype", juan.has("paytype") ? Json.str(juan, "paytype") : "0");
        row.addProperty("tiaojian", Json.num(juan, "limitcost") > 0 ? "满" + Json.str(juan, "limitcost") + "元可用" : "");
        row.addProperty("willbeexpired", usable(store, juan) && end.compareTo(LocalDate.now(store.clock).plusDays(3).toString()) <= 0 ? "1" : "0");
        if ("0".equals(Json.str(juan, "status")) && !usable(store, juan)) {
            row.addProperty("status", "3");
        }
        return row;
    }

    /** The user's unused coupons of the shop ("0" the platform's), each with whether it fits goods worth goods paid by pay. */
    private static JsonArray juans(Store store, JsonObject user, String shopid, double goods, String pay) {
        JsonArray out = new JsonArray();
        for (JsonObject juan : Wallet.mine(store, "juans", Json.str(user, "uid"))) {
            if (usable(store, juan) && shopid.equals(Json.str(juan, "shopid"))) {
                JsonObject row = juanRow(store, juan);
                String kind = Json.str(row, "paytype");
                String why = goods < Json.num(juan, "limitcost") ? "未满" + Json.str(juan, "limitcost") + "元"
                        : pay.equals("0") && kind.equals("1") || pay.equals("1") && kind.equals("2") ? "当前支付方式不可用" : "";
                row.addProperty("is_available", why.isEmpty() ? "1" : "0");
                row.addProperty("unavailable_reason", why);
                out.add(row);
            }
        }
        return out;
    }

    private static int available(JsonArray juans) {
        int count = 0;
        for (JsonElement juan : juans) {
            count += "1".equals(Json.str(juan.getAsJsonObject(), "is_available")) ? 1 : 0;
        }
        return count;
    }

    /** The coupon (by id, the parameter param) that an order takes: null when none is named, an error when it does not fit. */
    private static JsonObject pick(Req r, JsonObject user, String param, String shopid, double goods, String pay) {
        String id = r.get(param);
        if (id.isEmpty()) {
            return null;
        }
        for (JsonElement juan : juans(r.store, user, shopid, goods, pay)) {
            if (id.equals(Json.str(juan.getAsJsonObject(), "id")) && "1".equals(Json.str(juan.getAsJsonObject(), "is_available"))) {
                return r.store.find("juans", "id", id);
            }
        }
        throw new Req.Fail("优惠券不可用");
    }

    // --- carts, checkout and placing an order

    /** The cart lines: ids with their counts (plain goods) and pids with theirs (specs), each list matched by position. */
    private static List<JsonObject> lines(Store store, JsonObject shop, String ids, String counts, String pids, String pnums) {
        List<JsonObject> lines = new ArrayList<>();
        for (int spec = 0; spec < 2; spec++) {
            String[] idList = (spec == 0 ? ids : pids).split(",");
            String[] countList = (spec == 0 ? counts : pnums).split(",");
            for (int i = 0; i < idList.length; i++) {
                if (!idList[i].isEmpty()) {
                    lines.add(line(store, shop, idList[i], spec == 1, i < countList.length ? countList[i] : ""));
                }
            }
        }
        if (lines.isEmpty()) {
            throw new Req.Fail("购物车是空的");
        }
        return lines;
    }

    /** One line: goods id (or spec id) of the shop and count, priced; a promotion price holds for cxnum pieces, the rest cost oldcost. */
    private static JsonObject line(Store store, JsonObject shop, String id, boolean spec, String count) {
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n <= 0) {
            throw new Req.Fail("商品数量错误");
        }
        JsonObject good = null;
        JsonObject product = null;
        for (JsonElement item : Shops.goods(store, g -> Json.str(g, "shopid").equals(Json.str(shop, "id")))) {
            JsonObject found = spec ? product(item.getAsJsonObject(), id) : null;
            if (spec ? found != null : id.equals(Json.str(item.getAsJsonObject(), "id"))) {
                good = item.getAsJsonObject();
                product = found;
            }
        }
        if (good == null) {
            throw new Req.Fail("商品不存在或已下架");
        }
        JsonObject price = product == null ? good : product;
        if (n > Json.num(price, product == null ? "count" : "stock")) {
            throw new Req.Fail(Json.str(good, "name") + "库存不足");
        }
        double cost = Json.num(price, "cost");
        double old = price.has("oldcost") ? Json.num(price, "oldcost") : cost;
        int limit = "1".equals(Json.str(good, "is_cx")) ? (int) Json.num(good, "cxnum") : 0;
        double total = limit > 0 && n > limit ? limit * cost + (n - limit) * old : n * cost;
        return Json.obj("goodsid", good.get("id"), "productid", product == null ? "" : id, "goodsname", good.get("name"),
                "attrname", product == null ? "" : Json.str(product, "attrname"), "goodscount", String.valueOf(n),
                "goodscost", Wallet.money(cost), "oldcost", Wallet.money(old),
                "msjcost", good.has("msjcost") ? Json.str(good, "msjcost") : Wallet.money(old), "img", good.get("img"),
                "is_cx", good.get("is_cx"), "linecost", Wallet.money(total), "bagcost", Wallet.money(n * Json.num(good, "bagcost")));
    }

    private static JsonObject product(JsonObject good, String id) {
        for (JsonElement product : good.has("product") ? good.getAsJsonArray("product") : new JsonArray()) {
            if (id.equals(Json.str(product.getAsJsonObject(), "id"))) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds delta to the stock of the line's goods or spec (and takes it from the goods' sales). */
    private static void stock(Store store, JsonObject line, long delta) {
        JsonObject good = store.find("goods", "id", Json.str(line, "goodsid"));
        JsonObject product = product(good, Json.str(line, "productid"));
        JsonObject holder = product == null ? good : product;
        String key = product == null ? "count" : "stock";
        holder.addProperty(key, String.valueOf((long) Json.num(holder, key) + delta));
        good.addProperty("sellcount", String.valueOf((long) Json.num(good, "sellcount") - delta));
    }

    /**
     * The price of the lines at the shop: goods, bags, delivery (none for self-pickup and life shops), the shop's promotions
     * whose limitcost the goods reach (2 money off, 3 discount, 4 free delivery, 1 a present), then the coupons and the
     * points' money, each taking at most what is left to pay.
     */
    private static JsonObject bill(Req r, JsonObject shop, List<JsonObject> lines, boolean ziti, JsonObject juan, JsonObject shopJuan, double points) {
        double goods = 0;
        double bags = 0;
        for (JsonObject line : lines) {
            goods += Json.num(line, "linecost");
            bags += Json.num(line, "bagcost");
        }
        boolean delivered = !ziti && !"3".equals(Json.str(shop, "shoptype"));
        double delivery = delivered ? Json.num(shop, "pscost") : 0;
        double down = 0;
        JsonArray applied = new JsonArray();
        for (JsonElement item : shop.getAsJsonArray("cxinfo")) {
            JsonObject cx = item.getAsJsonObject();
            String type = Json.str(cx, "controltype");
            if (goods < Json.num(cx, "limitcost") || type.equals("4") && delivery == 0) {
                continue;
            }
            double off = type.equals("2") ? Json.num(cx, "downcost") : type.equals("3") ? goods * (1 - Json.num(cx, "zhekou") / 10)
                    : type.equals("4") ? delivery : 0;
            down += off;
            applied.add(Json.obj("name", cx.get("name"), "img", cx.get("imgurl"),
                    "downcost", type.equals("4") ? "exempt" : type.equals("1") ? Json.str(cx, "presenttitle") : "-" + Wallet.money(off)));
        }
        double left = goods + bags + delivery - down;
        double juanCost = Math.min(left, juan == null ? 0 : Json.num(juan, "cost"));
        left -= juanCost;
        double shopJuanCost = Math.min(left, shopJuan == null ? 0 : Json.num(shopJuan, "cost"));
        left -= shopJuanCost;
        double score = Math.min(left, points);
        return Json.obj("goodscost", Wallet.money(goods), "bagcost", Wallet.money(bags), "pscost", Wallet.money(delivery),
                "cxcost", Wallet.money(down), "cxlist", applied, "juancost", Wallet.money(juanCost), "shopjuancost", Wallet.money(shopJuanCost),
                "scoredown", Wallet.money(score), "scorecount", String.valueOf(Math.round(score * bili(r.store))),
                "allcost", Wallet.money(left - score), "outofrange", delivered && Shops.km(r, shop) > Json.num(shop, "psradius"));
    }

    /**
     * The times an order may come: "立即配送" (now plus the shop's making time) while the shop is open, and each later half
     * hour of today for which the shop is open when it must start; empty when it takes no orders now.
     */
    private static JsonArray times(Store store, JsonObject shop) {
        JsonArray out = new JsonArray();
        String open = Shops.openType(store, shop);
        LocalDateTime ready = LocalDateTime.now(store.clock).plusMinutes((long) Json.num(shop, "arrivetime"));
        if (open.equals("2")) {
            out.add(slot(shop, "立即配送", ready));
        }
        Clock real = store.clock;
        try {
            for (LocalDateTime t = ready.truncatedTo(ChronoUnit.HOURS); (open.equals("2") || open.equals("3"))
                    && t.toLocalDate().equals(LocalDate.now(real)); t = t.plusMinutes(30)) {
                // Shops.openType at the time the making must start.
                store.clock = Clock.offset(real, Duration.between(ready, t));
                if (t.isAfter(ready) && "2".equals(Shops.openType(store, shop))) {
                    out.add(slot(shop, null, t));
                }
            }
        } finally {
            store.clock = real;
        }
        return out;
    }

    private static JsonObject slot(JsonObject shop, String name, LocalDateTime t) {
        String time = t.format(HOUR_MINUTE);
        return Json.obj("value", time, "name", name == null ? time : name, "cost", shop.get("pscost"), "s", time,
                "e", t.plusMinutes(30).format(HOUR_MINUTE), "d", t.toLocalDate().toString());
    }

    /** The checkout screens' figures for the request's cart (getcx, lifegetcx). */
    private static Object checkout(Req r) {
        JsonObject user = Accounts.login(r);
        JsonObject shop = r.item("shops", "shopid");
        List<JsonObject> lines = lines(r.store, shop, r.get("ids"), r.get("idscount"), r.get("pids"), r.get("pnum"));
        boolean ziti = "1".equals(r.get("is_ziti"));
        double goods = Json.num(bill(r, shop, lines, ziti, null, null, 0), "goodscost");
        JsonArray platform = juans(r.store, user, "0", goods, r.get("paytype"));
        JsonArray own = juans(r.store, user, Json.str(shop, "id"), goods, r.get("paytype"));
        JsonObject juan = chosen(platform, r.get("yhjcost"));
        JsonObject shopJuan = chosen(own, r.get("shopyhjcost"));
        double bili = bili(r.store);
        double score = Json.num(user, "score");
        double points = amount(r.get("jfcost")) * bili <= score ? amount(r.get("jfcost")) : 0;
        JsonObject bill = bill(r, shop, lines, ziti, juan, shopJuan, points);
        JsonArray scores = new JsonArray();
        for (int yuan : new int[]{1, 2, 5, 10, 20, 50}) {
            if (yuan * bili <= score && yuan <= Json.num(bill, "allcost") + Json.num(bill, "scoredown")) {
                scores.add(Json.obj("text1", "使用" + Math.round(yuan * bili) + "积分", "text2", "抵扣" + yuan + "元",
                        "cost", String.valueOf(yuan), "score", String.valueOf(Math.round(yuan * bili))));
            }
        }
        JsonArray times = times(r.store, shop);
        JsonArray pickup = new JsonArray();
        for (JsonElement slot : times) {
            pickup.add(slot.getAsJsonObject().get("value"));
        }
        JsonArray goodsList = new JsonArray();
        for (JsonObject line : lines) {
            goodsList.add(Json.obj("name", line.get("goodsname"), "img", line.get("img"), "ggname", line.get("attrname"),
                    "count", line.get("goodscount"), "cost", line.get("goodscost"), "oldcost", line.get("oldcost"), "msjcost", line.get("msjcost")));
        }
        JsonObject config = r.store.config();
        double km = Shops.km(r, shop);
        JsonObject msg = Json.obj("allcost", bill.get("goodscost"), "bagcost", Json.num(bill, "bagcost"), "downcost", Json.num(bill, "cxcost"),
                "pscost", bill.get("outofrange").getAsBoolean() ? "超出配送范围" : Json.str(bill, "pscost"), "surecost", bill.get("allcost"),
                "cxdet", bill.get("cxlist"), "cxlist", shop.get("cxinfo"), "goodslist", goodsList, "timelist", times, "zttimelist", pickup,
                "nops", times.size() == 0, "yhjlist", platform, "shopyhjlist", own,
                "availablejuancount", String.valueOf(available(platform)), "availableshopjuancount", String.valueOf(available(own)),
                "yhjcost", chosenCost(platform, juan, "暂无可用优惠券"), "shopyhjcost", chosenCost(own, shopJuan, "暂无可用店铺优惠券"),
                "shoplat", shop.get("lat"), "shoplng", shop.get("lng"), "shopaddress", shop.get("address"),
                "juli", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1f", km), "ztphone", user.get("phone"), "memphone", user.get("phone"),
                "is_allow_ziti", "1".equals(Json.str(config, "is_allow_ziti")) && "1".equals(Json.str(shop, "is_ziti")) ? "1" : "0",
                "hdpay", settings(r.store).get("hdpay"), "zxpay", config.get("apppayonline"),
                "isopenscoretocost", "1", "bili", settings(r.store).get("scorebili"), "scorelist", scores,
                "scoresetinfo", Json.obj("memberscore", user.get("score"), "bili", settings(r.store).get("scorebili"),
                        "rule", settings(r.store).get("scorerules"), "clicktext", scores.size() == 0 ? "积分不足" : "可用" + Json.str(user, "score") + "积分抵扣"));
        for (String key : new String[]{"shopname", "shoplogo", "psimg", "sendtype"}) {
            msg.add(key, shop.get(key));
        }
        return Json.ok(msg);
    }

    /** The fitting coupon of the list worth cost, the money off that the screens chose; null for none. */
    private static JsonObject chosen(JsonArray juans, String cost) {
        for (JsonElement juan : juans) {
            if ("1".equals(Json.str(juan.getAsJsonObject(), "is_available")) && amount(cost) > 0 && amount(cost) == Json.num(juan.getAsJsonObject(), "cost")) {
                return juan.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the screens show for a kind of coupon: none fits, "0" some fit but none is chosen, else the chosen one's money. */
    private static String chosenCost(JsonArray juans, JsonObject chosen, String none) {
        return available(juans) == 0 ? none : chosen == null ? "0" : Json.str(chosen, "cost");
    }

    private static Object makeOrder(Req r) {
        JsonObject user = Accounts.login(r);
        JsonObject shop = r.item("shops", "shopid");
        JsonArray times = times(r.store, shop);
        if (times.size() == 0) {
            throw new Req.Fail("商家休息中，暂不接单");
        }
        List<JsonObject> lines = lines(r.store, shop, r.get("ids"), r.get("idscount"), r.get("pids"), r.get("pnum"));
        boolean ziti = "1".equals(r.get("is_ziti"));
        if (ziti && !"1".equals(Json.str(shop, "is_ziti"))) {
            throw new Req.Fail("该店铺不支持到店自取");
        }
        String pay = r.get("payline");
        if (!pay.equals("1") && !(pay.equals("0") && "1".equals(Json.str(settings(r.store), "hdpay")))) {
            throw new Req.Fail("请选择支付方式");
        }
        double goods = Json.num(bill(r, shop, lines, ziti, null, null, 0), "goodscost");
        if (goods < Json.num(shop, "limitcost")) {
            throw new Req.Fail("未达到起送价" + Json.str(shop, "limitcost") + "元");
        }
        JsonObject juan = pick(r, user, "yhjid", "0", goods, pay);
        JsonObject shopJuan = pick(r, user, "shopyhjid", Json.str(shop, "id"), goods, pay);
        double points = amount(r.get("dikou"));
        if (points * bili(r.store) > Json.num(user, "score")) {
            throw new Req.Fail("积分不足");
        }
        JsonObject bill = bill(r, shop, lines, ziti, juan, shopJuan, points);
        boolean delivered = !ziti && !"3".equals(Json.str(shop, "shoptype"));
        if (bill.get("outofrange").getAsBoolean()) {
            throw new Req.Fail("超出配送范围");
        }
        JsonObject slot = null;
        for (JsonElement item : times) {
            if (r.get("pstime").isEmpty() && slot == null || r.get("pstime").equals(Json.str(item.getAsJsonObject(), "value"))) {
                slot = item.getAsJsonObject();
            }
        }
        String phone = ziti ? r.get("ztphone") : r.get("mobile");
        if (slot == null || phone.isEmpty() || delivered && r.get("address").isEmpty()) {
            throw new Req.Fail(slot == null ? "请选择正确的配送时间" : phone.isEmpty() ? "请填写联系电话" : "请选择收货地址");
        }
        JsonArray orders = r.store.list("orders");
        String id = Wallet.nextId(orders, "");
        long now = Wallet.now(r.store);
        JsonArray goodsLines = new JsonArray();
        lines.forEach(goodsLines::add);
        JsonObject order = Json.obj("id", id, "dno", now + id, "uid", user.get("uid"), "shopid", shop.get("id"), "shopname", shop.get("shopname"),
                "shoptype", shop.get("shoptype"), "ordertype", r.get("ordertype"), "status", "0", "paystatus", "0", "paytype", pay,
                "addtime", now, "posttime", Json.str(slot, "d") + " " + Json.str(slot, "value"), "is_ziti", ziti ? "1" : "0",
                "ziti_time", ziti ? r.get("zttime") : "", "buyername", r.get("contactname"), "buyerphone", phone,
                "buyeraddress", delivered ? r.get("address") : "", "lat", delivered ? r.get("lat") : "", "lng", delivered ? r.get("lng") : "",
                "content", r.get("beizhu"), "juanid", juan == null ? "" : Json.str(juan, "id"),
                "shopjuanid", shopJuan == null ? "" : Json.str(shopJuan, "id"), "is_ping", "0", "is_reback", "0", "goods", goodsLines,
                "statuslog", new JsonArray());
        for (Map.Entry<String, JsonElement> entry : bill.entrySet()) {
            if (!entry.getKey().equals("outofrange")) {
                order.add(entry.getKey(), entry.getValue());
            }
        }
        for (JsonObject line : lines) {
            stock(r.store, line, -(long) Json.num(line, "goodscount"));
        }
        for (JsonObject used : new JsonObject[]{juan, shopJuan}) {
            if (used != null) {
                used.addProperty("status", "2");
            }
        }
        if (Json.num(order, "scorecount") > 0) {
            Wallet.change(r.store, user, "score", -Json.num(order, "scorecount"), "order", "订单" + Json.str(order, "dno") + "积分抵扣");
        }
        log(r.store, order, "订单已提交");
        orders.add(order);
        return Json.ok(id);
    }

    /** The carts of several shops: shopids, and per shop ("@" between shops) its ids/counts and spec gids/gcounts. */
    private static Object carts(Req r) {
        String[] shops = r.get("shopids").split(",");
        String[][] lists = {r.get("ids").split("@", -1), r.get("counts").split("@", -1), r.get("gids").split("@", -1), r.get("gcounts").split("@", -1)};
        JsonArray out = new JsonArray();
        for (int i = 0; i < shops.length; i++) {
            JsonObject shop = r.store.find("shops", "id", shops[i]);
            if (shop == null) {
                continue;
            }
            String open = Shops.openType(r.store, shop);
            JsonObject row = Json.obj("id", shop.get("id"), "opentype", open, "allcost", "0.00", "bagcost", "0", "downcost", "0", "can_click", "0");
            for (String key : new String[]{"shopname", "shoplogo", "shoptype", "goodlistmodule"}) {
                row.add(key, shop.get(key));
            }
            JsonArray goods = new JsonArray();
            try {
                String[] part = new String[4];
                for (int k = 0; k < 4; k++) {
                    part[k] = i < lists[k].length ? lists[k][i] : "";
                }
                List<JsonObject> lines = lines(r.store, shop, part[0], part[1], part[2], part[3]);
                JsonObject bill = bill(r, shop, lines, true, null, null, 0);
                for (JsonObject line : lines) {
                    goods.add(Json.obj("name", line.get("goodsname"), "img", line.get("img"), "attrname", line.get("attrname"),
                            "count", line.get("goodscount"), "cost", line.get("goodscost"), "oldcost", line.get("oldcost"), "is_cx", line.get("is_cx")));
                }
                double missing = Json.num(shop, "limitcost") - Json.num(bill, "goodscost");
                boolean takes = open.equals("2") || open.equals("3");
                row.add("allcost", bill.get("allcost"));
                row.addProperty("bagcost", Json.num(bill, "bagcost") > 0 ? Json.str(bill, "bagcost") : "0");
                row.addProperty("downcost", Json.num(bill, "cxcost") > 0 ? Json.str(bill, "cxcost") : "0");
                row.addProperty("btntext", takes && missing > 0 ? "差" + Wallet.money(missing) + "元起送" : Browse.OPEN_NAMES[Integer.parseInt(open)]);
                row.addProperty("can_click", takes && missing <= 0 ? "1" : "0");
            } catch (Req.Fail fail) {
                row.addProperty("btntext", fail.getMessage());
            }
            row.add("goodsinfo", goods);
            out.add(row);
        }
        return Json.ok(out);
    }

    // --- paying

    /** The user's order (orderid) that waits to be paid online. */
    private static JsonObject payable(Req r, JsonObject user) {
        JsonObject order = own(r, user, "orders", ERRANDS);
        if (!allowed(order).contains("3")) {
            throw new Req.Fail("1".equals(Json.str(order, "paystatus")) ? "订单已支付" : "4".equals(Json.str(order, "status")) ? "订单已关闭" : "该订单无需在线支付");
        }
        return order;
    }

    /** The payment screen's data: the amount and the kinds of payment (type "order" an order, "acount" a recharge of cost). */
    private static Object payData(Req r) {
        JsonObject user = Accounts.login(r);
        boolean recharge = "acount".equals(r.get("type"));
        JsonObject order = recharge ? null : payable(r, user);
        double cost = recharge ? r.number("cost") : Json.num(order, "allcost");
        if (cost <= 0) {
            throw new Req.Fail("参数错误cost");
        }
        JsonObject config = r.store.config();
        String online = Json.str(config, "apppayonline");
        String id = r.get("orderid");
        // The alipay and weixin entries carry empty keys, prepay id and signature, so neither
        // payment app can start a real payment from this data. A real WeChat app payment needs a
        // prepay id and a signature made on the merchant's side. Alipay's app payment likewise
        // needs signed order data.
        return Json.ok(Json.obj("allcost", Wallet.money(cost), "successmsg", "支付成功",
                "limitedtime", String.valueOf(recharge ? PAY_SECONDS : (long) Json.num(order, "addtime") + PAY_SECONDS - Wallet.now(r.store)),
                "plate", Json.obj("support", recharge ? "0" : Json.str(config, "apppayacount"), "acountcost", user.get("cost")),
                "alipay", Json.obj("support", online, "PARTNER", "", "SELLER", "", "RSA_PRIVATE", "", "RSA_PUBLIC", "", "Notify_Url", "",
                        "wmrid", id, "paytype", r.get("type"), "allcost", Wallet.money(cost)),
                "weixin", Json.obj("support", online, "appid", config.getAsJsonObject("share").get("wxshareappid"), "partnerid", "",
                        "prepayid", "", "noncestr", id, "timestamp", String.valueOf(Wallet.now(r.store)), "package", "Sign=WXPay", "sign", "")));
    }

    // --- the user's orders

    /** The logged-in user's order (orderid) of the lists, closed first when it was left unpaid too long. */
    private static JsonObject own(Req r, JsonObject user, String... lists) {
        for (String list : lists) {
            JsonObject order = r.store.find(list, "id", r.need("orderid"));
            if (order != null && Json.str(user, "uid").equals(Json.str(order, "uid"))) {
                expire(r.store, order);
                return order;
            }
        }
        throw new Req.Fail("订单不存在");
    }

    /**
     * What the order's state allows, by the detail screen's button codes: 1 order again, 2 cancel, 3 pay, 5 see the refund,
     * 6 ask for a refund, 7 rate, 9 confirm receipt, 10 delete.
     */
    private static List<String> allowed(JsonObject order) {
        String status = Json.str(order, "status");
        boolean paid = "1".equals(Json.str(order, "paystatus"));
        boolean cash = "0".equals(Json.str(order, "paytype"));
        boolean refunding = "1".equals(Json.str(order, "is_reback"));
        List<String> can = new ArrayList<>();
        if (status.equals("0") && !paid) {
            can.add("2");
            if (!cash) {
                can.add("3");
            }
        }
        if (paid && "012".contains(status) && !refunding) {
            can.add("6");
        }
        if (order.has("drawbacklog")) {
            can.add("5");
        }
        if ((status.equals("1") || status.equals("2")) && (paid || cash) && !refunding) {
            can.add("9");
        }
        if (status.equals("3") && !"1".equals(Json.str(order, "is_ping"))) {
            can.add("7");
        }
        if (status.equals("3") || status.equals("4")) {
            can.add("1");
            can.add("10");
        }
        return can;
    }

    private static String state(JsonObject order) {
        String status = Json.str(order, "status");
        if ("1".equals(Json.str(order, "is_reback"))) {
            return "退款中";
        }
        return allowed(order).contains("3") ? "待支付" : STATES[Integer.parseInt(status)];
    }

    /** Closes the order when it waits to be paid online longer than PAY_SECONDS. */
    private static void expire(Store store, JsonObject order) {
        if (allowed(order).contains("3") && Wallet.now(store) > (long) Json.num(order, "addtime") + PAY_SECONDS) {
            cancel(store, order, "超时未支付，订单已关闭");
        }
    }

    /** Cancels the order: its goods go back to stock, its coupons and points back to the user. */
    private static void cancel(Store store, JsonObject order, String why) {
        order.addProperty("status", "4");
        log(store, order, why);
        for (JsonElement line : order.has("goods") ? order.getAsJsonArray("goods") : new JsonArray()) {
            stock(store, line.getAsJsonObject(), (long) Json.num(line.getAsJsonObject(), "goodscount"));
        }
        for (String key : new String[]{"juanid", "shopjuanid"}) {
            JsonObject juan = store.find("juans", "id", Json.str(order, key));
            if (juan != null) {
                juan.addProperty("status", "0");
            }
        }
        if (Json.num(order, "scorecount") > 0) {
            Wallet.change(store, store.find("users", "uid", Json.str(order, "uid")), "score", Json.num(order, "scorecount"), "order",
                    "订单" + Json.str(order, "dno") + "取消，退还积分");
        }
    }

    private static Object control(Req r) {
        JsonObject order = own(r, Accounts.login(r), "orders", ERRANDS);
        List<String> can = allowed(order);
        String action = r.need("doname");
        String code = action.equals("closeorder") ? "2" : action.equals("sureorder") ? "9" : action.equals("delorder") ? "10"
                : action.equals("reback") ? "6" : null;
        if (code == null) {
            throw new Req.Fail("参数错误doname");
        }
        if (!can.contains(code)) {
            throw new Req.Fail("当前订单状态不能进行此操作");
        }
        switch (code) {
            case "2":
                cancel(r.store, order, "订单已取消");
                break;
            case "9":
                order.addProperty("status", "3");
                order.addProperty("paystatus", "1");
                log(r.store, order, "已确认收货");
                Wallet.orderDone(r.store, order);
                break;
            case "10":
                if (!r.store.list("orders").remove(order)) {
                    r.store.list(ERRANDS).remove(order);
                }
                break;
            default:
                if (r.get("reason").isEmpty()) {
                    throw new Req.Fail("请选择退款原因");
                }
                order.addProperty("is_reback", "1");
                refundLog(r.store, order, "申请退款", "退款原因：" + r.get("reason"), r.get("content"));
        }
        return Json.ok("操作成功");
    }

    private static void log(Store store, JsonObject order, String name) {
        order.getAsJsonArray("statuslog").add(Json.obj("name", name, "time", now(store)));
    }

    private static void refundLog(Store store, JsonObject order, String title, String content1, String content2) {
        if (!order.has("drawbacklog")) {
            order.add("drawbacklog", new JsonArray());
        }
        order.getAsJsonArray("drawbacklog").add(Json.obj("title", title, "addtime", now(store),
                "content1", content1, "content2", content2));
        log(store, order, title);
    }

    private static JsonObject share(Store store, JsonObject order) {
        JsonObject shop = store.find("shops", "id", Json.str(order, "shopid"));
        return Json.obj("link", store.config().getAsJsonObject("share").get("link"), "title", "我在" + Json.str(shop, "shopname") + "下单啦",
                "describe", Json.str(shop, "notice_info"), "img", shop.get("shoplogo"));
    }

    /** An order as the order screens read it: the list, the detail screens and the payment screen each take their keys. */
    private static JsonObject view(Store store, JsonObject order) {
        JsonObject shop = store.find("shops", "id", Json.str(order, "shopid"));
        JsonObject v = order.deepCopy();
        v.add("shoplogo", shop.get("shoplogo"));
        v.add("goodlistmodule", shop.get("goodlistmodule"));
        v.add("shopphone", shop.get("phone"));
        v.add("kefuphone", shop.get("phone"));
        v.add("shopaddress", shop.get("address"));
        v.add("pstype", shop.get("sendtype"));
        v.addProperty("pstypedesc", "1".equals(Json.str(shop, "sendtype")) ? "商家配送" : "平台");
        v.addProperty("addtime", Wallet.time(store, order, "addtime"));
        v.addProperty("endtime", (long) Json.num(order, "addtime") + PAY_SECONDS);
        v.addProperty("is_ziti", "1".equals(Json.str(order, "is_ziti")));
        String state = state(order);
        List<JsonElement> log = order.getAsJsonArray("statuslog").asList();
        v.addProperty("seestatus", state);
        v.add("orderstatus", Json.obj("ordtitle", state, "describe",
                state.equals("待支付") ? "请在15分钟内完成支付" : log.get(log.size() - 1).getAsJsonObject().get("name")));
        v.addProperty("paystatusintro", "0".equals(Json.str(order, "paytype")) ? "货到付款"
                : "1".equals(Json.str(order, "paystatus")) ? Json.str(order, "payname") : "在线支付（未支付）");
        v.addProperty("is_make", "0");
        v.addProperty("psstatus", 0);
        // An order on the way whose rider has a position shows the buyer, the rider and the shop on the detail's map.
        JsonArray rider = order.has("posilnglatarr") ? order.getAsJsonArray("posilnglatarr") : new JsonArray();
        boolean onMap = "2".equals(Json.str(order, "status")) && rider.size() == 2;
        v.addProperty("is_show_map", onMap ? 1 : 0);
        v.add("psyinfo", Json.obj("psuid", "0", "psusername", "", "psemail", "", "psyimgurl", "", "psyping", "0"));
        v.add("mapinfo", onMap ? Json.obj("user", Json.obj("userlogo", Json.str(store.find("users", "uid", Json.str(order, "uid")), "logo"),
                "userlat", Json.str(order, "lat"), "userlng", Json.str(order, "lng")),
                "psy", Json.obj("psylogo", "{site}/upload/psylogo.png", "psylat", rider.get(1), "psylng", rider.get(0)),
                "shop", Json.obj("shoplogo", shop.get("shoplogo"), "shoplat", shop.get("lat"), "shoplng", shop.get("lng")))
                : Json.obj("user", Json.obj("userlogo", "", "userlat", "", "userlng", ""),
                "psy", Json.obj("psylogo", "", "psylat", "", "psylng", ""), "shop", Json.obj("shoplogo", "", "shoplat", "", "shoplng", "")));
        v.add("psbpsyinfo", Json.obj("posilnglatarr", rider));
        v.add("shareinfo", share(store, order));
        JsonArray statuses = new JsonArray();
        for (JsonElement entry : order.getAsJsonArray("statuslog")) {
            // The older detail screens show a line of description and a number to call under each state.
            statuses.add(Json.obj("name", entry.getAsJsonObject().get("name"), "time", entry.getAsJsonObject().get("time"), "miaoshu", "", "phone", ""));
        }
        v.add("statuslist", statuses);
        JsonArray goods = new JsonArray();
        JsonArray shortGoods = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement item : order.getAsJsonArray("goods")) {
            JsonObject line = item.getAsJsonObject();
            goods.add(Json.obj("goodimg", line.get("img"), "goodsname", line.get("goodsname"), "zpname", line.get("goodsname"),
                    "attrname", line.get("attrname"), "goodscount", line.get("goodscount"), "newcost", line.get("goodscost"), "oldcost", line.get("oldcost")));
            shortGoods.add(Json.obj("goodsname", line.get("goodsname"), "goodscount", line.get("goodscount"), "goodscost", line.get("linecost")));
            names.add(line.get("goodsname"));
        }
        v.add("goodlist", goods);
        v.add("gdlist", shortGoods);
        v.add("goodsnamelist", names);
        JsonArray other = new JsonArray();
        String[][] costs = {{"打包费", "bagcost", ""}, {"配送费", "pscost", ""}, {"平台优惠券", "juancost", "-"}, {"店铺优惠券", "shopjuancost", "-"},
                {"积分抵扣", "scoredown", "-"}};
        for (String[] cost : costs) {
            if (Json.num(order, cost[1]) > 0) {
                other.add(Json.obj("goodsname", cost[0], "goodscost", cost[2] + Json.str(order, cost[1])));
            }
        }
        v.add("othercostlist", other);
        List<String> can = allowed(order);
        JsonArray detail = new JsonArray();
        JsonArray list = new JsonArray();
        for (String[] button : BUTTONS) {
            if (can.contains(button[0])) {
                if (!button[0].equals("10")) {
                    detail.add(Json.obj("text", button[2], "style", button[3], "dotype", button[0]));
                }
                list.add(Json.obj("text", button[2], "style", button[3], "dotype", button[1], "explain", ""));
            }
        }
        v.addProperty("candelete", can.contains("10") ? "1" : "0");
        v.add("btnarr", detail);
        v.add("buttons", list);
        return v;
    }

    // --- ratings

    private static Object rate(Req r) {
        JsonObject user = Accounts.login(r);
        JsonObject order = own(r, user, "orders", ERRANDS);
        if (!allowed(order).contains("7")) {
            throw new Req.Fail("1".equals(Json.str(order, "is_ping")) ? "该订单已评价" : "订单完成后才能评价");
        }
        int shopPoint = point(r, "shoppoint");
        int psPoint = point(r, "pspoint");
        String content = r.need("content");
        String[] images = r.get("imgs").isEmpty() ? new String[0] : r.get("imgs").split(",");
        if (images.length > 9) {
            throw new Req.Fail("最多上传9张图片");
        }
        JsonArray urls = new JsonArray();
        for (String image : images) {
            byte[] jpeg;
            try {
                jpeg = Base64.getUrlDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                jpeg = new byte[0];
            }
            if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                throw new Req.Fail("图片格式错误");
            }
            // Served as a placeholder image by MallServer.
            urls.add("{site}/upload/ping/" + Json.str(order, "id") + "_" + (urls.size() + 1) + ".jpg");
        }
        JsonArray names = new JsonArray();
        for (JsonElement line : order.has("goods") ? order.getAsJsonArray("goods") : new JsonArray()) {
            names.add(line.getAsJsonObject().get("goodsname"));
        }
        boolean errand = !order.has("shopid");
        JsonArray comments = r.store.list("comments");
        comments.add(Json.obj("id", Wallet.nextId(comments, ""), "uid", user.get("uid"), "username", user.get("username"),
                "userlogo", user.get("logo"), "shopid", errand ? "0" : Json.str(order, "shopid"), "orderid", order.get("id"),
                "content", content, "point", String.valueOf(shopPoint), "shoppoint", String.valueOf(shopPoint), "pspoint", String.valueOf(psPoint),
                "addtime", now(r.store), "replycontent", "", "replytime", "",
                "imglist", urls, "name", names, "type", errand ? "2" : "1"));
        order.addProperty("is_ping", "1");
        return Json.ok("评价成功");
    }

    private static int point(Req r, String name) {
        double point = r.number(name);
        if (point != Math.floor(point) || point < 1 || point > 5) {
            throw new Req.Fail("评分应为1到5分");
        }
        return (int) point;
    }

    // --- helpers

    private static JsonObject settings(Store store) {
        return store.data.getAsJsonObject("checkout");
    }

    /** Points that make one yuan. */
    private static double bili(Store store) {
        return Json.num(settings(store), "scorebili");
    }

    /** The text as money; 0 for none ("", "no"). */
    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The time now as the logs show it. */
    private static String now(Store store) {
        return Wallet.time(store, Json.obj("t", Wallet.now(store)), "t");
    }

    /** The user whom uid and pwd name, or null when they name none. */
    private static JsonObject loggedIn(Req r) {
        try {
            return Accounts.login(r);
        } catch (Req.Fail fail) {
            return null;
        }
    }
}
