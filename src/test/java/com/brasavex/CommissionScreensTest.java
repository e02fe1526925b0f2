/*
 * Drives the commission screens against the test server as the logged-in seed user, who has
 * invited one user. The @Before step registers that user with invite code 100001 and adds one
 * commission row of 25.00 dated today, which the tests build on. The tests cover the balance
 * figures and withdrawals, the commission log with paging and search, the ranking and invited
 * users, and the promo QR card, which is decoded with ZXing. Each test opens screens directly or
 * by taps, advances the app with run and runUntil, then checks shown texts, toasts and the
 * server's store.
 */
package com.brasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorbetec.Lstview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.awt.image.BufferedImage;

import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** The commission centre: what invited users' orders earned, withdrawing it, its records, the ranking, the invited users. */
public class CommissionScreensTest extends AppTestBase {

    /**
     * The uid the server gave the invited user at registration; the extra log rows and the second
     * login use it.
     */
    private String junior;

    /**
     * Read afresh on each call, so it reflects the screen at that moment.
     */
    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    /** Tap the withdraw button a second after the last tap, as it ignores quick repeats. */
    private void withdraw(String amount) throws Exception {
        type(R.id.et_input_txmon, amount);
        Thread.sleep(1000);
        click(R.id.tv_tixian);
        // One second of app time lets the request answer and raise its toast before the caller
        // reads it.
        run(10);
    }

    /** The seed user invites 小李 (registered with the seed user's code), whose order of 250.00 earned 25.00 today. */
    @Before
    public void anInvitedUsersOrderEarned() {
        loggedIn();
        ask("sendregphone&type=0&phone=13900000009");
        // The registration code is read from the server's store, where sendregphone left it for
        // that phone.
        String code = Json.str(server.store.find("phonecodes", "phone", "13900000009"), "code");
        // Registering with invite code 100001, the seed user's own code as the promo page shows,
        // makes the seed user this user's inviter.
        junior = ask("reg&tname=xiaoli&phone=13900000009&pwd=abc123&pwd2=abc123&invitecode=100001&code=" + code)
                .getAsJsonObject("msg").get("uid").getAsString();
        // Nine o'clock today in local time, as epoch seconds, so the row always counts as today's
        // commission.
        long today = LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // A level-1 row: 25.00 is 10% of the 250.00 order, the rate the promo page's rules state.
        server.store.list("yjlog").add(Json.obj("id", "1", "uid", "1", "buyeruid", junior, "buyername", "xiaoli", "orderid", "7",
                "dno", "D1001", "ordercost", "250.00", "yjbcost", "25.00", "grade", "1", "addtime", today));
    }

    @Test
    public void theCommissionAndWithdrawingUpToWhatIsAvailable() throws Exception {
        launch(new Intent(app, BrasaVexActivity.class));
        click(R.id.ll_my_commission);
        runUntil(MyCommissionActivity.class);
        run(5);
        // Today's, total, withdrawable and withdrawn commission: the single 25.00 row fills the
        // first three, and nothing is withdrawn yet.
        assertEquals(Arrays.asList("25.00", "25.00", "25.00", "0.00"),
                Arrays.asList(text(R.id.tv_today_yong), text(R.id.tv_all_yong), text(R.id.tv_cantx), text(R.id.tv_alreadytx)));

        click(R.id.tv_tixian);
        runUntil(FxTiXianActivity.class);
        run(5);
        // 30 is more than the 25.00 available, so the server refuses it.
        withdraw("30");
        assertEquals("可提现佣金不足", ShadowToast.getTextOfLatestToast());
        // 5 is within the balance but below the minimum of 10.
        withdraw("5");
        assertEquals("提现金额不能低于10", ShadowToast.getTextOfLatestToast());
        withdraw("10");
        assertEquals("提现成功，已转入账户余额", ShadowToast.getTextOfLatestToast());
        assertTrue(top.isFinishing());
        // The seed user's balance as the server holds it after 10 went into the account.
        assertEquals("110.00", Json.str(server.store.find("users", "uid", "1"), "cost"));

        launch(new Intent(app, FxTiXianActivity.class));
        run(5);
        // Choosing Alipay makes the withdrawal a request to be processed, not a transfer to the
        // balance.
        click(R.id.ll_alipay);
        type(R.id.et_alipay_account, "demo@alipay");
        type(R.id.et_alipay_name, "Demo");
        withdraw("12");
        assertEquals("提现申请已提交，请等待处理", ShadowToast.getTextOfLatestToast());
        // 25 - 10 - 12 leaves 3, so 10 is now too much.
        withdraw("10");
        assertEquals("可提现佣金不足", ShadowToast.getTextOfLatestToast());

        launch(new Intent(app, MyCommissionActivity.class));
        run(5);
        // Withdrawable 3.00 and withdrawn 22.00, the sum of 10 and 12.
        assertEquals(Arrays.asList("3.00", "22.00"), Arrays.asList(text(R.id.tv_cantx), text(R.id.tv_alreadytx)));
        click(R.id.ll_tixian_record);
        runUntil(TiXianjiluActivity.class);
        run(5);
        // The Alipay withdrawal appears in the record list as -12.00.
        tap(top.getWindow().getDecorView(), "-12.00");
        runUntil(TiXianDetailActivity.class);
        run(5);
        assertEquals("待处理", text(R.id.tv_tx_status));
        assertEquals("支付宝", text(R.id.tv_shoukuan_type));
        assertEquals("Demo demo@alipay", text(R.id.tv_account_info));
        // The fee is 1% of 12, 0.12, and the paid amount is 12 - 0.12 = 11.88; endsWith allows for
        // a label before the figure.
        assertTrue(text(R.id.tv_shouxvcost).endsWith("0.12"));
        assertTrue(text(R.id.tv_shijicost).endsWith("11.88"));
    }

