/*
 * Runs the errand screens under Robolectric against the test server: help-me-buy and help-me-send
 * orders, their prices, the errand lists and an errand's detail. Each test starts with the seed
 * user logged in at ten in the morning and two saved addresses about 5 km apart, set up before any
 * screen opens. Tests fill in a screen, submit it and read the first stored errand from the
 * server's store to check what was sent. Some hold a server answer on a latch until a screen is
 * closed or tapped, to check late answers.
 */
package com.bravivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbetec.orderinformation.PaoTuiOrderActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** Errands: help me buy, help me send, priced by distance, weight and tip; the errand lists and the errand's detail. */
public class ErrandScreensTest extends AppTestBase {

    private JsonObject errand() {
        // The first errand in the store; each test here stores at most one, so this is the errand
        // the screen just submitted.
        return server.store.list("paotui").get(0).getAsJsonObject();
    }

    /** At ten in the morning (in service hours), the seed user with a home (default) and an office 5 km north of it. */
    @Before
    public void inServiceHoursWithTwoAddresses() {
        loggedIn();
        at(10);
        address("1", "1", "张三", "13800000001", "南京东路120号", "31.2304");
        // The office is 0.045 degrees of latitude north of the home on the same longitude, at
        // about 111 km a degree some 5.0 km, the distance the send screen prices.
        address("2", "0", "李四", "13800000002", "四川北路1号", "31.2754");
    }

    private void address(String id, String isDefault, String name, String phone, String place, String lat) {
        // Every field is a string, with uid "1" tying the address to the logged-in seed user.
        server.store.list("addresses").add(Json.obj("id", id, "uid", "1", "default", isDefault, "contactname", name, "phone", phone,
                "sex", "1", "bigadr", place, "detailadr", "", "address", place, "lat", lat, "lng", "121.4737", "tag", "1"));
    }

    /** Picks the address of the row from the address list that the screen opened, and hands it back. */
    private void pickAddress(Activity caller, int row) throws Exception {
        runUntil(AddressListActivity.class);
        run(5);
        ListView addresses = top.findViewById(R.id.Xlt_address);
        addresses.performItemClick(addresses.getAdapter().getView(row, null, addresses), row, row);
        Activity done = top;
        // Robolectric does not hand a finished screen's result back by itself, so the address
        // list's result code and intent are delivered to the caller here.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // top still points at the finished address list, so the caller is made top again before
        // the test goes on.
        top = caller;
        run(5);
    }

    /** Opens help-me-buy of the errands page's first kind of goods. */
    private void buyTheFirstKind() throws Exception {
        // The empty flag extra is passed on every launch of this screen in this file.
        launch(new Intent(app, RunActivity3.class).putExtra("flag", ""));
        run(5);
        GridView kinds = top.findViewById(R.id.grid_buytypes);
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        runUntil(BuyActivity2.class);
        run(5);
    }

