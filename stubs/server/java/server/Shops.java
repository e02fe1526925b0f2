// Server stand-in: the rules of shops and goods that the actions share: distance, open state, list rows, search, filters, order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class Shops {

    private Shops() {
    }

    /** The state the app shows: "0" closed by the shop, "1" resting, "2" taking orders, "3" taking bookings. */
    public static String openType(Store store, JsonObject shop) {
        if ("1".equals(Json.str(shop, "closed"))) {
            return "0";
        }
        LocalTime now = LocalTime.now(store.clock);
        boolean opensLater = false;
        for (String span : Json.str(shop, "hours").split(",")) {
            String[] ends = span.split("-");
            LocalTime from = LocalTime.parse(ends[0]);
            LocalTime to = LocalTime.parse(ends[1]);
            // A span whose end comes before its start runs past midnight.
            boolean open = from.isBefore(to) ? !now.isBefore(from) && now.isBefore(to) : !now.isBefore(from) || now.isBefore(to);
            if (open) {
                return "2";
            }
            opensLater |= now.isBefore(from);
        }
        return opensLater && "1".equals(Json.str(shop, "befororder")) ? "3" : "1";
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** From the request's lat and lng to the shop; NaN when the request has no valid place. */
    public static double km(Req r, JsonObject shop) {
        try {
            return km(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")), Json.num(shop, "lat"), Json.num(shop, "lng"));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The distance as the lists show it: "850m", "2.3km". */
    public static String juli(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    /** A shop as the shop lists give it: its data and what follows from the request's place and the time. */
    public static JsonObject row(Req r, JsonObject shop) {
        JsonObject row = shop.deepCopy();
        for (String key : new String[]{"goodtypes", "zc", "reals", "intr_info"}) {
            row.remove(key);
        }
        String id = Json.str(shop, "id");
        String open = openType(r.store, shop);
        double km = km(r, shop);
        JsonObject cat = r.store.find("shoptypes", "id", Json.str(shop, "cat"));
        JsonArray cxNames = new JsonArray();
        for (JsonElement cx : shop.getAsJsonArray("cxinfo")) {
            cxNames.add(Json.str(cx.getAsJsonObject(), "name"));
        }
        JsonArray recommended = goods(r.store, g -> id.equals(Json.str(g, "shopid")) && "1".equals(Json.str(g, "is_com")));
        row.addProperty("shopid", id);
        row.addProperty("shopimg", Json.str(shop, "shoplogo"));
        row.addProperty("juli", Double.isNaN(km) ? "" : juli(km));
        row.addProperty("canps", km <= Json.num(shop, "psradius") ? "1" : "0");
        row.addProperty("opentype", open);
        row.addProperty("is_open", open);
        row.addProperty("starttime", Json.str(shop, "hours"));
        row.addProperty("pstime", Json.str(shop, "hours"));
        row.addProperty("shoptypename", cat == null ? "" : Json.str(cat, "name"));
        row.addProperty("is_show_ztimg", Json.str(shop, "is_ziti"));
        row.add("cxlist", shop.get("cxinfo"));
        row.add("cxinfox", cxNames);
        row.add("comgoodslist", recommended);
        row.add("recomgoodslist", recommended);
        row.addProperty("tag", "0");
        return row;
    }

    /** The shops that pass which, narrowed by the request's searchvalue, sendtype and cxtype, in its order. */
    public static List<JsonObject> rows(Req r, Predicate<JsonObject> which) {
        double lat = r.number("lat");
        double lng = r.number("lng");
        String search = r.get("searchvalue").toLowerCase(Locale.ROOT);
        String send = r.get("sendtype");
        String cx = r.get("cxtype");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : r.store.list("shops")) {
            JsonObject shop = item.getAsJsonObject();
            String id = Json.str(shop, "id");
            // sendtype 1 shop delivery, 2 platform delivery, 3 self-pickup; cxtype a promotion's controltype.
            if (!which.test(shop)
                    || (send.equals("1") || send.equals("2")) && !send.equals(Json.str(shop, "sendtype"))
                    || send.equals("3") && !"1".equals(Json.str(shop, "is_ziti"))
                    || !cx.isEmpty() && !cx.equals("0") && !hasPromotion(shop, cx)) {
                continue;
            }
            JsonObject row = row(r, shop);
            if (!search.isEmpty()) {
                JsonArray found = goods(r.store, g -> id.equals(Json.str(g, "shopid")) && matches(g, "name", search));
                if (found.size() == 0 && !matches(shop, "shopname", search)) {
                    continue;
                }
                row.add("recomgoodslist", found);
            }
            rows.add(row);
        }
        Comparator<JsonObject> nearest = Comparator.comparingDouble(o -> km(lat, lng, Json.num(o, "lat"), Json.num(o, "lng")));
        // order 1 best rated, 2 lowest minimum order, 3 most sold, 4 nearest; else open shops first, then nearest.
        switch (r.get("order").isEmpty() ? r.get("ordertype") : r.get("order")) {
            case "1":
                rows.sort(Comparator.comparingDouble(o -> -Json.num(o, "point")));
                break;
            case "2":
                rows.sort(Comparator.comparingDouble(o -> Json.num(o, "limitcost")));
                break;
            case "3":
                rows.sort(Comparator.comparingDouble(o -> -Json.num(o, "sellcount")));
                break;
            case "4":
                rows.sort(nearest);
                break;
            default:
                rows.sort(Comparator.comparingInt((JsonObject o) -> "2310".indexOf(Json.str(o, "opentype"))).thenComparing(nearest));
        }
        return rows;
    }

    /** The goods that pass which, as the data holds them. */
    public static JsonArray goods(Store store, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement g : store.list("goods")) {
            if (which.test(g.getAsJsonObject())) {
                out.add(g);
            }
        }
        return out;
    }

    /** Whether the category cat is id or one of id's subcategories. */
    public static boolean inCategory(Store store, String cat, String id) {
        JsonObject category = store.find("shoptypes", "id", cat);
        return cat.equals(id) || category != null && id.equals(Json.str(category, "parent_id"));
    }

    static boolean matches(JsonObject o, String key, String search) {
        return Json.str(o, key).toLowerCase(Locale.ROOT).contains(search);
    }

    private static boolean hasPromotion(JsonObject shop, String controltype) {
        for (JsonElement cx : shop.getAsJsonArray("cxinfo")) {
            if (controltype.equals(Json.str(cx.getAsJsonObject(), "controltype"))) {
                return true;
            }
        }
        return false;
    }
}
