package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.List;

import myapp.MyApp;

import org.junit.Test;

/** Choosing a place: the home page's address search and the shop list's place search (searchmap). */
public class PlaceScreensTest extends AppTestBase {

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    @Test
    public void homeAddressSearchChoosesAPlace() throws Exception {
        home();
        Activity home = top;
        top.findViewById(R.id.llay_address).performClick();
        runUntil(SelectCity.class);
        ((EditText) top.findViewById(R.id.etaddr)).setText("人民");
        run(5);
        assertShown("人民公园", "南京西路231号", "人民广场地铁站");
        tap(top.getWindow().getDecorView(), "人民公园");
        assertTrue(top.isFinishing());
        shadowOf(home).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        top = home;
        run(10);
        assertShown("人民公园");
        assertEquals("31.2335", ((MyApp) app).getLat());
    }

    @Test
    public void shopListsPlaceSearchKeepsTheChosenPlace() throws Exception {
        JsonObject special = server.store.list("specials").get(0).getAsJsonObject();
        special.addProperty("cx_type", "6");
        special.addProperty("listids", "1");
        // At noon 老街牛肉面 is open and heads the list, 767m from the located place.
        at(12);
        home();
        tapHomeSpecial(0);
        Activity list = runUntil(WaimaiActivity.class);
        assertShown("老街牛肉面", "767m");
        top.findViewById(R.id.mapbtn).performClick();
        runUntil(ChangecityActivity.class);
        ((EditText) top.findViewById(R.id.editText1)).setText("人民");
        run(5);
        assertShown("人民广场", "人民公园");
        assertFalse(shown().contains("外滩"));
        // The list takes no second tap within a second.
        Thread.sleep(1000);
        tap(top.getWindow().getDecorView(), "人民公园");
        assertTrue(top.isFinishing());
        // The chosen place is kept: the next place search offers it, and choosing it reloads the shop list there.
        top = list;
        top.findViewById(R.id.mapbtn).performClick();
        runUntil(ChangecityActivity.class);
        Thread.sleep(1000);
        tap(top.getWindow().getDecorView(), "人民公园");
        top = list;
        run(10);
        assertShown("人民公园", "老街牛肉面", "839m");
    }

    @Test
    public void placeSearchFindsPlacesByNameOrAddress() throws Exception {
        home();
        launch(new Intent(app, ChangecityActivity2.class));
        ((EditText) top.findViewById(R.id.editText1)).setText("南京");
        run(5);
        assertShown("人民公园", "南京东路步行街", "静安寺");
        assertFalse(shown().contains("徐家汇"));
    }
}
