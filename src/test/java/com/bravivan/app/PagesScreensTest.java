/*
 * Drives the app's page screens under Robolectric against the test server. Each test opens a
 * screen, either from the home page or by an Intent carrying the extras that screen reads, lets
 * queued work run, and then checks the visible texts or what a web view was given. The shadow web
 * view records the loaded address rather than rendering it, so page content is checked by fetching
 * that address again. Two tests act as a page's script would: they call the "waimai" JavaScript
 * interface object by reflection.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import Ixlelor.HttpConn;

import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home page's notices, life-help entries and specials, a shop's special, and the web pages the app shows. */
public class PagesScreensTest extends AppTestBase {

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    /** The page that the web view shows, as the server gives it. */
    private String page(int webView) {
        // Fetches the last loaded URL from the server again with HttpConn.getStr. The result is
        // the raw HTML the server returns, not what a browser would show after running scripts.
        return HttpConn.getStr(shadowOf((WebView) top.findViewById(webView)).getLastLoadedUrl(), null);
    }

    @Test
    public void noticeOpensItsText() throws Exception {
        home();
        openFromHome("夏季配送时间调整");
        assertShown("夏季配送时间调整", "新人红包上线", "平台开业公告");
        tap(top.getWindow().getDecorView(), "新人红包上线");
        runUntil(NoticdetActivity.class);
        assertShown("新人红包上线", "2024-05-15 10:00");
        // The notice screen passes its text to loadDataWithBaseURL instead of a URL, so the check
        // reads the recorded data and fetches nothing.
        assertTrue(shadowOf((WebView) top.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("新用户注册即得5元红包"));
    }

    @Test
    public void lifeHelpListOpensAnEntry() throws Exception {
        home();
        openFromHome("生活助手");
        assertShown("便民电话", "垃圾分类指南", "社区服务中心");
        tap(top.getWindow().getDecorView(), "垃圾分类指南");
        runUntil(LifehelpActivity.class);
        assertTrue(page(R.id.webView1).contains("可回收物、有害垃圾、湿垃圾、干垃圾分开投放"));
    }

    @Test
    public void lifeHelpPagesScriptOpensALinkAndAlertsOnTheScreen() throws Exception {
        launch(new Intent(app, LifehelpActivity.class).putExtra("id", "2"));
        run(10);
        WebView web = top.findViewById(R.id.webView1);
        // The interface object is whatever the activity registered under "waimai"; its class is
        // not visible to the test, so each method is found by name and invoked.
        Object waimai = shadowOf(web).getJavascriptInterface("waimai");
        String link = server.url() + "/index.php?ctrl=app&action=getoneLifehelp&id=3";
        // The page's script calls the bridge on a thread of the web view's own, not on the screen's.
        java.util.concurrent.FutureTask<Object> script = new java.util.concurrent.FutureTask<>(() -> {
            waimai.getClass().getMethod("loadurl", String.class).invoke(waimai, link);
            return waimai.getClass().getMethod("alert", String.class).invoke(waimai, "已提交");
        });
        // script.get() blocks until both bridge calls return and rethrows any exception they
        // raise. The run(5) that follows then lets the main looper handle the work the bridge
        // posted.
        new Thread(script, "JavaBridge").start();
        script.get();
        run(5);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("已提交", dialog());
    }

    @Test
    public void specialShowsItsShopsAndOpensALifeShop() throws Exception {
        home();
        tapHomeSpecial(2);
        runUntil(ZtActivity.class);
        assertShown("附近好店");
        String page = page(R.id.webView1);
        assertTrue(page.contains("老街牛肉面") && page.contains("深夜烧烤"));
        // The user taps the life shop's link: the page calls waimai.goshop with the link's values.
        String link = page.substring(page.indexOf("goshop('4'") + "goshop('".length());
        Object[] args = link.substring(0, link.indexOf("')")).split("','");
        Object waimai = shadowOf((WebView) top.findViewById(R.id.webView1)).getJavascriptInterface("waimai");
        waimai.getClass().getMethod("goshop", String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class).invoke(waimai, args);
        runUntil(LifeChannelShopActivity.class);
        run(10);
        assertShown("丽人美发", "营业时间：09:00-21:00");
    }

    @Test
    public void shopSpecialListsItsGoods() throws Exception {
        home();
        launch(new Intent(app, SpecialActivity.class).putExtra("shopId", "1").putExtra("id", "1"));
        run(10);
        assertShown("午市特惠", "牛肉面", "卤蛋", "8折，限购2个");
        launch(new Intent(app, SpecialActivity2.class).putExtra("shopid", "1").putExtra("shopname", "老街牛肉面")
                .putExtra("xiuxi", "2").putExtra("limitcost", "15").putExtra("id", "1").putExtra("ps", "3"));
        run(10);
        assertShown("午市特惠", "牛肉面", "15元起送", "配送费：3元");
        // A special the shop does not have.
        launch(new Intent(app, SpecialActivity.class).putExtra("shopId", "2").putExtra("id", "1"));
        // Polls one step at a time, at most 50 times, until the not-found toast shows; the
        // assertion below fails if it never appears.
        for (int i = 0; i < 50 && !"数据不存在".equals(ShadowToast.getTextOfLatestToast()); i++) {
            run(1);
        }
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesShowTheSitesPages() throws Exception {
        home();
        openFromHome("帮助中心");
        assertTrue(page(R.id.wb).contains("下单后商家接单"));
        launch(new Intent(app, AppUrlActivity.class));
        run(5);
        assertTrue(page(R.id.webView1).contains("下单后商家接单"));
        launch(new Intent(app, AboutWebActivity.class).putExtra("id", "").putExtra("name", "关于我们")
                .putExtra("zdylink", server.url() + "/index.php?ctrl=wxsite&action=aboutus&type=app"));
        run(5);
        // The title passed as the "name" extra is expected as the first visible text.
        assertEquals("关于我们", shown().get(0));
        assertTrue(page(R.id.webView1).contains("客服电话 021-60000000"));
    }
}
