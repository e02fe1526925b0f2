/*
 * Checks the server's search, paging, distance, open-state, filter, coupon-notice and error
 * answers by sending action queries and reading the JSON replies through the inherited get and
 * text helpers. Some tests change server state first: they add shops to the store's list, mark a
 * shop closed, or fix the store's clock through at, which openType then reads back as opentype.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules of the server stand-in's start-up, home and browsing actions, asked over HTTP. */
public class BrowseTest extends ServerTestBase {

    /**
     * Most queries append this point, and the distance and delivery assertions are worked out from
     * it, so moving it changes their expected values.
     */
    private static final String HERE = "&lat=31.2304&lng=121.4737";
    // --- search

    @Test
    public void searchFindsShopsByNameOrGoods() throws IOException {
        // URL-encoding sends the Chinese search text as UTF-8 percent escapes within one
        // parameter.
        JsonArray shops = shops("newsearchshop&searchvalue=" + URLEncoder.encode("牛肉", "UTF-8") + HERE);
        // 老街牛肉面 by its goods and its name, 山野特产 by its 手撕牛肉干
        assertEquals(2, shops.size());
        // The assertions rely on shop 1 coming first, with good 101 first among its recommended
        // goods.
        JsonObject noodles = shops.get(0).getAsJsonObject();
        assertEquals("1", noodles.get("shopid").getAsString());
        assertEquals("101", noodles.getAsJsonArray("recomgoodslist").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void searchWithoutMatchIsEmpty() throws IOException {
        assertEquals(0, shops("newsearchshop&searchvalue=pizza" + HERE).size());
    }

    /**
     * searchmap answers through status, not error: "0" with matches or with an empty results
     * array, and "1" when searchvalue is missing.
     */
    @Test
    public void mapSearchMatchesPlaces() throws IOException {
        JsonObject found = get("searchmap&searchvalue=" + URLEncoder.encode("人民", "UTF-8"));
        assertEquals("0", found.get("status").getAsString());
        assertEquals(2, found.getAsJsonArray("results").size());
        assertEquals(0, get("searchmap&searchvalue=pizza").getAsJsonArray("results").size());
        assertEquals("1", get("searchmap").get("status").getAsString());
    }

    // --- paging

    @Test
    public void shopListsComeInPagesOfTwenty() throws IOException {
        // Adds 25 deep copies of the first shop, with ids 100 to 124, to the store's shop array;
        // deepCopy keeps the new id off the original. The assertions then expect 31 listed shops,
        // split 20, 11, then none.
        JsonArray shops = server.store.list("shops");
        for (int i = 0; i < 25; i++) {
            JsonObject copy = shops.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            shops.add(copy);
        }
        assertEquals(20, shops("newwaimairenindexPage&page=1" + HERE).size());
        assertEquals(11, shops("newwaimairenindexPage&page=2" + HERE).size());
        assertEquals(0, shops("newwaimairenindexPage&page=3" + HERE).size());
    }

    @Test
    public void nationGoodsComeInPagesOfTen() throws IOException {
        // shoptype is sent as the text null. Type 42 holds 3 goods, fewer than a page of ten, so
        // page 2 is empty.
        JsonObject nation = get("nationshop&page=1&shoptype=null" + HERE).getAsJsonObject("msg");
        assertEquals(5, nation.getAsJsonArray("goodsinfo").size());
        assertEquals(2, nation.getAsJsonArray("sonlist").size());
        assertEquals(3, get("nationshoppage&page=1&typeid=42").getAsJsonObject("msg").getAsJsonArray("goodsinfo").size());
        assertEquals(0, get("nationshoppage&page=2&typeid=42").getAsJsonObject("msg").getAsJsonArray("goodsinfo").size());
    }

    // --- distance

    @Test
    public void distanceIsMeasuredFromTheSentPlace() throws IOException {
        // As the assertions read, order=4 puts the nearest shop first. juli is metres with "m"
        // below a kilometre and otherwise kilometres with one decimal, here 5.0 to 6.9 km for the
        // farthest.
        JsonArray shops = shops("newwaimairenindexPage&order=4" + HERE);
        JsonObject nearest = shops.get(0).getAsJsonObject();
        assertEquals("4", nearest.get("shopid").getAsString());
        int meters = Integer.parseInt(nearest.get("juli").getAsString().replace("m", ""));
        assertTrue(meters > 250 && meters < 350);
        String farthest = shops.get(shops.size() - 1).getAsJsonObject().get("juli").getAsString();
        assertTrue(farthest.matches("[5-6]\\.\\dkm"));
    }

    @Test
    public void deliveryDependsOnTheShopsRadius() throws IOException {
        // 31.5 lies about 0.27 degrees, roughly 30 km, north of HERE at the same longitude; canps
        // is "1" where the shop delivers and "0" otherwise.
        for (JsonElement shop : shops("newwaimairenindexPage&lat=31.5&lng=121.4737")) {
            // 30 km away: only 山野特产 (radius 30 km) still delivers
            String id = shop.getAsJsonObject().get("shopid").getAsString();
            assertEquals(id.equals("5") ? "1" : "0", shop.getAsJsonObject().get("canps").getAsString());
        }
    }

    // --- open state

    @Test
    public void openWithinItsHoursAndPastMidnight() throws IOException {
        // As the assertions read, opentype "2" is open and "1" is outside hours; shop 6 is open at
        // 01:00 but not at noon, so its hours cross midnight.
        at("12:00");
        assertEquals("2", openType("1"));
        assertEquals("1", openType("6"));
        at("01:00");
        assertEquals("1", openType("1"));
        assertEquals("2", openType("6"));
    }

    @Test
    public void bookingBetweenSpansWhenTheShopTakesBookings() throws IOException {
        at("15:00");
        assertEquals("3", openType("2"));
        at("23:45");
        assertEquals("1", openType("2"));
    }

    @Test
    public void closedByTheShop() throws IOException {
        at("12:00");
        // Setting closed to "1" turns shop 1's noon answer from "2", as the first open-state test
        // shows, to "0".
        server.store.find("shops", "id", "1").addProperty("closed", "1");
        assertEquals("0", openType("1"));
    }

    // --- filters and channels

    @Test
    public void channelHoldsItsSubcategoriesShops() throws IOException {
        JsonObject channel = get("channelindex&shoptype=1&page=1" + HERE).getAsJsonObject("msg");
        assertEquals(3, channel.getAsJsonArray("sonlist").size());
        assertEquals(3, channel.getAsJsonArray("shoplist").size());
        assertEquals(1, get("channelindex&shoptype=12&page=1" + HERE).getAsJsonObject("msg").getAsJsonArray("shoplist").size());
    }

    @Test
    public void filtersBySelfPickupAndPromotion() throws IOException {
        // newshop answers with the shops as the msg array itself, not under msg.shoplist, so it
        // goes through get.
        assertEquals(2, shops("newwaimairenindexPage&sendtype=3" + HERE).size());
        assertEquals(2, shops("newwaimairenindexPage&cxtype=2" + HERE).size());
        assertEquals(3, get("newshop&is_waimai=1&shoptype=1" + HERE).getAsJsonArray("msg").size());
    }

    // --- coupons notice

    @Test
    public void closedCouponNoticeIsNotShownAgain() throws IOException {
        // The second getnewconfig must follow closejuannotice, which empties user 1's two-coupon
        // notice list; error comes back as text.
        assertEquals(2, get("getnewconfig&uid=1").getAsJsonObject("msg").getAsJsonArray("juanlist").size());
        assertEquals("false", get("closejuannotice&uid=1").get("error").getAsString());
        assertEquals(0, get("getnewconfig&uid=1").getAsJsonObject("msg").getAsJsonArray("juanlist").size());
    }

    // --- bad parameters

    @Test
    public void badOrMissingParametersAnswerAnError() throws IOException {
        // Each line sends one bad input: a missing searchvalue, a non-numeric lat, page 0, shop
        // type 999, id 9 for shop 1, and uid 42.
        assertEquals("true", get("newsearchshop" + HERE).get("error").getAsString());
        assertEquals("true", get("newwaimairenindexPage&lat=north&lng=121.4").get("error").getAsString());
        assertEquals("true", get("newwaimairenindexPage&page=0" + HERE).get("error").getAsString());
        assertEquals("true", get("channelindex&shoptype=999" + HERE).get("error").getAsString());
        assertEquals("true", get("shopzcinfo&shopid=1&id=9").get("error").getAsString());
        assertEquals("true", get("closejuannotice&uid=42").get("error").getAsString());
    }

    // --- pages and images

    @Test
    public void pagesAndImagesComeFromTheServer() throws IOException {
        assertTrue(text("/index.php?ctrl=site&action=help").contains("帮助中心"));
        String logo = get("getshoptype").getAsJsonArray("msg").get(0).getAsJsonObject().get("img").getAsString();
        // Image URLs are absolute under the running server's /upload/ path, so the test can open
        // one directly.
        assertTrue(logo.startsWith(server.url() + "/upload/"));
        HttpURLConnection image = (HttpURLConnection) new URL(logo).openConnection();
        assertEquals("image/png", image.getContentType());
        // An unknown action gets HTTP 404, not a JSON error.
        assertEquals(404, ((HttpURLConnection) new URL(server.url() + "/index.php?ctrl=app&action=nosuch").openConnection()).getResponseCode());
    }

    /**
     * Fixes the store's clock at the given HH:mm in UTC on one set day, so open-state answers
     * don't depend on when the test runs.
     */
    private void at(String time) {
        server.store.clock = Clock.fixed(Instant.parse("2024-06-03T" + time + ":00Z"), ZoneOffset.UTC);
    }

    /**
     * Scans the shop list from HERE for the shop; a missing one fails the test with AssertionError
     * rather than returning null.
     */
    private String openType(String shopId) throws IOException {
        for (JsonElement shop : shops("newwaimairenindexPage" + HERE)) {
            if (shopId.equals(shop.getAsJsonObject().get("shopid").getAsString())) {
                return shop.getAsJsonObject().get("opentype").getAsString();
            }
        }
        throw new AssertionError("no shop " + shopId);
    }

    private JsonArray shops(String query) throws IOException {
        return get(query).getAsJsonObject("msg").getAsJsonArray("shoplist");
    }
}
