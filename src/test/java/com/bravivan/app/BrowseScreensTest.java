/*
 * Drives the app's home page and the browsing screens it opens under Robolectric, against the test
 * server whose store each test may edit first. Most tests open a screen, move the shared field top
 * to each screen that follows, then check the texts it shows or the rows its list holds. Handlers
 * set with server.on replace an endpoint's answer so a test can count requests or make one fail.
 * Store edits and handlers go in before home() or launch, since the screens ask the server as they
 * open.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorbetec.Lstview.XListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import module.foodsparty.activity.FoodsPartyActivity;
import module.lifechannel.activity.LifeChannelActivity;
import module.nationshop.activity.NationShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Json;
import server.Shops;

/** The home page's search box and entries, and the browsing screens they open: categories, shop lists, pickup shops. */
public class BrowseScreensTest extends AppTestBase {

    private void search(String text) throws Exception {
        ((EditText) top.findViewById(R.id.search_et)).setText(text);
        // The search button takes no second tap within a second.
        Thread.sleep(1000);
        // After the pause, the tap triggers the search, and run(10) gives the answer time to
        // arrive and be shown.
        top.findViewById(R.id.searchbt).performClick();
        run(10);
    }

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    /** The count of shops that a list screen's XListView holds. */
    private int shopRows() {
        ListView list = top.findViewById(R.id.listView1);
        // The list's adapter is a HeaderViewListAdapter, so the count is read from the wrapped
        // adapter to leave header and footer rows out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void homeSearchBoxFindsShopsByKeyword() throws Exception {
        home();
        // Kept because top moves to the search screen and later has to be pointed back at the home
        // page by hand.
        Activity home = top;
        top.findViewById(R.id.llay_search_shop_suspension).performClick();
        run(5);
        assertEquals(SearchActivity.class, top.getClass());
        search("牛肉");
        // The shop whose goods match, with the matching goods.
        assertShown("老街牛肉面", "牛肉面");
        assertFalse(shown().contains("甜蜜时光"));
        // Back twice closes the search; opened again, it lists the past search, and tapping that searches again.
        Activity search = top;
        top.findViewById(R.id.search_back).performClick();
        top.findViewById(R.id.search_back).performClick();
        // The second back press finishes the search screen, but top still refers to it, so the
        // next line restores the home page as top.
        assertTrue(search.isFinishing());
        top = home;
        top.findViewById(R.id.llay_search_shop_suspension).performClick();
        // A new search screen must open, so the wait ignores the finished instance held in search.
        runUntil("the search opened again", () -> top != search && top instanceof SearchActivity);
        tap(top.findViewById(R.id.search_list), "牛肉");
        assertShown("老街牛肉面", "牛肉面");
    }

    @Test
    public void theHomeCartIconOpensTheCartsWhoseBackButtonCloses() throws Exception {
        loggedIn();
        home();
        View cart = top.findViewById(R.id.img_cartimdex);
        assertTrue(cart.isShown() && cart.getWidth() > 0);
        cart.performClick();
        runUntil(CartlistActivity.class);
        View back = top.findViewById(R.id.closebtn);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        assertTrue(top.isFinishing());
    }

    @Test
    public void hotKeySearchesAndNoMatchShowsNoShops() throws Exception {
        home();
        top.findViewById(R.id.llay_search_shop_suspension).performClick();
        run(5);
        // Tapping the hot key only fills the search box; the search itself starts with the button
        // tap below.
        tap(top.getWindow().getDecorView(), "奶茶");
        assertEquals("奶茶", ((EditText) top.findViewById(R.id.search_et)).getText().toString());
        top.findViewById(R.id.searchbt).performClick();
        run(10);
        assertShown("甜蜜时光", "珍珠奶茶");
        search("没有这家店");
        // Waits up to 50 short runs for the earlier results to go away before checking that none
        // are left.
        for (int i = 0; i < 50 && shown().contains("甜蜜时光"); i++) {
            run(1);
        }
        assertFalse(shown().contains("甜蜜时光"));
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        home();
        // Each entry, the screen it opens and a text that screen shows; the nation page, opened after the life
        // channel, shows its own goods.
        Object[][] entries = {{"美食", ChannelClassfiActivity.class, "美食"}, {"全部分类", AllSortActivity.class, "快餐简餐"},
                {"休闲生活", LifeChannelActivity.class, "休闲生活"}, {"全国特产", NationShopActivity.class, "西湖龙井"},
                {"到店自取", ZiTiActivity.class, "附近共有2家商家"}, {"美食派对", FoodsPartyActivity.class, "美食派对"},
                {"生活助手", LifelistActivity.class, "便民电话"}, {"超市精选", WaimaiTopAdvActivity3.class, "鲜果园"},
                {"帮助中心", WebviewActivity.class, "帮助中心"}};
        Activity home = top;
        for (Object[] entry : entries) {
            // openFromHome leaves top at the opened screen, so each entry starts again from the
            // home page.
            top = home;
            assertEquals(entry[1], openFromHome((String) entry[0]).getClass());
            assertShown((String) entry[2]);
        }
    }

