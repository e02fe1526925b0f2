/*
 * Exercises the in-store discount screens against the test server's store: the shop list with its
 * search and closed-shop marks, the user's in-store orders, one order's detail and the deletion of
 * an unpaid order. Tests set the clock, seed or change store records, tap views, and then compare
 * the visible texts with what the store holds. Several of them change the store between what a
 * screen shows and what the user taps, to check that the screen follows the server's answer.
 */
package com.ixnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** In-store discounts: searching the shops that offer one, the user's in-store orders, one order's detail, deleting an unpaid one. */
public class InStoreOrderScreensTest extends AppTestBase {

    /**
     * Every visible text on the current screen, so that a test can check that a name has gone and
     * not only that a name is present.
     */
    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    @Test
    public void theHomeEntryOpensTheDiscountShopsAndTheClosedOneRests() throws Exception {
        // At 22:00 老街牛肉面 (07:00-21:00) is closed and 鲜果园 (00:00-23:59) open.
        at(22);
        home();
        assertEquals(IxneRioShopsActivity.class, openFromHome("到店优惠").getClass());
        assertShown("老街牛肉面", "鲜果园");
        ListView shops = top.findViewById(R.id.lvShop);
        // Checks each row on screen: only 老街牛肉面 shows its rest mark. The assertion message names
        // the shop whose row failed.
        for (int i = 0; i < shops.getChildCount(); i++) {
            String name = ((TextView) shops.getChildAt(i).findViewById(R.id.myshopname)).getText().toString();
            assertEquals(name, name.equals("老街牛肉面") ? View.VISIBLE : View.GONE,
                    shops.getChildAt(i).findViewById(R.id.tv_rest).getVisibility());
        }
    }

    @Test
    public void searchTheDiscountShopsByName() throws Exception {
        launch(new Intent(app, IxneRioShopsActivity.class));
        run(5);
        // A search with the box still empty only raises the please_input_search_shopname toast.
        top.findViewById(R.id.search).performClick();
        assertEquals(app.getString(R.string.please_input_search_shopname), ShadowToast.getTextOfLatestToast());
        ((TextView) top.findViewById(R.id.inshopname)).setText("鲜果");
        top.findViewById(R.id.search).performClick();
        run(5);
        assertShown("鲜果园", "到店消费9折");
        // The other shop must be gone from the list, not just pushed down it.
        assertFalse(shown().contains("老街牛肉面"));
    }

    @Test
    public void theShopsScrollOnWhileASearchIsOnItsWay() throws Exception {
        // Enough offers at 老街牛肉面 for the list to scroll.
        for (int i = 2; i <= 12; i++) {
            // Adds eleven offers to shop 1, for i from 2 to 12; for i = 2 the offer is
            // 到店消费满200减20.
            server.store.list("huis").add(Json.obj("shopid", "1", "name", "到店消费满" + i + "00减" + i + "0"));
        }
        launch(new Intent(app, IxneRioShopsActivity.class));
        run(5);
        ((TextView) top.findViewById(R.id.inshopname)).setText("鲜果");
        top.findViewById(R.id.search).performClick();
        // The answer waits on the main thread, which has not run since the tap: the list still shows the offers.
        ListView shops = top.findViewById(R.id.lvShop);
        // Scrolls by half the list's height while the search is still pending; the old rows must
        // survive the scroll.
        shops.scrollListBy(shops.getHeight() / 2);
        assertTrue(shown().contains("老街牛肉面"));
        // Once the main thread runs, the search's answer replaces the list that was scrolled.
        run(5);
        assertShown("鲜果园", "到店消费9折");
        assertFalse(shown().contains("老街牛肉面"));
    }

    @Test
    public void theOrdersTheirDetailAndDeletingAnUnpaidOne() throws Exception {
        loggedIn();
        launch(new Intent(app, IxneRioShopsActivity.class));
        top.findViewById(R.id.tv_inshop_orders).performClick();
        runUntil(IxneRioOrders.class);
        run(5);
        // Both shops' orders show, with the amounts they were paid or are owed.
        assertShown("老街牛肉面", "110.00", "鲜果园", "45.00");
        ListView orders = top.findViewById(R.id.lv_orders);
        // Newest first: the unpaid order at 鲜果园 can be deleted, the paid one can't.
        assertEquals(View.VISIBLE, orders.getChildAt(1).findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, orders.getChildAt(2).findViewById(R.id.delete).getVisibility());

        // Tapping the shop name opens the paid order's detail, with its order number, both 120.00
        // and 110.00, the balance payment method and the paid state.
        tap(top.getWindow().getDecorView(), "老街牛肉面");
        runUntil(InShopOrderParticular.class);
        run(5);
        assertShown("老街牛肉面", "H202406010001", "120.00", "110.00",
                app.getString(R.string.balance_payment), app.getString(R.string.already_pay));

        launch(new Intent(app, IxneRioOrders.class));
        run(5);
        ((ListView) top.findViewById(R.id.lv_orders)).getChildAt(1).findViewById(R.id.delete).performClick();
        // Deleting row 1 removes order 2 from the store and takes its shop off the list.
        run(5);
        assertEquals(app.getString(R.string.order_delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("huiorders", "id", "2"));
        assertFalse(shown().contains("鲜果园"));
    }

    @Test
    public void anOrderPaidMeanwhileStaysListedWhenTheServerRefusesToDeleteIt() throws Exception {
        loggedIn();
        launch(new Intent(app, IxneRioOrders.class));
        run(5);
        // Paid at the counter while the list still offers to delete it.
        server.store.find("huiorders", "id", "2").addProperty("paystatus", "1");
        ((ListView) top.findViewById(R.id.lv_orders)).getChildAt(1).findViewById(R.id.delete).performClick();
        run(5);
        // The server's own refusal text reaches the toast, and the row stays.
        assertEquals("已支付的订单不能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().contains("鲜果园"));
    }
}
