// Server stand-in, part 1: the actions of start-up, the home page and browsing (shops, channels, specials, notices, pages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class Browse {

    static final String[] OPEN_NAMES = {"商家已关闭", "商家休息中", "去结算", "接受预定"};

    private Browse() {
    }

    static void register(MallServer server) {
        server.on("app/appallarea", r -> Json.ok(r.store.list("areas")));
        server.on("app/getshoptype", r -> Json.ok(categories(r.store, "1".equals(r.get("is_market")) ? "market" : "waimai", "0")));
        server.on("app/getnewconfig", Browse::config);
        server.on("app/checkupdate", r -> {
            r.need("apptype");
            JsonObject config = r.store.config();
            return Json.ok(Json.obj("appvison", config.get("appvison"), "appdownload", config.get("appdownload")));
        });
        server.on("app/waimairenindex", Browse::index);
        server.on("app/newwaimairenindexPage", r -> Json.ok(Json.obj("shoplist", Json.page(Shops.rows(r, shop -> true), r, 20))));
        server.on("app/searchhotkey", r -> Json.ok(r.store.list("hotkeys")));
        server.on("app/closejuannotice", r -> {
            // The coupons shown so far are not offered again; later ones are.
            for (JsonElement coupon : userCoupons(r)) {
                coupon.getAsJsonObject().addProperty("noticed", "1");
            }
            return Json.ok("");
        });
        server.on("app/searchmap", Browse::searchMap);
        server.on("app/newsearchshop", r -> {
            r.need("searchvalue");
            return Json.ok(Json.obj("shoplist", Json.page(Shops.rows(r, shop -> true), r, 20)));
        });
        server.on("app/alltype", Browse::allTypes);
        server.on("app/channelindex", Browse::channel);
        server.on("app/lifechannelindex", Browse::channel);
        server.on("app/newshop", r -> {
            // is_waimai=1 lists take-away shops (shoptype 0), the others market shops (shoptype 1).
            String kind = "1".equals(r.get("is_waimai")) ? "0" : "1";
            String cat = category(r, "shoptype");
            return Json.ok(Json.page(Shops.rows(r, shop -> kind.equals(Json.str(shop, "shoptype"))
                    && (cat == null || Shops.inCategory(r.store, Json.str(shop, "cat"), cat))), r, 10));
        });
        server.on("app/marketshop", r -> {
            String cat = category(r, "shopcat");
            return Json.ok(Json.obj("imglist", ads(r.store, "market", null),
                    "shoplist", Json.page(Shops.rows(r, shop -> "1".equals(Json.str(shop, "shoptype"))
                            && (cat == null || Shops.inCategory(r.store, Json.str(shop, "cat"), cat))), r, 10)));
        });
        server.on("app/ztshoplist", r -> {
            List<JsonObject> shops = Shops.rows(r, shop -> "1".equals(Json.str(shop, "is_ziti")));
            return Json.ok(Json.obj("shopcount", String.valueOf(shops.size()), "shoplist", shops));
        });
        server.on("app/nationshop", r -> {
            // Opened from the home page without a channel, the page shows the first nation channel.
            String top = Json.str(Arrays.asList("", "0", "null").contains(r.get("shoptype"))
                    ? categories(r.store, "nation", "0").get(0).getAsJsonObject() : r.item("shoptypes", "shoptype"), "id");
            return Json.ok(Json.obj("lblist", ads(r.store, "nation", null), "liststyle", r.store.config().get("liststyle"),
                    "sonlist", categories(r.store, "nation", top), "goodsinfo", Json.page(nationGoods(r.store, top).asList(), r, 10)));
        });
        server.on("app/nationshoppage", r -> Json.ok(Json.obj("goodsinfo",
                Json.page(nationGoods(r.store, Json.str(r.item("shoptypes", "typeid"), "id")).asList(), r, 10))));
        server.on("app/specialpage", Browse::specialPage);
        server.on("app/shopzcinfo", Browse::shopSpecial);
        server.on("app/getNoticeList", r -> Json.ok(Json.obj("noticeList", Json.page(r.store.list("notices").asList(), r, 10))));
        server.on("app/getonesingle", r -> Json.ok(page(r, r.need("type"))));
        server.on("app/single", r -> html(page(r, r.need("code"))));
        server.on("site/help", r -> html(page(r, "help")));
        server.on("wxsite/aboutus", r -> html(page(r, "aboutus")));
        server.on("wxsite/foodsparty", r -> {
            JsonObject page = page(r, "foodsparty");
            return html(r.get("typename").isEmpty() ? Json.str(page, "title") : r.get("typename"), Json.str(page, "content"));
        });
        server.on("app/getLifehelpList", r -> Json.ok(Json.obj("lifehelpList", Json.page(r.store.list("lifehelp").asList(), r, 10))));
        server.on("app/getoneLifehelp", r -> html(r.item("lifehelp", "id")));
        server.on("app/lifeshop", r -> {
            JsonObject shop = r.item("shops", "shopid");
            String id = Json.str(shop, "id");
            return Json.ok(Json.obj("shop", lifeShop(r, shop), "goodslist", Shops.goods(r.store, g -> id.equals(Json.str(g, "shopid"))),
                    "shopreal", reals(shop)));
        });
        server.on("app/lifeshopimgs", r -> Json.ok(Json.obj("shopreal", reals(r.item("shops", "shopid")))));
        server.on("app/lifegood", Browse::lifeGood);
    }

    /** The site's settings, with the coupons of the user (uid) not yet shown to them. */
    private static Object config(Req r) {
        JsonObject msg = r.store.config().deepCopy();
        JsonArray coupons = new JsonArray();
        if (!r.get("uid").isEmpty()) {
            for (JsonElement coupon : userCoupons(r)) {
                if (!"1".equals(Json.str(coupon.getAsJsonObject(), "noticed"))) {
                    coupons.add(coupon);
                }
            }
        }
        msg.add("juanlist", coupons);
        return Json.ok(msg);
    }

    /** The unused, unexpired coupons of the user whom uid names. */
    static JsonArray userCoupons(Req r) {
        String uid = Json.str(r.user(), "uid");
        String today = LocalDate.now(r.store.clock).toString();
        JsonArray out = new JsonArray();
        for (JsonElement item : r.store.list("juans")) {
            JsonObject coupon = item.getAsJsonObject();
            if (uid.equals(Json.str(coupon, "uid")) && "0".equals(Json.str(coupon, "status"))
                    && Json.str(coupon, "endtime").compareTo(today) >= 0) {
                out.add(coupon);
            }
        }
        return out;
    }

    private static Object index(Req r) {
        JsonObject config = r.store.config();
        JsonObject msg = new JsonObject();
        for (String key : new String[]{"classlisttype", "is_open_weather", "weatherinfo", "footinfo", "is_allow_ziti",
                "flfontcolor", "flimgurl", "flximginfo", "ztymode", "regimg"}) {
            msg.add(key, config.get(key));
        }
        JsonArray notices = r.store.list("notices");
        msg.add("noticeInfo", notices.size() == 0 ? new JsonObject() : notices.get(0));
        msg.add("imgtran1", ads(r.store, "index", null));
        msg.add("imgtran2", ads(r.store, "index2", null));
        msg.add("appadv", r.store.list("navs"));
        msg.add("ztylist", r.store.list("specials"));
        JsonArray forYou = new JsonArray();
        for (JsonElement shop : r.store.list("shops")) {
            if ("1".equals(Json.str(shop.getAsJsonObject(), "isforyou"))) {
                forYou.add(Shops.row(r, shop.getAsJsonObject()));
            }
        }
        msg.add("fyshoplist", forYou);
        return Json.ok(msg);
    }

    /** Places whose name or address holds the search text, in the form of a map search. */
    private static Object searchMap(Req r) {
        String search = r.get("searchvalue").toLowerCase(Locale.ROOT);
        if (search.isEmpty()) {
            return Json.obj("status", "1", "msg", "缺少参数searchvalue");
        }
        JsonArray results = new JsonArray();
        for (JsonElement place : r.store.list("places")) {
            if (Shops.matches(place.getAsJsonObject(), "name", search) || Shops.matches(place.getAsJsonObject(), "address", search)) {
                results.add(place);
            }
        }
        return Json.obj("status", "0", "results", results);
    }

    /** Every take-away and market category with its subcategories and their shop counts. */
    private static Object allTypes(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement item : categories(r.store, "waimai,market", "0")) {
            JsonObject top = item.getAsJsonObject().deepCopy();
            JsonArray sons = new JsonArray();
            for (JsonElement son : categories(r.store, "waimai,market", Json.str(top, "id"))) {
                JsonObject sub = son.getAsJsonObject().deepCopy();
                sub.addProperty("shopcount", shopCount(r.store, Json.str(sub, "id")));
                sons.add(sub);
            }
            top.addProperty("shopcount", shopCount(r.store, Json.str(top, "id")));
            top.add("sonlist", sons);
            all.add(top);
        }
        return Json.ok(Json.obj("alllist", all));
    }

    /** A channel (a category, shoptype): its banners, the subcategories of its top category and its shops. */
    private static Object channel(Req r) {
        JsonObject cat = r.item("shoptypes", "shoptype");
        String id = Json.str(cat, "id");
        String top = "0".equals(Json.str(cat, "parent_id")) ? id : Json.str(cat, "parent_id");
        return Json.ok(Json.obj("lblist", ads(r.store, "channel", top), "sonstyle", r.store.config().get("sonstyle"),
                "sonlist", categories(r.store, Json.str(cat, "channel"), top),
                "shoplist", Json.page(Shops.rows(r, shop -> Shops.inCategory(r.store, Json.str(shop, "cat"), id)), r, 20)));
    }

    /** The page of a home-page special: its shops and goods, each opening through the page's waimai.goshop. */
    private static Object specialPage(Req r) {
        JsonObject special = r.item("specials", "id");
        StringBuilder body = new StringBuilder();
        for (JsonElement id : special.getAsJsonArray("shops")) {
            JsonObject shop = Shops.row(r, r.store.find("shops", "id", id.getAsString()));
            String state = OPEN_NAMES[Integer.parseInt(Json.str(shop, "opentype"))];
            body.append(link(shop, "", "", Json.str(shop, "shoplogo"), Json.str(shop, "shopname"), Json.str(shop, "juli") + " " + state));
        }
        for (JsonElement id : special.getAsJsonArray("goods")) {
            JsonObject good = r.store.find("goods", "id", id.getAsString());
            JsonObject shop = Shops.row(r, r.store.find("shops", "id", Json.str(good, "shopid")));
            body.append(link(shop, Json.str(good, "id"), Json.str(good, "cxnum"), Json.str(good, "img"), Json.str(good, "name"),
                    "¥" + Json.str(good, "cost") + " " + Json.str(shop, "shopname")));
        }
        return html(Json.str(special, "name"), body.toString());
    }

    /** An entry that opens the shop (no goodId) or the goods through waimai.goshop. */
    private static String link(JsonObject shop, String goodId, String cxnum, String img, String name, String note) {
        String args = String.join("','", Json.str(shop, "id"), Json.str(shop, "shoptype"), Json.str(shop, "shopname"),
                Json.str(shop, "opentype"), Json.str(shop, "limitcost"), Json.str(shop, "goodlistmodule"), goodId, "1", cxnum,
                goodId.isEmpty() ? "0" : "1", Json.str(shop, "shoplogo"));
        return "<p><a href=\"javascript:waimai.goshop('" + args + "')\"><img src=\"" + img
                + "\" width=\"60\" height=\"60\"> " + escape(name) + "</a> " + escape(note) + "</p>";
    }

    /** A shop's own special (id) with its goods. */
    private static Object shopSpecial(Req r) {
        JsonObject shop = r.item("shops", "shopid");
        String id = r.need("id");
        for (JsonElement item : shop.getAsJsonArray("zc")) {
            JsonObject special = item.getAsJsonObject();
            if (id.equals(Json.str(special, "id"))) {
                JsonObject row = Shops.row(r, shop);
                row.addProperty("openName", OPEN_NAMES[Integer.parseInt(Json.str(row, "opentype"))]);
                JsonArray goods = new JsonArray();
                for (JsonElement good : Shops.goods(r.store, g -> special.getAsJsonArray("goods").contains(g.get("id")))) {
                    // Goods without specs come with empty spec lists, as the goods rows always carry them.
                    JsonObject entry = good.getAsJsonObject().deepCopy();
                    for (String key : new String[]{"product", "product_attr"}) {
                        if (!entry.has(key)) {
                            entry.add(key, new JsonArray());
                        }
                    }
                    goods.add(entry);
                }
                return Json.ok(Json.obj("ztimg", special.get("img"), "zttitle", special.get("title"), "shop", row, "goodsinfo", goods));
            }
        }
        throw new Req.Fail("数据不存在");
    }

    /** A life-channel shop as its pages give it; juli in km. */
    private static JsonObject lifeShop(Req r, JsonObject shop) {
        double km = Shops.km(r, shop);
        JsonObject info = Json.obj("juli", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1f", km),
                "starttime", shop.get("hours"), "zonghefen", shop.get("point"));
        for (String key : new String[]{"shopname", "shoplogo", "address", "phone", "lat", "lng", "intr_info"}) {
            info.add(key, shop.get(key));
        }
        return info;
    }

    /** The shop's photo groups, each with the count of its photos. */
    private static JsonArray reals(JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonElement item : shop.getAsJsonArray("reals")) {
            JsonObject group = item.getAsJsonObject().deepCopy();
            group.addProperty("detnum", String.valueOf(group.getAsJsonArray("det").size()));
            out.add(group);
        }
        return out;
    }

    private static Object lifeGood(Req r) {
        JsonObject good = r.item("goods", "goodsid");
        String id = Json.str(good, "id");
        JsonObject goods = good.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement image : good.getAsJsonArray("imgs")) {
            images.add(Json.obj("imgurl", image));
        }
        goods.add("img", images);
        JsonObject shop = lifeShop(r, r.store.find("shops", "id", Json.str(good, "shopid")));
        shop.add("psdata", Json.obj("juli", shop.get("juli")));
        JsonObject share = r.store.config().getAsJsonObject("share").deepCopy();
        share.add("title", good.get("name"));
        share.add("descr", good.get("title"));
        share.add("logo", good.get("img"));
        JsonArray comments = new JsonArray();
        for (JsonElement comment : r.store.list("comments")) {
            if (id.equals(Json.str(comment.getAsJsonObject(), "goodsid"))) {
                // With the names of the goods it tells of, shown as its tags.
                JsonObject entry = comment.getAsJsonObject().deepCopy();
                entry.add("name", Json.GSON.toJsonTree(new String[]{Json.str(good, "name")}));
                comments.add(entry);
            }
        }
        return Json.ok(Json.obj("goods", goods, "shopinfo", shop, "shareGoodInfo", share,
                "pingcounts", String.valueOf(comments.size()), "comment", comments));
    }

    /** The categories of the channels (comma-separated) under parent ("0" for the top ones). */
    private static JsonArray categories(Store store, String channels, String parent) {
        List<String> wanted = Arrays.asList(channels.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("shoptypes")) {
            JsonObject cat = item.getAsJsonObject();
            if (wanted.contains(Json.str(cat, "channel")) && parent.equals(Json.str(cat, "parent_id"))) {
                out.add(cat);
            }
        }
        return out;
    }

    /** The category id that the parameter names, null for none ("" or "0"). */
    private static String category(Req r, String name) {
        return r.get(name).isEmpty() || r.get(name).equals("0") ? null : Json.str(r.item("shoptypes", name), "id");
    }

    private static String shopCount(Store store, String cat) {
        int count = 0;
        for (JsonElement shop : store.list("shops")) {
            if (Shops.inCategory(store, Json.str(shop.getAsJsonObject(), "cat"), cat)) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    /** Goods of the nation channel in category cat or its subcategories. */
    private static JsonArray nationGoods(Store store, String cat) {
        return Shops.goods(store, g -> Shops.inCategory(store, Json.str(g, "nationtype"), cat));
    }

    /** Ads of the place (index, index2, market, channel, nation), of the category when one is given. */
    private static JsonArray ads(Store store, String place, String cat) {
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("ads")) {
            JsonObject ad = item.getAsJsonObject();
            if (place.equals(Json.str(ad, "place")) && (cat == null || cat.equals(Json.str(ad, "catid")))) {
                out.add(ad);
            }
        }
        return out;
    }

    /** A text page of the data (help, aboutus, jfgz, foodsparty, ...). */
    private static JsonObject page(Req r, String code) {
        JsonObject pages = r.store.data.getAsJsonObject("pages");
        if (!pages.has(code)) {
            throw new Req.Fail("页面不存在");
        }
        return pages.getAsJsonObject(code);
    }

    private static String html(JsonObject page) {
        return html(Json.str(page, "title"), Json.str(page, "content"));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