    @Test
    public void aWebPageWithAnInvalidCertificateIsNotLoaded() throws Exception {
        // The help page is served by the test server; the certificate error is raised by hand
        // below, not by the load.
        String page = server.url() + "/help.html";
        launch(new Intent(app, WebviewActivity.class).putExtra("url", page).putExtra("title", "帮助中心"));
        WebView web = (WebView) top.findViewById(R.id.wb);
        List<String> answers = new ArrayList<>();
        // Records which answer the screen gives the handler, so the assertion can check that
        // proceed is never called.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // An expired-certificate error is passed to the WebView's own client, as the WebView would
        // on a bad certificate.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, page));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers no button to go on, so the only way out is the negative button, which
        // must cancel.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(1);
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void foodChannelsFilterNarrowsItsShops() throws Exception {
        home();
        openFromHome("美食");
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        // Before filtering, the food channel lists all three food shops.
        assertTrue(scrolledTexts(list).containsAll(List.of("老街牛肉面", "甜蜜时光", "深夜烧烤")));
        // Of the three, only 甜蜜时光 is delivered by the platform (平台配送).
        tap(top.getWindow().getDecorView(), "筛选");
        run(1);
        // The filter options appear in a popup window, so the taps go to the popup's content view,
        // not the screen.
        View filters = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(filters, "平台配送");
        tap(filters, "确定");
        run(10);
        List<String> shops = scrolledTexts(list);
        assertTrue(shops.contains("甜蜜时光"));
        assertFalse(shops.contains("深夜烧烤"));
    }

    @Test
    public void lifeChannelsFilterNarrowsItsShops() throws Exception {
        // A second life shop, a KTV that the platform delivers for (平台配送); 丽人美发 delivers itself.
        JsonObject ktv = server.store.find("shops", "id", "4").deepCopy();
        ktv.addProperty("id", "7");
        ktv.addProperty("shopname", "星光KTV");
        ktv.addProperty("cat", "32");
        ktv.addProperty("sendtype", "2");
        server.store.list("shops").add(ktv);
        home();
        openFromHome("休闲生活");
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        assertTrue(scrolledTexts(list).containsAll(List.of("丽人美发", "星光KTV")));
        tap(top.getWindow().getDecorView(), "筛选");
        run(1);
        View filters = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(filters, "平台配送");
        // 确定 is at the popup's foot, past the screen's edge as the popup is laid out here.
        filters.findViewById(R.id.tvsure).performClick();
        run(10);
        // The filter reloads the list; scrolling back to its first row makes scrolledTexts start
        // from the top.
        list.scrollToPosition(0);
        run(1);
        List<String> shops = scrolledTexts(list);
        assertTrue(shops.contains("星光KTV"));
        assertFalse(shops.contains("丽人美发"));
    }

    @Test
    public void homeEntryNamingNoScreenOfTheAppLeavesTheHomePageOn() throws Exception {
        // The pickup entry comes without the param that names its screen.
        server.store.find("navs", "id", "7").addProperty("param", "");
        home();
        // As on a device, an intent that no screen answers is refused.
        shadowOf(app).checkActivities(true);
        Activity home = top;
        // openFromHome returning the home page itself shows that no new screen became top.
        assertEquals(home, openFromHome("到店自取"));
    }

    @Test
    public void allCategoriesOpenACategorysShops() throws Exception {
        home();
        openFromHome("全部分类");
        assertShown("美食", "超市便利", "快餐简餐", "甜品饮品", "烧烤夜宵");
        tap(top.getWindow().getDecorView(), "甜品饮品");
        runUntil(ChannelClassfiActivity.class);
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        assertTrue(scrollToText(list, "甜蜜时光"));
        assertFalse(scrolledTexts(list).contains("老街牛肉面"));
    }

    @Test
    public void categoryGoneFromTheServerShowsItsMessage() throws Exception {
        home();
        openFromHome("全部分类");
        // Category 12 is removed after the category list has loaded, so the list still shows it
        // but the channel's own request finds nothing.
        server.store.list("shoptypes").remove(server.store.find("shoptypes", "id", "12"));
        tap(top.getWindow().getDecorView(), "甜品饮品");
        runUntil(ChannelClassfiActivity.class);
        // Passes once the latest dialog carries the server's message for missing data.
        runUntil("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "数据不存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void takeawaySpecialListsItsCategorysShops() throws Exception {
        openTakeawaySpecial("13");
        assertShown("深夜烧烤");
        // Only one shop belongs to category 13.
        assertEquals(1, shopRows());
    }

    @Test
    public void takeawayListsSortAfterTheNextPageStartsOver() throws Exception {
        // At 22:00 the open shops come first.
        at(22);
        openTakeawaySpecial("1");
        assertShown("甜蜜时光");
        // Three shops are in category 1, all on the first page.
        assertEquals(3, shopRows());
        // The user taps the list's footer: there is no second page.
        ((XListView) top.findViewById(R.id.listView1)).mFooterView.performClick();
        run(10);
        // Still 3: the empty second page adds no rows and keeps the shops already shown.
        assertEquals(3, shopRows());
        // 配送费 lists the shops anew, most sold first: 老街牛肉面 (closed now) heads the list.
        tap(top.getWindow().getDecorView(), "配送费");
        assertShown("老街牛肉面");
        assertFalse(shown().contains("甜蜜时光"));
        assertEquals(3, shopRows());
    }

    @Test
    public void marketSpecialListsItsCategorysShopsPageByPage() throws Exception {
        // Twelve more fruit shops: more than the list's page of ten.
        JsonObject fruit = server.store.find("shops", "id", "3");
        // With the seeded fruit shop, 13 shops share its category: a first page of 10, then 3
        // more.
        for (int i = 0; i < 12; i++) {
            JsonObject copy = fruit.deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("shopname", "果铺" + i);
            server.store.list("shops").add(copy);
        }
        home();
        tapHomeSpecial(1);
        runUntil(MarketActivity.class);
        assertShown("鲜果园");
        assertEquals(10, shopRows());
        // The user taps the list's footer for the next page.
        ((XListView) top.findViewById(R.id.listView1)).mFooterView.performClick();
        // Waits up to 50 short runs for the second page to arrive and raise the count past 10.
        for (int i = 0; i < 50 && shopRows() == 10; i++) {
            run(1);
        }
        // 10 from the first page plus the 3 left on the second.
        assertEquals(13, shopRows());
    }

    @Test
    public void marketListsShowTheMarketShops() throws Exception {
        home();
        openFromHome("超市精选");
        assertShown("鲜果园");
        // Two market shops are seeded, so the list holds exactly 2.
        assertEquals(2, shopRows());
        launch(new Intent(app, WaimaiActivity3.class));
        assertShown("鲜果园");
    }

    @Test
    public void marketListsSlideshowRunsOnceAndStopsWithTheScreen() throws Exception {
        ActivityController<WaimaiActivity3> screen = Robolectric.buildActivity(WaimaiActivity3.class).setup();
        top = screen.get();
        assertShown("鲜果园");
        // The screen keeps its slideshow executor in this private field, read by name.
        ScheduledExecutorService first = field(top, "scheduledExecutorService", ScheduledExecutorService.class);
        // The user pulls the list down.
        screen.get().onRefresh();
        run(10);
        // A refresh shuts the running executor before starting another, so only one slideshow runs
        // at a time.
        assertTrue(first.isShutdown());
        ScheduledExecutorService second = field(top, "scheduledExecutorService", ScheduledExecutorService.class);
        screen.get().finish();
        screen.pause().stop().destroy();
        // Destroying the screen shuts the executor the refresh started, so nothing keeps
        // scheduling after the screen is gone.
        assertTrue(second.isShutdown());
    }

    @Test
    public void marketListsHeaderRowsOpenNothing() throws Exception {
        launch(new Intent(app, WaimaiActivity3.class));
        assertShown("鲜果园");
        ListView list = top.findViewById(R.id.listView1);
        // Each header row is clicked by its own position, which comes before any shop row.
        for (int row = 0; row < list.getHeaderViewsCount(); row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        }
        run(2);
        assertEquals(WaimaiActivity3.class, top.getClass());
    }

    @Test
    public void marketListTakesAnotherRefreshAfterAFailedOne() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every request to the market list counts, and each answer is an error.
        server.on("app/marketshop", r -> {
            asked.incrementAndGet();
            return Json.err("暂无商家");
        });
        WaimaiActivity3 market = (WaimaiActivity3) launch(new Intent(app, WaimaiActivity3.class));
        run(5);
        market.onRefresh();
        run(10);
        market.onRefresh();
        run(10);
        // 3 requests: one as the screen opens and one for each refresh, so a failed load does not
        // block the next refresh.
        assertEquals(3, asked.get());
    }

    @Test
    public void homeShopsPageThatFailedToLoadIsAskedForAgain() throws Exception {
        List<String> pages = new CopyOnWriteArrayList<>();
        server.on("app/newwaimairenindexPage", r -> {
            pages.add(r.get("page"));
            // The first answer for the second page is lost on the way.
            return pages.indexOf("2") == pages.size() - 1 ? "<html>" : Json.ok(Json.obj("shoplist", Json.page(Shops.rows(r, shop -> true), r, 20)));
        });
        home();
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        // Scrolls down half a screen at a time, up to 40 times, until page 2 has been asked for.
        for (int i = 0; i < 40 && !pages.contains("2"); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
        }
        run(5);
        // Scrolling back up and then down again is what should make the list ask for the lost page
        // once more.
        list.scrollBy(0, -list.getHeight());
        // Keeps scrolling while the failed page-2 request is still the last one logged.
        for (int i = 0; i < 40 && pages.size() == pages.indexOf("2") + 1; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(1);
        }
        // After the first page-2 request, exactly one more request follows, and it asks for page 2
        // again rather than skipping to page 3.
        assertEquals(List.of("2", "2"), pages.subList(pages.indexOf("2"), pages.size()));
    }

    @Test
    public void homePageRecreatedByARotationLoadsItsImages() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        run(10);
        // Recreates the home page as a rotation would, with the old instance's teardown before the
        // new one's setup.
        screen.recreate();
        run(5);
        // Glide must not stay paused for the app after the old instance goes, or the new page's
        // images would not load.
        assertFalse(Glide.with(app).isPaused());
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    @Test
    public void updateWhoseDownloadBreaksOffSaysSo() throws Exception {
        int closed;
        // Port 0 takes a free port; the socket is closed at once, so in the usual case nothing
        // listens on it and the download fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // A version of 999 makes the app offer the update, whose download points at the closed
        // port.
        server.on("app/checkupdate", r -> Json.ok(Json.obj("appvison", "999", "appdownload", "http://localhost:" + closed + "/app.apk")));
        // Granted so the download is not held up by a storage permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        assertEquals(string(R.string.app_can_upload), dialog());
        // Accepting the update starts the download, which breaks off and brings up the retry
        // message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(10);
        assertEquals(string(R.string.data_lost_retry), dialog());
    }

    @Test
    public void pickupShopsListsTheShopsThatAllowPickup() throws Exception {
        home();
        openFromHome("到店自取");
        // Two of the seeded shops allow pickup, as the header count shows.
        assertShown("附近共有2家商家");
        List<String> shops = scrolledTexts(first(top.findViewById(R.id.rclv_shop), RecyclerView.class));
        assertTrue(shops.containsAll(List.of("老街牛肉面", "鲜果园")));
        assertFalse(shops.contains("甜蜜时光"));
    }
}
