/*
 * Covers two logged-in flows. In the first, a rating is deleted through its confirmation dialog,
 * and the test checks that it is gone from both the server store and the list. In the second, the
 * invitation page's HTML is fetched, the goshare call written in it is parsed out with a regex and
 * invoked on the web view's interface, and a share target is chosen from the popup that opens.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravivan.app.wxapi.WXEntryActivity;

import Ixlelor.HttpConn;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own ratings, and the invitation page that shares the user's invite code. */
public class RatingsAndSharingScreensTest extends AppTestBase {

    private List<String> texts() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    @Test
    public void myRatingsListsThemAndDeletesOne() throws Exception {
        loggedIn();
        launch(new Intent(app, MyEvaluateActivity.class));
        run(10);
        // The seed user's two ratings, the newest first.
        assertTrue(texts().contains("汤很鲜"));
        tap(top.getWindow().getDecorView(), "删除");
        // Runs the main looper's pending tasks so that the confirmation dialog is built before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定删除这条评价吗？", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_notice)).getText().toString());
        Thread.sleep(1000);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        run(10);
        // The rating with id 2 is the one expected to be deleted, while the other stays listed.
        assertNull(server.store.find("comments", "id", "2"));
        assertFalse(texts().contains("汤很鲜"));
        assertTrue(texts().contains("剪得很满意"));
    }

    @Test
    public void theInvitationPageSharesTheInviteCodeToTheTargetsThatAreSetUp() throws Exception {
        loggedIn();
        // The share config gets an app id so that its target is offered; the QQ target, with
        // nothing configured, must stay hidden.
        server.store.config().getAsJsonObject("share").addProperty("wxshareappid", "wx0123");
        launch(new Intent(app, ShareActivity.class));
        run(10);
        WebView web = (WebView) top.findViewById(R.id.webView1);
        String address = shadowOf(web).getLastLoadedUrl();
        // The page address carries the user id and password as query parameters.
        assertTrue(address, address.contains("action=memsharej&uid=1&pwd=123456"));
        String page = HttpConn.getStr(address, null);
        assertTrue(page.contains("我的邀请码：100001"));

        // The page's share link calls the app's waimai.goshare(link, title, text, image) as the web view runs it.
        Matcher link = Pattern.compile("waimai\\.goshare\\('(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page);
        assertTrue(link.find());
        Object waimai = shadowOf(web).getJavascriptInterface("waimai");
        Method goshare = waimai.getClass().getMethod("goshare", String.class, String.class, String.class, String.class);
        // setAccessible lets invoke succeed even when the interface's class is not public to the
        // test.
        goshare.setAccessible(true);
        goshare.invoke(waimai, link.group(1), link.group(2), link.group(3), link.group(4));
        run(10);
        View targets = shadowOf(app).getLatestPopupWindow().getContentView();
        assertFalse(targets.findViewById(R.id.llqq).isShown());
        targets.findViewById(R.id.llwx).performClick();
        run(5);
        // WeChat is not on the device: its answer comes back failed.
        assertEquals(WXEntryActivity.class, top.getClass());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
