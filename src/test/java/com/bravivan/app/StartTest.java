package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.Json;

/**
 * The program's start, as a user runs it: the server stand-in with its data file, then the launcher activity as the
 * system starts it, up to the home page filled from the server. Prints what the screen shows, screen by screen.
 */
public class StartTest extends AppTestBase {

    /** The home pages opened so far. */
    private int homes;

    @Override
    protected Activity launch(Intent intent) throws ClassNotFoundException {
        Activity started = super.launch(intent);
        homes += started instanceof MainActivity ? 1 : 0;
        return started;
    }

    @Test
    public void startReachesTheHomePageWithTheShops() throws Exception {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Ten seconds of the app's time: the guide pages, the base data and the home page's loads.
        run(100);
        assertEquals(MainActivity.class, top.getClass());

        // The user scrolls the home page down to its end.
        RecyclerView list = first(top.findViewById(R.id.rclv_shop), RecyclerView.class);
        List<String> seen = new ArrayList<>();
        for (int screen = 1; screen <= 40; screen++) {
            List<String> texts = visibleTexts(top.getWindow().getDecorView());
            System.out.println("Screen " + screen + " of " + top.getClass().getName() + ": " + texts);
            seen.addAll(texts);
            if (!list.canScrollVertically(1)) {
                break;
            }
            list.scrollBy(0, list.getHeight());
            run(10);
        }
        for (JsonElement shop : server.store.list("shops")) {
            String name = shop.getAsJsonObject().get("shopname").getAsString();
            assertTrue(name, seen.contains(name));
        }
    }

    @Test
    public void theGuidesCountdownStopsOnceItOpenedTheHomePage() throws Exception {
        // One guide image kept from an earlier start.
        new DBOpenHelper(app).getWritableDatabase().execSQL("insert into appadv (name, img, type) values (?, ?, 3)",
                new Object[] {"guide", "/upload/guide1.png"});
        Activity guide = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        runUntil(MainActivity.class);
        run(20);
        assertFalse(field(guide, "handlerTimer", Handler.class).hasCallbacks(field(guide, "runnable", Runnable.class)));
    }

    @Test
    public void aFailedDownloadOfTheShopKindsOpensNoSecondHomePage() throws Exception {
        server.on("app/getshoptype", r -> Json.err("暂无分类"));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run(100);
        assertEquals(1, homes);
    }
}