    @Test
    public void helpMeBuyAPresetKindWithATip() throws Exception {
        buyTheFirstKind();
        tap(top.getWindow().getDecorView(), "感冒药");
        assertEquals("买药品:感冒药，", text(R.id.et_butcontent));
        assertEquals("张三", text(R.id.name));
        // The first tap prices the errand to the default address, bought near it.
        click(R.id.sure);
        run(5);
        assertEquals("8.0", text(R.id.price));
        click(R.id.radioBtn1);
        click(R.id.add5);
        // Ticking the tip and adding 5 raises the price from 8.0 to 13.0.
        assertEquals("13.0", text(R.id.price));
        click(R.id.sure);
        runUntil(PayBalanceAcivity.class);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Json.str(errand(), "id"), top.getIntent().getStringExtra("orderid"));
        // pttype "2" marks help-me-buy; the content is the text built from the tapped preset.
        assertEquals(Arrays.asList("2", "买药品:感冒药，", "南京东路120号", "5.00", "13.00"), Arrays.asList(Json.str(errand(), "pttype"),
                Json.str(errand(), "content"), Json.str(errand(), "shouaddress"), Json.str(errand(), "farecost"), Json.str(errand(), "allcost")));
    }

    @Test
    public void helpMeBuyFromTheErrandsPageStartsAtTheBaseFeeAndWeight() throws Exception {
        launch(new Intent(app, RunActivity.class));
        click(R.id.mai);
        runUntil(BuyActivity.class);
        run(5);
        // The shown value starts at 5 with a price of 8.00.
        assertEquals(Arrays.asList("5", "8.00"), Arrays.asList(text(R.id.textView1), text(R.id.price)));
        click(R.id.back3);
        // One click on back3 raises the shown value from 5 to 6.
        assertEquals("6", text(R.id.textView1));
    }

    @Test
    public void helpMeBuyOfAKindWithoutTagsAlertsInsteadOfClosing() throws Exception {
        // The kind's answer carries a title but no tags, and the screen must alert rather than
        // close.
        server.on("app/pthelpme", r -> Json.ok(Json.obj("title", Json.obj("name", "药品"))));
        buyTheFirstKind();
        assertEquals(app.getString(R.string.please_check_network), dialog());
    }

    @Test
    public void helpMeBuyWhoseAddressListCannotBeReadAlerts() throws Exception {
        server.on("app/addresslist", r -> "<html>");
        buyTheFirstKind();
        assertEquals(app.getString(R.string.please_check_network), dialog());
    }

    @Test
    public void errandsPageClosedBeforeTheServerAnswersShowsNoAlert() throws Exception {
        // The site's answer is held until the latch is counted down, so it arrives after the page
        // is finished.
        CountDownLatch answer = held("app/getSiteTel", Json.err("暂停服务"));
        launch(new Intent(app, RunActivity.class));
        top.finish();
        answer.countDown();
        run(5);
        // A screen finished before the answer came shows no dialog for it.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helpMeBuysTimeRowTappedBeforeTheTimesCameDoesNothing() throws Exception {
        // The service times stay held, so the time row is tapped while no times have come.
        CountDownLatch answer = held("app/paotuitime", Json.err("暂停服务"));
        buyTheFirstKind();
        runUntil(BuyActivity2.class);
        click(R.id.ll_time);
        answer.countDown();
        run(5);
        assertEquals(BuyActivity2.class, top.getClass());
    }

    @Test
    public void errandsPageLeftBeforeTheServerAsksForALoginOpensNothing() throws Exception {
        CountDownLatch answer = held("app/getpaotuiinfo", Json.err("nologin"));
        Robolectric.buildActivity(RunActivity3.class, new Intent(app, RunActivity3.class).putExtra("flag", "")).setup()
                .pause().stop().destroy();
        answer.countDown();
        run(5);
        assertNull(top);
    }

    @Test
    public void helpMeBuyNeedsWhatToBuy() throws Exception {
        launch(new Intent(app, RunActivity3.class).putExtra("flag", ""));
        run(5);
        click(R.id.tv_buysearch);
        runUntil(BuyActivity2.class);
        run(5);
        click(R.id.sure);
        assertEquals(app.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        // The empty request is refused on the phone, so no errand reaches the server.
        assertEquals(0, server.store.list("paotui").size());
    }

    @Test
    public void helpMeSendIsPricedByDistanceAndWeightAndKeepsTheChosenTime() throws Exception {
        launch(new Intent(app, RunActivity3.class).putExtra("flag", ""));
        run(5);
        click(R.id.ll_send);
        GridView kinds = top.findViewById(R.id.grid_sendtypes);
        // The kinds of goods load from the server, so the grid has no adapter until they arrive.
        runUntil("the kinds of goods", () -> kinds.getAdapter() != null);
        click(R.id.ll_weight);
        View weights = shadowOf(app).getLatestPopupWindow().getContentView();
        ((ViewGroup) weights.findViewById(R.id.selectview)).getChildAt(7).performClick();
        click(R.id.tv_sendbtn);
        Activity send = runUntil(SendActivity.class);
        run(5);
        assertEquals(Arrays.asList("文件", "8kg"), Arrays.asList(text(R.id.tv_goodtype), text(R.id.tv_goodweight)));
        click(R.id.sure);
        // Submitting before a pickup address is chosen brings up this dialog, and nothing is sent.
        assertEquals(app.getString(R.string.please_select_qvaddr), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        click(R.id.ll_qvhuoaddr);
        // Row 0 is the home address for pickup and row 1 the office for delivery, 5 km apart.
        pickAddress(send, 0);
        click(R.id.ll_shouhuoaddr);
        pickAddress(send, 1);
        // 5 km: the base fee (3 km) and 3 started km more; 8 kg: 3 kg over the free 5.
        assertEquals("17.00", text(R.id.price));
        assertEquals("5.0", text(R.id.km));
        // The second time slot stays chosen through a tip ticked and unticked.
        click(R.id.ll_time);
        ListView slots = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_time);
        slots.performItemClick(slots.getAdapter().getView(1, null, slots), 1, 1);
        // Ticking the tip and unticking it again must leave the time slot chosen below as it was.
        click(R.id.radioBtn1);
        click(R.id.radioBtn1);
        assertEquals("11:00-11:30", text(R.id.tv_time));
        click(R.id.sure);
        runUntil(PayBalanceAcivity.class);
        // pttype "1" marks help-me-send; the weight, distance and total priced on screen are all
        // stored.
        assertEquals(Arrays.asList("1", "张三", "南京东路120号", "四川北路1号", "8", "5.0", "17.00"), Arrays.asList(Json.str(errand(), "pttype"),
                Json.str(errand(), "getname"), Json.str(errand(), "getaddress"), Json.str(errand(), "shouaddress"),
                Json.str(errand(), "ptkg"), Json.str(errand(), "ptkm"), Json.str(errand(), "allcost")));
        // The chosen 11:00 slot is stored as epoch seconds of today at 11:00 in the device's time
        // zone.
        assertEquals(String.valueOf(LocalDate.now().atTime(11, 0).atZone(ZoneId.systemDefault()).toEpochSecond()),
                Json.str(errand(), "posttime"));
    }

    @Test
    public void theErrandListsOpenTheErrandsDetail() throws Exception {
        // Posts a help-me-buy errand through the server's fabupaotui request, so the lists have
        // one unpaid errand to show.
        ask("fabupaotui&pttype=2&demandcontent=bread&shoulat=31.2304&shoulng=121.4737&shouphone=13800000001&shouname=demo"
                + "&shouetaddress=No.1");
        launch(new Intent(app, RunActivity3.class).putExtra("flag", ""));
        click(R.id.tv_ptorder);
        runUntil(PaoTuiOrderActivity.class);
        run(5);
        assertShown(app.getString(R.string.help_me_buy), "bread", "待付款", "去付款");
        tap(top.getWindow().getDecorView(), "bread");
        runUntil(RunOrderDetailActivity.class);
        run(5);
        assertShown("帮我买", "bread");

        // The same errand is then reached from the older errands page's list.
        launch(new Intent(app, RunActivity.class));
        click(R.id.pao);
        runUntil(RunlistActivity.class);
        run(10);
        assertShown(app.getString(R.string.help_me_buy), "待付款");
        tap(top.getWindow().getDecorView(), "待付款");
        runUntil(RunOrderDetailActivity.class);
        assertEquals(Json.str(errand(), "id"), top.getIntent().getStringExtra("orderid"));
    }

    @Test
    public void anErrandPaidElsewhereShowsPaidWhenItsDetailReloadsAtTheEndOfThePaymentCountdown() throws Exception {
        ask("fabupaotui&pttype=2&demandcontent=bread&shoulat=31.2304&shoulng=121.4737&shouphone=13800000001&shouname=demo"
                + "&shouetaddress=No.1");
        // Posted 14 minutes ago: a minute is left to pay it.
        errand().addProperty("addtime", System.currentTimeMillis() / 1000 - 14 * 60);
        launch(new Intent(app, RunOrderDetailActivity.class).putExtra("orderid", Json.str(errand(), "id")));
        run(5);
        assertShown("待付款 ", "去付款");
        // Paid elsewhere while the detail counts down; when the minute is over, the detail loads the errand again.
        errand().addProperty("paystatus", "1");
        // Moves the main looper's clock on one minute, so the countdown ends and the detail loads
        // the errand again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        run(10);
        assertShown("待接单 ", "感谢您的信任", "再来一单");
    }
}
