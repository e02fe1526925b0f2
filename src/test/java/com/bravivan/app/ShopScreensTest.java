/*
 * Exercises shopping end to end under Robolectric against the test server, with the clock set to
 * noon before each test. Carts are seeded straight into the local database: through DBUtil for the
 * current pages, or as raw rows in DBOpenHelper's "cart" table for the older takeaway page. Server
 * state is changed through server.store, and results are checked in three places: the screen, the
 * local cart database and the store. Several helpers read static fields of fragments
 * (FragmentShop.orderLlay, SortDetailFragment.mGoodRv), so they only work once a shop page has
 * been opened in the same test.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.CartGoodBean;

import com.google.gson.JsonObject;

import dbutil.DBUtil;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Json;
import server.Shops;

import test1.SortDetailFragment;

/** A shop's page with its goods and cart, a good's page, the carts (a special's too), the checkout and paying, coupons, collected shops, reports. */
public class ShopScreensTest extends AppTestBase {

    @Before
    public void atNoon() {
        // Tests that need another hour call at() again, such as 22 for the closed shop.
        at(12);
    }

    @After
    public void settle() throws Exception {
        // Answers still under way reach this test's screens, not the next test's.
        run(10);
    }

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    private String text(View root, int id) {
        // Casts with no check: a missing id throws NullPointerException, and a view that is not a
        // TextView throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View popup() {
        // The latest popup app-wide. If the step before opened none, an older popup is returned.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Opens the shop's page as the home page's list does. */
    private void openShop(String id, String type) throws Exception {
        // shopType is always "0"; type is "single" or "even" as each test passes it. run(20) gives
        // the goods and categories time to load.
        launch(new Intent(app, ShopGoodListActivity.class).putExtra("shopId", id).putExtra("shopType", "0").putExtra("type", type));
        run(20);
    }

    /** The cart bar under the goods: count, price and the pay button's text. */
    private String bar() {
        // orderLlay is a static view, so it belongs to the most recently built shop page. An empty
        // cart with a minimum of 15 reads "0 0.00 还差15.00元".
        View bar = FragmentShop.orderLlay;
        return text(bar, R.id.tv_cart_num) + " " + text(bar, R.id.tv_price) + " " + text(bar, R.id.tv_pay);
    }

    /** The good's row in the shop's goods list, scrolled to as a user does. */
    private View row(String good) throws Exception {
        return row(SortDetailFragment.mGoodRv, good);
    }

    /** The good's row in the list of goods, scrolled to as a user does. */
    private View row(RecyclerView list, String good) throws Exception {
        // Starts from the top. Each round runs one step so layout settles, checks only the
        // attached children, and then scrolls half a list height. Ten rounds reach about five
        // screens down. A list of zero height never moves, and the search fails after ten rounds.
        list.scrollToPosition(0);
        for (int page = 0; page < 10; page++) {
            run(1);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                if (name != null && name.getText().toString().equals(good)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("No row of " + good);
    }

    /** Taps the plus of the good's row. */
    private void add(String good) throws Exception {
        row(good).findViewById(R.id.imv_add).performClick();
        run(2);
    }

    /** Puts count of the good (or its spec) in the shop's cart, as the shop's page saves it. */
    private void inCart(String shop, String good, String spec, String price, int count) {
        // An empty spec id means the good has no spec. Stock 100 keeps local stock from limiting
        // anything, so a refusal has to come from the server's stock. For example, inCart("1",
        // "102", "", "12", 2) puts two 酸辣粉 at 12 each in shop 1's cart.
        CartGoodBean line = new CartGoodBean();
        line.setShopId(shop);
        line.setGoodId(good);
        line.setFormatId(spec);
        line.setFormat("");
        line.setName(good);
        line.setPrice(price);
        line.setCount(count);
        line.setGoodscx("0");
        line.setGoodstock(100);
        DBUtil.insertData(app, line);
    }

    /** The seed user's default address, near shop 1. */
    private void address() {
        server.store.list("addresses").add(Json.obj("id", "1", "uid", "1", "default", "1", "contactname", "张三",
                "phone", "13800000001", "address", "南京东路120号", "lat", "31.2355", "lng", "121.4800"));
    }

    private JsonObject order(String id) {
        // Returns null when the store has no order with that id.
        return server.store.find("orders", "id", id);
    }

    @Test
    public void shopPageShowsGoodsByCategoryAndAddsAGoodAndASpecToTheCart() throws Exception {
        loggedIn();
        openShop("1", "single");
        assertTrue(shown().containsAll(List.of("老街牛肉面", "面食", "小吃", "饮品", "牛肉面", "¥15")));
        // Nothing in the cart, so the whole 15 minimum is still missing.
        assertEquals("0 0.00 还差15.00元", bar());
        // A category on the left brings its goods to the top of the list.
        tap(top.findViewById(R.id.rv_left), "小吃");
        run(2);
        assertEquals(List.of("小吃", "卤蛋"), visibleTexts(SortDetailFragment.mGoodRv).subList(0, 2));

        add("酸辣粉");
        // 酸辣粉 costs 12, which leaves 15 - 12 = 3 to the minimum.
        assertEquals("1 12.00 还差3.00元", bar());
        add("牛肉面");
        // The spec chooser: its first choice is taken until another is tapped.
        assertTrue(visibleTexts(popup()).containsAll(List.of("牛肉面", "¥22.00", "份量", "大份", "小份")));
        tap(popup(), "小份");
        assertTrue(visibleTexts(popup()).contains("¥18.00"));
        popup().findViewById(R.id.tv_popup_add_cart).performClick();
        run(2);
        // 12 + 18 = 30 reaches the 15 minimum, so the pay button reads 去结算.
        assertEquals("2 30.00 去结算", bar());
        // The 小份 choice was saved as its own spec line, 1012, with a count of 1.
        assertEquals(1, DBUtil.queryFormatCount(app, "1012"));

        top.findViewById(R.id.tv_pay).performClick();
        run(10);
        assertEquals(CarOrderActivity.class, top.getClass());
        // The checkout is opened for the shop whose cart was paid.
        assertEquals("1", top.getIntent().getStringExtra("shopid"));
    }

    @Test
    public void shopPageStopsAtThePurchaseLimitAndAtTheStock() throws Exception {
        loggedIn();
        openShop("1", "single");
        add("卤蛋");
        add("卤蛋");
        add("卤蛋");
        // The third tap is refused with the purchase-limit toast, and the database keeps 2.
        assertEquals("该商品限购2个", toast());
        assertEquals(2, DBUtil.queryGoodCount(app, "103"));

        openShop("2", "even");
        // Shop 2's 香蕉奶昔 is shown as sold out.
        assertEquals(View.VISIBLE, row("香蕉奶昔").findViewById(R.id.tv_sold_out).getVisibility());
        add("珍珠奶茶");
        tap(popup(), "热");
        tap(popup(), "大杯");
        popup().findViewById(R.id.tv_popup_add_cart).performClick();
        run(1);
        // The 热 and 大杯 combination has no stock: a toast shows, the popup marks it low, and no
        // line for spec 2024 is saved.
        assertEquals("商品库存不足", toast());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_popup_low_stocks).getVisibility());
        assertEquals(0, DBUtil.queryFormatCount(app, "2024"));
    }

    @Test
    public void shopPageAddsNoMoreOfAGoodWhoseCartAlreadyPassesItsCutStock() throws Exception {
        loggedIn();
        // Two 酸辣粉 went into the cart; then the shop cut its stock to one.
        inCart("1", "102", "", "12", 2);
        server.store.find("goods", "id", "102").addProperty("count", "1");
        openShop("1", "single");
        add("酸辣粉");
        assertEquals("商品库存不足", toast());
        // The add is refused, and the two already in the cart are neither raised nor cut down to
        // the new stock.
        assertEquals(2, DBUtil.queryGoodCount(app, "102"));
    }

    @Test
    public void closedShopTakesNoOrdersAndDropsItsCart() throws Exception {
        at(22);
        inCart("1", "102", "", "12", 1);
        openShop("1", "single");
        assertTrue(shown().contains("商家休息中"));
        assertEquals(View.GONE, top.findViewById(R.id.tv_pay).getVisibility());
        // Opening a closed shop's page empties that shop's cart in the local database.
        assertEquals(0, DBUtil.queryShopCount(app, "1"));
    }

    @Test
    public void shopCouponIsClaimedOnceAndTheShopIsCollectedAndUncollected() throws Exception {
        // Not logged in yet.
        openShop("1", "single");
        // Claiming and collecting ask for a login first.
        top.findViewById(R.id.imv_collection).performClick();
        run(2);
        assertEquals(LoginActivity.class, top.getClass());

        loggedIn();
        openShop("1", "single");
        View coupons = top.findViewById(R.id.hor_youhuiquan);
        tap(coupons, "领取");
        run(10);
        assertEquals("领取成功", toast());
        // The claim adds a juans row for coupon 2, and the button turns to 已领取; a second tap gets
        // the already-claimed toast.
        assertNotNull(server.store.find("juans", "couponid", "2"));
        assertTrue(visibleTexts(coupons).contains("已领取"));
        tap(coupons, "已领取");
        run(10);
        assertEquals("您已领取过该优惠券", toast());

        top.findViewById(R.id.imv_collection).performClick();
        run(10);
        assertEquals("收藏成功", toast());
        // Collecting and uncollecting add and remove the store's collects row for shop 1.
        assertNotNull(server.store.find("collects", "collectid", "1"));
        top.findViewById(R.id.imv_collection).performClick();
        run(10);
        assertEquals("取消收藏成功", toast());
        assertNull(server.store.find("collects", "collectid", "1"));
    }

    @Test
    public void shopTabsShowTheCommentsAndTheShopWhoseReportIsSent() throws Exception {
        openShop("1", "single");
        ViewPager tabs = top.findViewById(R.id.viewpager);
        top.findViewById(R.id.llay_evaluate).performClick();
        run(10);
        // Page 1 of the ViewPager is the comments tab, and page 2 is the shop's details tab.
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(visibleTexts(FramentRecyclerViewEvaluate.mGoodRv).contains("汤很鲜"));
        top.findViewById(R.id.llay_business).performClick();
        run(10);
        assertEquals(2, tabs.getCurrentItem());
        assertTrue(visibleTexts(FramentRecyclerViewMerchant.mGoodRv).containsAll(List.of("黄浦区南京东路100号", "021-60000001")));

        top.findViewById(R.id.peport).performClick();
        run(10);
        assertEquals(ReportShop.class, top.getClass());
        top.findViewById(R.id.tv_sure_commit).performClick();
        // With no complaint type chosen, the report is refused before anything is sent.
        assertEquals("请选择投诉类型", toast());
        tap(top.getWindow().getDecorView(), "虚假宣传");
        ((EditText) top.findViewById(R.id.et_report)).setText("菜单价格与实际不符");
        ((EditText) top.findViewById(R.id.et_reporter_phone)).setText("13800000002");
        top.findViewById(R.id.tv_sure_commit).performClick();
        run(10);
        JsonObject report = server.store.list("shopreports").get(0).getAsJsonObject();
        assertEquals("虚假宣传", Json.str(report, "typename"));
        assertEquals("老街牛肉面", Json.str(report, "shopname"));
    }

    @Test
    public void shopPhotosOfAKindOpenThatKindsPhotosWhenAnotherKindHasNone() throws Exception {
        // The first kind of photo, 后厨, has an empty det list; the test opens the second kind, 店面,
        // which has two images.
        server.store.find("shops", "id", "1").add("reals", com.google.gson.JsonParser.parseString("[{\"name\": \"后厨\", \"det\": []},"
                + " {\"name\": \"店面\", \"det\": [{\"img\": \"{site}/upload/real11.png\"}, {\"img\": \"{site}/upload/real12.png\"}]}]"));
        openShop("1", "single");
        top.findViewById(R.id.llay_business).performClick();
        run(10);
        Thread.sleep(1000);
        tap(FramentRecyclerViewMerchant.mGoodRv, "店面");
        runUntil(ShopimgActivity.class);
        // Each {site} in the stored paths comes back as the server's address.
        assertEquals(List.of(server.url() + "/upload/real11.png", server.url() + "/upload/real12.png"),
                top.getIntent().getStringArrayListExtra("image"));
    }

    @Test
    public void likedShopsRowsKeepTheStartPriceLabelAfterAShopOfAnotherKind() throws Exception {
        at(12);
        // The shop of the in-store kind comes first, so the rows after it reuse its view.
        server.on("app/maybelikeshop", r -> {
            List<JsonObject> rows = Shops.rows(r, shop -> true);
            rows.sort(java.util.Comparator.comparing(row -> !"3".equals(Json.str(row, "shoptype"))));
            return Json.ok(Json.obj("shoplist", Json.page(rows, r, 10)));
        });
        launch(new Intent(app, CartlistActivity.class));
        run(20);
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        Map<String, String> labels = new java.util.HashMap<>();
        // Twenty half-screen scrolls, recording each visible row's label by shop name. A later
        // sighting overwrites an earlier one.
        for (int i = 0; i < 20; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.tv_shop_name);
                TextView label = list.getChildAt(c).findViewById(R.id.tv_startsend_info);
                if (name != null && label.getVisibility() == View.VISIBLE) {
                    labels.put(name.getText().toString(), label.getText().toString());
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
        }
        // The shoptype-3 shop shows its kind of service instead of a start price.
        assertEquals("美容美发", labels.remove("丽人美发"));
        // At least one other shop must have been seen, so the check below tests something.
        assertFalse(labels.isEmpty());
        // Every other shop, drawn in a view the in-store shop's row used before, must still read
        // 起送.
        labels.forEach((shop, label) -> assertEquals(shop, "起送", label));
    }

    @Test
    public void searchInTheShopOpensAGoodWhosePageAddsItsSpecsToTheCart() throws Exception {
        loggedIn();
        openShop("1", "single");
        Activity shop = top;
        top.findViewById(R.id.tv_search).performClick();
        run(10);
        assertEquals(ShopSearchGoodsActivity.class, top.getClass());
        // The shown back button closes the search.
        View back = top.findViewById(R.id.imv_back);
        // The back button must be laid out with a width, not just marked visible.
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(top.isFinishing());
        // The search is finishing, so the test goes back to the shop page it kept.
        top = shop;
        top.findViewById(R.id.tv_search).performClick();
        run(10);
        EditText box = top.findViewById(R.id.shopinsearchet);
        box.setText("寿司");
        run(2);
        // With no match for the search, the error message shows.
        assertEquals(View.VISIBLE, top.findViewById(R.id.searcherrmsg).getVisibility());
        box.setText("牛");
        run(2);
        assertTrue(shown().contains("牛肉面"));
        assertFalse(shown().contains("酸辣粉"));

        tap(top.getWindow().getDecorView(), "牛肉面");
        run(10);
        assertEquals(GoodInformationActivity.class, top.getClass());
        assertTrue(shown().containsAll(List.of("牛肉面", "¥18", "大份 ¥22", "小份 ¥18")));
        top.findViewById(R.id.tv_add).performClick();
        tap(top.getWindow().getDecorView(), "小份 ¥18");
        top.findViewById(R.id.tv_add).performClick();
        run(2);
        // The first tv_add takes the page's preselected spec, 大份 at 22, and then 小份 adds 18: 22 +
        // 18 = 40.
        assertEquals("2 40.00 去结算", text(top.getWindow().getDecorView(), R.id.tv_cart_num) + " "
                + text(top.getWindow().getDecorView(), R.id.tv_price) + " " + text(top.getWindow().getDecorView(), R.id.tv_pay));
        // One more of a spec already in the cart keeps that spec's price.
        tap(top.getWindow().getDecorView(), "大份 ¥22");
        top.findViewById(R.id.tv_add).performClick();
        run(2);
        // Another 大份 at 22 makes 40 + 22 = 62 for three items.
        assertEquals("3 62.00", text(top.getWindow().getDecorView(), R.id.tv_cart_num) + " "
                + text(top.getWindow().getDecorView(), R.id.tv_price));
        // The comments are under the good's picture and details.
        first(top.getWindow().getDecorView(), ScrollView.class).scrollTo(0, top.findViewById(R.id.lv_comment).getTop());
        assertTrue(shown().contains("汤很鲜"));
        top.findViewById(R.id.tv_pay).performClick();
        run(10);
        assertEquals(CarOrderActivity.class, top.getClass());
    }

    @Test
    public void dishPageTakesTheOtherCupSizeAfterOneIsAddedAndTakenBack() throws Exception {
        loggedIn();
        // The open shop's menu opens a good with two spec rows; 冰 and 中杯 come chosen.
        launch(new Intent(app, DishesParticularActivity.class).putExtra("goodsid", "202").putExtra("shopid", "2")
                .putExtra("shopname", "甜蜜时光").putExtra("open", "2").putExtra("limitcost", "20"));
        run(10);
        // The price of the preselected spec pair.
        assertEquals("¥12.00/杯", text(R.id.det_price));
        click(R.id.det_add);
        run(2);
        // The add and the removal that follows leave the cart as it was before the size is
        // changed.
        click(R.id.det_del);
        run(2);
        // The spec rows are down the page.
        ScrollView page = first(top.getWindow().getDecorView(), ScrollView.class);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        tap(top.getWindow().getDecorView(), "大杯");
        run(1);
        // Choosing 大杯 opens no dialog and reprices the page to 15.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("¥15.00/杯", text(R.id.det_price));
    }

    @Test
    public void cartListShowsEachShopsCartAndChecksOutTheOneThatReachedItsMinimum() throws Exception {
        loggedIn();
        inCart("1", "102", "", "12", 1);
        inCart("1", "101", "1011", "22", 1);
        inCart("3", "302", "", "6.5", 1);
        launch(new Intent(app, CartlistActivity.class));
        run(20);
        // Shop 3's cart holds 6.50, and 23.50 is still missing, so its minimum is 30. Shop 1's 12
        // + 22 = 34 passes its minimum.
        assertTrue(shown().containsAll(List.of("老街牛肉面", "酸辣粉", "大份", "¥2.00", "鲜果园", "香蕉", "差23.50元起送")));
        assertFalse(shown().contains("¥0.00"));
        // Only shop 1's cart offers 去结算, and it opens that shop's checkout.
        tap(top.getWindow().getDecorView(), "去结算");
        run(10);
        assertEquals(CarOrderActivity.class, top.getClass());
        assertEquals("1", top.getIntent().getStringExtra("shopid"));
    }

    @Test
    public void cartListDeletesAShopsCartAndThenShowsNone() throws Exception {
        inCart("1", "102", "", "12", 1);
        inCart("2", "201", "", "16", 1);
        launch(new Intent(app, CartlistActivity.class));
        run(20);
        ListView carts = top.findViewById(R.id.listviewcart);
        // Row 1 is shop 2's cart; the delete popup has to be confirmed before anything is removed.
        carts.getChildAt(1).findViewById(R.id.img_delete).performClick();
        run(1);
        popup().findViewById(R.id.tv_delete).performClick();
        run(20);
        assertEquals(0, DBUtil.queryShopCount(app, "2"));
        assertFalse(shown().contains("甜蜜时光"));
        // Clearing everything also goes through the popup's confirm.
        top.findViewById(R.id.clearalldata).performClick();
        run(1);
        popup().findViewById(R.id.tv_delete).performClick();
        run(20);
        // No cart left: the shops the user may like instead.
        assertEquals(View.VISIBLE, top.findViewById(R.id.ll_nodata).getVisibility());
        assertTrue(shown().containsAll(List.of("去逛逛", "甜蜜时光", "丽人美发")));
    }

    @Test
    public void specialsCartTakesOneOfAGoodOff() throws Exception {
        inCart("1", "102", "", "12", 2);
        launch(new Intent(app, SpecialActivity.class).putExtra("shopId", "1").putExtra("id", "1"));
        run(10);
        // The cart's panel shows from the start, still empty: closed, the cart icon opens it with the cart.
        tap(top.getWindow().getDecorView(), "关闭");
        top.findViewById(R.id.imv_cart).performClick();
        run(1);
        ListView cart = top.findViewById(R.id.lv_cart);
        cart.getChildAt(0).findViewById(R.id.imv_del).performClick();
        run(2);
        // The minus on the first cart row brings 酸辣粉 from 2 to 1.
        assertEquals("1", text(cart.getChildAt(0), R.id.tv_count));
        // One 酸辣粉 left: 12, under the shop's minimum of 15.
        assertEquals("1 还差3.00元", text(R.id.tv_cart_num) + " " + text(R.id.tv_pay));
    }

    @Test
    public void specialsSpecChooserOfAOneRowGoodAfterATwoRowGoodShowsItsOwnSpec() throws Exception {
        // The noodle shop sells the milk tea too (温度 and 杯型) and puts it in its special, next to 牛肉面 (份量).
        server.store.find("goods", "id", "202").addProperty("shopid", "1");
        // Adds good 202 to the goods of shop 1's first zc special.
        server.store.find("shops", "id", "1").getAsJsonArray("zc").get(0).getAsJsonObject().getAsJsonArray("goods").add("202");
        launch(new Intent(app, SpecialActivity.class).putExtra("shopId", "1").putExtra("id", "1"));
        run(10);
        tap(top.getWindow().getDecorView(), "关闭");
        RecyclerView goods = top.findViewById(R.id.reyle_special);
        // Chooses the two-row good's spec and then closes its chooser with back, without adding
        // it.
        row(goods, "珍珠奶茶").findViewById(R.id.tv_choose_format).performClick();
        run(2);
        tap(popup(), "热");
        tap(popup(), "中杯");
        popup().findViewById(R.id.imv_popup_back).performClick();
        run(1);
        row(goods, "牛肉面").findViewById(R.id.tv_choose_format).performClick();
        run(2);
        // Its first choice, 大份, is taken.
        assertEquals("¥22.00", text(popup(), R.id.tv_popup_price));
    }

    @Test
    public void checkoutPricesTheCartTakesATimeAndACouponAndPlacesTheOrder() throws Exception {
        loggedIn();
        address();
        inCart("1", "102", "", "12", 1);
        inCart("1", "101", "1011", "22", 1);
        launch(new Intent(app, CarOrderActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        // Goods 34, bags 2 and delivery 3, less 5 (over 30) and the free delivery.
        assertTrue(shown().containsAll(List.of("南京东路120号", "张三", "立即配送", "酸辣粉", "大份", "¥ 31.00")));

        top.findViewById(R.id.ll_ps_time).performClick();
        run(1);
        // A second passes before the time is tapped.
        Thread.sleep(1000);
        tap(popup(), "13:00");
        run(10);
        assertEquals("13:00送达", text(top.getWindow().getDecorView(), R.id.tv_ps_name));

        Activity checkout = top;
        top.findViewById(R.id.ll_youhui).performClick();
        run(10);
        assertEquals(JuanActivity3.class, top.getClass());
        assertTrue(shown().containsAll(List.of("新人红包", "满减红包", "未满50元")));
        tap(top.getWindow().getDecorView(), "新人红包");
        // Choosing the coupon ends the coupon list, and the result goes back to the checkout kept
        // above.
        returnTo(checkout);
        run(10);
        // The 新人红包 coupon takes 5 off: 31 - 5 = 26.
        assertEquals("¥ 26.00", text(top.getWindow().getDecorView(), R.id.tv_pay_cost));

        top.findViewById(R.id.tv_submit).performClick();
        run(10);
        assertEquals(PayBalanceAcivity.class, top.getClass());
        JsonObject order = order(top.getIntent().getStringExtra("orderid"));
        assertTrue(Json.str(order, "posttime").endsWith(" 13:00"));
        assertEquals("1", Json.str(order, "juanid"));
        assertEquals("26.00", Json.str(order, "allcost"));
        assertEquals("南京东路120号", Json.str(order, "buyeraddress"));
        // Placing the order marks coupon 1 with status 2 in the store.
        assertEquals("2", Json.str(server.store.find("juans", "id", "1"), "status"));
        run(10);
        assertEquals("26.00", text(top.getWindow().getDecorView(), R.id.tv_cost));
    }

    @Test
    public void checkoutRefusesWithoutAnAddressOrOutsideTheArea() throws Exception {
        loggedIn();
        inCart("1", "102", "", "12", 2);
        launch(new Intent(app, CarOrderActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        top.findViewById(R.id.tv_submit).performClick();
        // No default address yet, so submitting is refused at once.
        assertEquals("请设置默认收货地址", toast());

        server.store.list("addresses").add(Json.obj("id", "1", "uid", "1", "default", "1", "contactname", "张三",
                "phone", "13800000001", "address", "浦东机场", "lat", "31.1443", "lng", "121.8083"));
        launch(new Intent(app, CarOrderActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        // An address far from shop 1 is marked out of range on the page.
        assertTrue(shown().contains("超出配送范围"));
        top.findViewById(R.id.tv_submit).performClick();
        assertEquals("收货地址不在配送范围内", toast());
        // Neither refusal created an order.
        assertEquals(0, server.store.list("orders").size());
    }

    @Test
    public void pickupCheckoutTakesThePhoneAndThePickupTime() throws Exception {
        loggedIn();
        launch(new Intent(app, ShopGoodListActivity.class).putExtra("shopId", "1").putExtra("shopType", "0")
                .putExtra("type", "single").putExtra("isFromZiTi", "0"));
        run(20);
        add("酸辣粉");
        add("酸辣粉");
        top.findViewById(R.id.tv_pay).performClick();
        run(20);
        assertEquals(CarOrderActivity2.class, top.getClass());
        String time = text(top.getWindow().getDecorView(), R.id.tvziqv_time);
        assertTrue(shown().contains("黄浦区南京东路100号"));
        top.findViewById(R.id.tv_submit).performClick();
        run(20);
        assertEquals(PayBalanceAcivity.class, top.getClass());
        JsonObject order = order(top.getIntent().getStringExtra("orderid"));
        assertEquals("1", Json.str(order, "is_ziti"));
        // The stored pickup time is the one the page showed, and delivery costs nothing.
        assertEquals(time, Json.str(order, "ziti_time"));
        assertEquals("13800000001", Json.str(order, "buyerphone"));
        assertEquals("0.00", Json.str(order, "pscost"));
        run(10);
        // Two 酸辣粉 at 12 is 24, plus the 2 for bags as in the delivery checkout.
        assertEquals("26.00", text(top.getWindow().getDecorView(), R.id.tv_cost));
    }

    @Test
    public void pickupTimeStaysTheShopsAfterThePaymentKindIsChosen() throws Exception {
        loggedIn();
        inCart("1", "102", "", "12", 2);
        launch(new Intent(app, CarOrderActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        // Switches the delivery checkout to pickup before the payment kind is chosen.
        top.findViewById(R.id.tv_ziqv_btn).performClick();
        run(10);
        top.findViewById(R.id.ll_pay_type).performClick();
        run(1);
        Thread.sleep(1000);
        tap(popup(), "在线支付");
        run(10);
        String time = text(top.getWindow().getDecorView(), R.id.tvziqv_time);
        top.findViewById(R.id.tv_submit).performClick();
        run(10);
        JsonObject order = order(top.getIntent().getStringExtra("orderid"));
        // After the payment popup, the pickup time must still be a clock time, and it must be the
        // one stored with the order.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertEquals(time, Json.str(order, "ziti_time"));
    }

    private void openPay(String orderid) throws Exception {
        launch(new Intent(app, PayBalanceAcivity.class).putExtra("orderid", orderid).putExtra("paytype", "order")
                .putExtra("shopname", "老街牛肉面").putExtra("shopid", "1").putExtra("waitpay_cost", ""));
        run(10);
    }

    @Test
    public void balancePaysTheOrderOnceAndIsRefusedWhenShort() throws Exception {
        loggedIn();
        String id = placeOrder("&shopid=1&ids=102&idscount=2");
        // The shop's cart is filled so the test can show that a successful payment empties it.
        inCart("1", "102", "", "12", 2);
        openPay(id);
        String cost = Json.str(order(id), "allcost");
        assertTrue(shown().containsAll(List.of(cost, "账户余额：¥100.00")));
        top.findViewById(R.id.ll).performClick();
        run(30);
        assertEquals("1", Json.str(order(id), "paystatus"));
        // The balance drops by exactly the order's allcost.
        assertEquals(100 - Double.parseDouble(cost), Json.num(server.store.find("users", "uid", "1"), "cost"), 0.001);
        assertEquals(0, DBUtil.queryShopCount(app, "1"));
        assertTrue(top.isFinishing());

        openPay(id);
        // Opening the paid order again shows a dialog instead of offering to pay.
        assertEquals("订单已支付", dialog());

        String other = placeOrder("&shopid=1&ids=102&idscount=2");
        // The balance is cut to 10 so that the second order cannot be paid from it.
        server.store.find("users", "uid", "1").addProperty("cost", "10.00");
        openPay(other);
        top.findViewById(R.id.ll).performClick();
        run(5);
        assertEquals("余额不足，请先充值", dialog());
        assertEquals("0", Json.str(order(other), "paystatus"));
        // Cancelled, the pay button takes a tap again.
        android.app.AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        refused.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        run(1);
        assertTrue(top.findViewById(R.id.ll).isEnabled());
        top.findViewById(R.id.ll).performClick();
        run(5);
        // The second tap must build a new dialog, not leave the cancelled one showing.
        assertFalse(refused == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("余额不足，请先充值", dialog());
    }

    @Test
    public void onlinePaymentsComeBackUnpaid() throws Exception {
        loggedIn();
        String id = placeOrder("&shopid=1&ids=102&idscount=2");
        openPay(id);
        top.findViewById(R.id.alipaylay).performClick();
        top.findViewById(R.id.ll).performClick();
        run(10);
        // With no payment app on the device, the first online choice returns failed, and the
        // screen closes.
        assertEquals("支付失败", toast());
        assertTrue(top.isFinishing());

        openPay(id);
        top.findViewById(R.id.weixinpaylay).performClick();
        top.findViewById(R.id.ll).performClick();
        run(10);
        // The second online choice fails with a dialog instead, and the order stays unpaid.
        assertEquals("微信支付失败", dialog());
        assertEquals("0", Json.str(order(id), "paystatus"));
    }

    @Test
    public void collectedShopsOpenTheShop() throws Exception {
        loggedIn();
        server.store.list("collects").add(Json.obj("uid", "1", "collectid", "2"));
        // Every address the app asks, as the connection hands it to a cache: the password is not in one.
        List<URI> asked = new CopyOnWriteArrayList<>();
        // URL connections ask the default ResponseCache before each request when caching is on.
        // Returning null sends the request to the network, and put stores nothing. The finally
        // block clears the cache so that later tests are not recorded.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                asked.add(uri);
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        try {
            launch(new Intent(app, MyCollectActivity.class));
            run(10);
        } finally {
            ResponseCache.setDefault(null);
        }
        assertTrue(asked.toString(), asked.toString().contains("action=collectshop"));
        // No request made while loading the list may carry the password as a query parameter.
        assertFalse(asked.toString(), asked.toString().contains("pwd="));
        assertTrue(shown().contains("甜蜜时光"));
        assertFalse(shown().contains("老街牛肉面"));
        tap(top.getWindow().getDecorView(), "甜蜜时光");
        run(2);
        assertEquals(ShopGoodListActivity.class, top.getClass());
        assertEquals("2", top.getIntent().getStringExtra("shopId"));
    }

    @Test
    public void myCouponsListAndACodeRedeemsACoupon() throws Exception {
        loggedIn();
        launch(new Intent(app, JuanActivity.class));
        run(10);
        assertTrue(shown().containsAll(List.of("新人红包", "满减红包")));
        top.findViewById(R.id.btnmydo).performClick();
        run(2);
        assertEquals(AddCouponActivity.class, top.getClass());
        ((EditText) top.findViewById(R.id.et_coupon_number)).setText("WELCOME10");
        ((EditText) top.findViewById(R.id.et_coupon_code)).setText("0000");
        top.findViewById(R.id.tv_sure_commit).performClick();
        run(10);
        // A wrong code is refused with a toast, and no coupon is added.
        assertEquals("卡号或密码错误", toast());
        ((EditText) top.findViewById(R.id.et_coupon_code)).setText("8888");
        top.findViewById(R.id.tv_sure_commit).performClick();
        run(10);
        assertEquals("添加成功", toast());
        // The right code redeems coupon 1 into the user's juans.
        assertNotNull(server.store.find("juans", "couponid", "1"));
    }

    @Test
    public void takeawayPageFromTheCartListShowsTheCountOfAGoodAlreadyInTheCart() throws Exception {
        android.content.ContentValues line = new android.content.ContentValues();
        line.put("shopid", "1");
        line.put("goodsid", "102");
        line.put("goodsname", "酸辣粉");
        line.put("goodscount", 2);
        line.put("goodscost", 12f);
        // The older takeaway page reads this raw "cart" row, with two of good 102 at 12 each.
        new dbclass.DBOpenHelper(app).getWritableDatabase().insert("cart", null, line);
        launch(new Intent(app, ShopDishesActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        ListView goods = top.findViewById(R.id.listView2);
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter with no recycled view, so every menu entry is
            // checked, including those off screen.
            View row = goods.getAdapter().getView(i, null, goods);
            TextView name = row.findViewById(R.id.goodsname);
            if (name != null && name.getText().toString().equals("酸辣粉")) {
                assertEquals("2", text(row, R.id.goodscoust));
                return;
            }
        }
        throw new AssertionError("No row of 酸辣粉");
    }

    @Test
    public void takeawayCartsPlusAndMinusCountTheCartsGoodOnTheMenu() throws Exception {
        String[] cartGoods = {"104", "冰红茶", "105", "凉拌黄瓜", "102", "酸辣粉"};
        for (int i = 0; i < cartGoods.length; i += 2) {
            android.content.ContentValues line = new android.content.ContentValues();
            line.put("shopid", "1");
            line.put("goodsid", cartGoods[i]);
            line.put("goodsname", cartGoods[i + 1]);
            line.put("goodscount", 1);
            line.put("goodscost", 4f);
            line.put("stock", 9);
            new dbclass.DBOpenHelper(app).getWritableDatabase().insert("cart", null, line);
        }
        launch(new Intent(app, ShopDishesActivity.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面"));
        run(20);
        click(R.id.rl_shopbox);
        // The third row of the cart, under its header; the third entry of the menu is another good.
        ListView cart = top.findViewById(R.id.list);
        // Position 3 of the cart list is its third good, 酸辣粉, because a header sits at position 0.
        // The row built here is a fresh view, but its buttons act on that position's data.
        cart.getAdapter().getView(3, null, cart).findViewById(R.id.addgdbtn).performClick();
        run(2);
        // Only 酸辣粉 rises on the menu; the other two goods keep 1.
        assertEquals("{冰红茶=1, 凉拌黄瓜=1, 酸辣粉=2}", menuCounts());
        cart.getAdapter().getView(3, null, cart).findViewById(R.id.delgdbtn).performClick();
        run(2);
        assertEquals("{冰红茶=1, 凉拌黄瓜=1, 酸辣粉=1}", menuCounts());
    }

    /** The goods of the takeaway page's menu that show a count in the cart. */
    private String menuCounts() {
        ListView goods = top.findViewById(R.id.listView2);
        // A TreeMap keeps the names sorted, so the resulting string has a fixed order.
        java.util.Map<String, String> counts = new java.util.TreeMap<>();
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            View row = goods.getAdapter().getView(i, null, goods);
            TextView name = row.findViewById(R.id.goodsname);
            TextView count = row.findViewById(R.id.goodscoust);
            if (name != null && count != null && count.getVisibility() == View.VISIBLE) {
                counts.put(name.getText().toString(), count.getText().toString());
            }
        }
        return counts.toString();
    }

    /** A good of a shop's goods list: no specs, no offer, 9 in stock and 1 in the cart. */
    private static bean.GoodsBean good(String id) {
        bean.GoodsBean good = new bean.GoodsBean();
        good.setId(id);
        good.setname("卤蛋");
        good.setcost(3);
        good.setimg("1");
        good.setCart("1");
        good.setcounts("9");
        good.setsellcount("5");
        good.setVirtuasellcount("0");
        good.setDis("0");
        good.setIs_cx("0");
        good.setHave_det("0");
        return good;
    }

    @Test
    public void goodsAndCartRowsHandTheirPlusAndMinusToTheShopPage() throws Exception {
        List<android.os.Message> posted = new CopyOnWriteArrayList<>();
        // Message.obtain(msg) keeps a copy, because the looper recycles the original after
        // handleMessage returns.
        android.os.Handler shopPage = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                posted.add(android.os.Message.obtain(msg));
            }
        };
        // Both shop-page classes hand their plus and minus messages to static handlers, which are
        // replaced here and cleared in finally so that no later test posts to this one.
        frament.FramentOrder.h = shopPage;
        frament.FramentOrder2.handler = shopPage;
        try {
            List<bean.GoodsBean> goods = List.of(good("201"));
            android.widget.BaseAdapter[] adapters = {
                    new data.GoodsAdapter22(app, goods, new ListView(app), "2"),
                    new data.GoodsAdapter3(app, goods, new android.widget.GridView(app), new TextView(app), "2"),
                    new data.PupCarAdapter4(app, goods),
                    new data.MarketPupCarAdapter2(app, goods)};
            int[] plus = {R.id.addgdbtn, R.id.chain_addgdbtn, R.id.addgdbtn, R.id.addgdbtn};
            int[] minus = {R.id.delgdbtn, R.id.chain_delgdbtn, R.id.delgdbtn, R.id.delgdbtn};
            for (int i = 0; i < adapters.length; i++) {
                View row = adapters[i].getView(0, null, new ListView(app));
                row.findViewById(plus[i]).performClick();
                row.findViewById(minus[i]).performClick();
            }
            // Nothing is delivered until this step, so the eight messages arrive in the order of
            // the clicks: plus, then minus, for each adapter in turn.
            run(1);
            StringBuilder got = new StringBuilder();
            for (android.os.Message msg : posted) {
                got.append(msg.arg1).append(':').append(msg.obj).append(' ');
            }
            // The goods rows name the good by its row, the cart rows by their row or (the market's) by the good's id.
            assertEquals("31:0 32:0 31:0 32:0 33:0 34:0 33:201 34:201 ", got.toString());
        } finally {
            frament.FramentOrder.h = null;
            frament.FramentOrder2.handler = null;
        }
    }
}
