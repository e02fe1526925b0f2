package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import Ixlelor.HttpConn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** The health centre: the constitution quiz, page by page, its result, the record and the analysis of the latest result. */
public class HealthScreensTest extends AppTestBase {

    /** The type of the question that the row shows as "sort、question". */
    private String typeOf(String row) {
        for (JsonElement question : server.store.data.getAsJsonObject("health").getAsJsonArray("questions")) {
            if (row.endsWith("、" + Json.str(question.getAsJsonObject(), "contnet"))) {
                return Json.str(question.getAsJsonObject(), "type");
            }
        }
        throw new AssertionError(row);
    }

    /** Answers each question as it opens: "always" (5) when it tells of a low mood, else "never" (1); page after page. */
    private void answerAll() throws Exception {
        int[] pages = {R.id.listview1, R.id.listview2, R.id.listview3, R.id.listview4, R.id.listview5, R.id.listview6};
        for (int page = 0; page < pages.length; page++) {
            ListView list = top.findViewById(pages[page]);
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getChildAt(i);
                assertTrue("question " + i + " of page " + (page + 1), row.findViewById(R.id.ll_wenlist).isShown());
                String question = ((TextView) row.findViewById(R.id.text_timu)).getText().toString();
                // Each answer shows its number's picture before one is chosen.
                for (int answer : new int[] {R.id.img_da1, R.id.img_da2, R.id.img_da3, R.id.img_da4, R.id.img_da5}) {
                    assertNotNull(((ImageView) row.findViewById(answer)).getDrawable());
                }
                row.findViewById(typeOf(question).equals("H") ? R.id.img_da5 : R.id.img_da1).performClick();
                // The chosen answer's picture loads, and the list, laid out again, opens the next question.
                run(3);
            }
            click(page < pages.length - 1 ? R.id.text_xia : R.id.text_ti);
            run(1);
        }
    }

    @Test
    public void takeTheQuizThenSeeTheResultAndTheRecord() throws Exception {
        loggedIn();
        launch(new Intent(app, MyHealthActivity.class));
        run(5);
        assertEquals("体质测试", text(R.id.text_tz));
        // With no record yet, the record page's 点击测试 opens the test.
        click(R.id.ll_dangan);
        runUntil(MyHealthJiLuActivity.class);
        run(5);
        assertEquals("点击测试", text(R.id.text_cxcs));
        click(R.id.text_cxcs);
        runUntil(MyHealthJCActivity.class);
        launch(new Intent(app, MyHealthActivity.class));
        click(R.id.ll_tizi);
        runUntil(MyHealthJCActivity.class);
        click(R.id.text_ka);
        click(R.id.ll_zhong);
        assertEquals("请先选择性别！", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_woman);
        click(R.id.ll_zhong);
        runUntil(MyHealthKaiActivity.class);
        run(5);
        answerAll();
        runUntil(MyHealthJieGuoActivity.class);
        run(5);
        assertEquals("体质属于气郁质!", text(R.id.text_tzlx));
        JsonObject record = server.store.list("jkrecords").get(0).getAsJsonObject();
        assertEquals("H", Json.str(record, "type"));
        assertEquals("100", Json.str(record.getAsJsonObject("scores"), "H"));
        assertEquals("F", Json.str(record, "gender"));

        launch(new Intent(app, MyHealthActivity.class));
        click(R.id.ll_dangan);
        runUntil(MyHealthJiLuActivity.class);
        run(5);
        assertEquals("气郁质", text(R.id.text_tzlx));
        assertEquals("点击重新测试", text(R.id.text_cxcs));

        // The home page saves the theme colour that the analysis page paints with.
        app.getSharedPreferences("colors", 0).edit().putString("color", "#ff6e6e").commit();
        launch(new Intent(app, MyHealthActivity.class));
        click(R.id.ll_fenxi);
        runUntil(ZtLinkActivity.class);
        run(2);
        String analysis = shadowOf(first(top.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(HttpConn.getStr(analysis, null).contains("测试结果：气郁质"));
    }
}