    @Test
    public void theCommissionLogRankingInvitedUsersAndInviteCard() throws Exception {
        launch(new Intent(app, MyCommissionActivity.class));
        click(R.id.ll_yong_mingxi);
        runUntil(YongjinMingXiActivity.class);
        run(5);
        // The seeded order number and the buyer, tagged with its level from grade 1.
        assertShown("D1001", "xiaoli(一级)");

        launch(new Intent(app, BrasaVexActivity.class));
        click(R.id.ll_yongjin_paiming);
        runUntil(YongjinPaimingActivity.class);
        run(5);
        // The ranking's first entry is the seed user, under its saved username, with the 25.00
        // earned.
        assertEquals(Arrays.asList("1", "demo", "25.00"), Arrays.asList(text(R.id.tv_mingci), text(R.id.tv_username), text(R.id.tv_yong)));

        launch(new Intent(app, BrasaVexActivity.class));
        click(R.id.ll_my_xiaxian);
        runUntil(MyXiaxianActivity.class);
        run(5);
        // LocalDate prints as yyyy-MM-dd; startsWith lets any time after the date pass.
        String joined = app.getString(R.string.time_to_become_distributor) + LocalDate.now();
        assertTrue(shown().toString(), shown().stream().anyMatch(text -> text.startsWith(joined)));
        assertShown("xiaoli", "1", "25.00");

        launch(new Intent(app, BrasaVexActivity.class));
        click(R.id.ll_fx_erweima);
        runUntil(FxErweimaActivity.class);
        run(5);
        // The same code that the invited user registered with.
        assertEquals("100001", text(R.id.tv_yaoqingma));
        assertShown("2. 一级下线的订单完成后，您获得订单金额10%的佣金");
    }

    /** The count of rows that the commission log's list holds. */
    private int logRows() {
        ListView list = top.findViewById(R.id.lv_order);
        // XListView wraps the data adapter with its header and footer, so the wrapped adapter's
        // count gives only the order rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theCommissionLogSearchedAfterLoadingMoreShowsOnlyTheMatchingOrder() throws Exception {
        // Ten more orders of 小李 earned: eleven rows, more than the list's page of ten.
        long today = LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // Ten rows for i = 2 to 11, with order numbers D1002 to D1011, all dated today.
        for (int i = 2; i <= 11; i++) {
            server.store.list("yjlog").add(Json.obj("id", String.valueOf(i), "uid", "1", "buyeruid", junior, "buyername", "xiaoli",
                    "orderid", String.valueOf(6 + i), "dno", "D" + (1000 + i), "ordercost", "100.00", "yjbcost", "10.00", "grade", "1",
                    "addtime", today));
        }
        launch(new Intent(app, YongjinMingXiActivity.class));
        runUntil("the first page", () -> logRows() == 10);
        // The user taps the list's footer for the next page.
        ((XListView) top.findViewById(R.id.lv_order)).mFooterView.performClick();
        runUntil("the second page", () -> logRows() == 11);

        // D1007 is one of the loaded rows, so the search should leave exactly that one.
        typeInto("订单号", "D1007");
        tap(top.getWindow().getDecorView(), "搜索");
        run(10);
        assertEquals(1, logRows());
        assertShown("D1007");
    }

    /** The link that the promo page's QR code gives when scanned, once the page has loaded the user's card. */
    private String scannedInviteCard(String uid) throws Exception {
        String card = server.url() + "/upload/fxcode" + uid + ".png";
        // Polls for up to 100 steps, ten seconds of app time, until the image loader holds a
        // bitmap for the card's URL, the sign that the page has loaded it.
        for (int i = 0; i < 100 && MemoryCacheUtils.findCachedBitmapsForImageUri(card, ImageLoader.getInstance().getMemoryCache()).isEmpty(); i++) {
            run(1);
        }
        assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(card, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The image is fetched again over HTTP; getRGB packs each pixel as an ARGB int, row by
        // row, which RGBLuminanceSource turns into grey levels.
        BufferedImage image = ImageIO.read(new URL(card));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        LuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // The card is the bare code (PURE_BARCODE): without the hint, about one random link in a thousand is not found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void thePromoCodeIsTheUsersInviteLinkAndTheShareSendsIt() throws Exception {
        server.store.config().getAsJsonObject("share").addProperty("wxshareappid", "wx0123");
        launch(new Intent(app, FxErweimaActivity.class));
        // The seed user's invite link, carrying its code 100001.
        String link = server.url() + "/index.php?ctrl=wxsite&action=aboutus&fxcode=100001";
        assertEquals(link, scannedInviteCard("1"));
        click(R.id.ll_share);
        run(2);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llwx).performClick();
        // The share URL is read from the screen's private shareurl field, since nothing shows it
        // as text.
        String shared = field(top, "shareurl", String.class);
        assertTrue(shared, shared.startsWith(link + "&version="));

        // Another user's card carries that user's own code.
        app.getSharedPreferences("userInfo", 0).edit().putString("uid", junior).putString("pass", "abc123").commit();
        launch(new Intent(app, FxErweimaActivity.class));
        // The invited user's own code, as the server assigned it.
        String code = Json.str(server.store.find("users", "uid", junior), "fxcode");
        assertEquals(server.url() + "/index.php?ctrl=wxsite&action=aboutus&fxcode=" + code, scannedInviteCard(junior));
    }
}
