package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import myapp.MyApp;

import org.junit.Test;

/** Choosing a place: the home page's address search and the shop and market lists' place search (searchmap). */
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
        // At noon 老街牛肉面 is open and heads the list, 767m from the located place.
        at(12);
        Activity list = openTakeawaySpecial("1");
        assertShown("人民广场地铁站", "老街牛肉面", "767m");
        openPlaceSearch();
        ((EditText) top.findViewById(R.id.editText1)).setText("人民");
        run(5);
        assertShown("人民广场", "人民公园");
        assertFalse(shown().contains("外滩"));
        // A search result: the list moves to the chosen place, and its bar names it.
        choosePlace(list, "人民公园");
        assertShown("人民公园", "老街牛肉面", "839m");
        // 当前位置 brings it back to the located place.
        openPlaceSearch();
        choosePlace(list, "当前位置");
        assertShown("人民广场地铁站", "老街牛肉面", "767m");
        // The chosen place is kept: the next place search offers it, and choosing it moves the list there again.
        openPlaceSearch();
        choosePlace(list, "人民公园");
        assertShown("人民公园", "老街牛肉面", "839m");
        // A search with a single result lists it too, and it can be chosen.
        openPlaceSearch();
        ((EditText) top.findViewById(R.id.editText1)).setText("外滩");
        ListView results = top.findViewById(R.id.listView1);
        runUntil("外滩 listed", () -> visibleTexts(results).contains("外滩"));
        choosePlace(list, results, "外滩");
        assertShown("外滩", "老街牛肉面", "1.1km");
    }

    @Test
    public void marketsPlaceSearchMovesItsList() throws Exception {
        at(12);
        home();
        // The home's 超市优选 special (cx_type 7) opens the market list.
        tapHomeSpecial(1);
        Activity list = runUntil(MarketActivity.class);
        assertShown("人民广场地铁站", "鲜果园", "1.9km");
        openPlaceSearch();
        ((EditText) top.findViewById(R.id.editText1)).setText("人民");
        run(5);
        choosePlace(list, "人民公园");
        assertShown("人民公园", "鲜果园", "2.0km");
        openPlaceSearch();
        choosePlace(list, "当前位置");
        assertShown("人民广场地铁站", "鲜果园", "1.9km");
    }

    /** Taps the list's place bar and runs until the place search is on top. */
    private void openPlaceSearch() throws Exception {
        top.findViewById(R.id.mapbtn).performClick();
        runUntil(ChangecityActivity.class);
    }

    /** Taps the place's row in the place search, which closes, and is back on the list. */
    private void choosePlace(Activity list, String place) throws Exception {
        choosePlace(list, top.getWindow().getDecorView(), place);
    }

    /** The same, tapping the row within the view (the results, below the search field that shows the same text). */
    private void choosePlace(Activity list, View where, String place) throws Exception {
        // The search takes no tap within a second of the one before.
        Thread.sleep(1000);
        tap(where, place);
        assertTrue(top.isFinishing());
        top = list;
    }

    @Test
    public void placeSearchFindsPlacesByNameOrAddress() throws Exception {
        home();
        launch(new Intent(app, ChangecityActivity2.class));
        ((EditText) top.findViewById(R.id.editText1)).setText("南京");
        run(5);
        assertShown("人民公园", "南京东路步行街", "静安寺");
        assertFalse(shown().contains("徐家汇"));
        // A search with a single result lists it too.
        ((EditText) top.findViewById(R.id.editText1)).setText("外滩");
        runUntil("外滩 listed", () -> visibleTexts(top.findViewById(R.id.listView1)).contains("外滩"));
    }
}
