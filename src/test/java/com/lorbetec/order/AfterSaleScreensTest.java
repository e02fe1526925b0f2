/*
 * Covers what follows an order: asking for a refund, reading the refund's details and withdrawing
 * it, and rating the order. Each test places and pays an order through the base class's server
 * requests, drives the refund, refund-detail or rating screen, and then checks the order's fields
 * in the store: is_reback, the drawbacklog entries, status and the stored comment. Several tests
 * change the store behind an open screen to check that the server's refusal reaches the user. The
 * helpers share one pattern: look the order up in the store, tap by visible text, and open the
 * detail with the extras it reads.
 */
package com.lorbetec.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.MyEvaluateActivity;
import com.bravivan.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorbetec.orderinformation.OrderDetailActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Json;

/** After an order: asking for a refund, the refund's details and withdrawing it, and rating the order. */
public class AfterSaleScreensTest extends AppTestBase {

    /** Two 酸辣粉 at 老街牛肉面. */
    private static final String NOODLES = "&shopid=1&ids=102&idscount=2";

    private JsonObject order(String id) {
        return server.store.find("orders", "id", id);
    }

    /**
     * Places the NOODLES order and pays it with the account-pay request, skipping the payment
     * screen, then returns the new order's id.
     */
    private String paidOrder() {
        String id = placeOrder(NOODLES);
        ask("appacoutpay&type=order&orderid=" + id);
        return id;
    }

    private List<String> texts() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    private void tap(String text) {
        tap(top.getWindow().getDecorView(), text);
    }

    /**
     * Opens the order detail as the order list does, with the order id and shop name extras, and
     * waits for it to load.
     */
    private void openDetail(String id) throws Exception {
        launch(new Intent(app, OrderDetailActivity.class).putExtra("orderid", id).putExtra("shopname", "老街牛肉面"));
        run(10);
    }

    /**
     * One record from the order's refund log. Entry 0 is the first request.
     */
    private JsonObject refundLog(String id, int entry) {
        return order(id).getAsJsonArray("drawbacklog").get(entry).getAsJsonObject();
    }

    @Test
    public void aRefundIsAskedFromThePaidOrdersDetailWithTheChosenReason() throws Exception {
        loggedIn();
        String id = paidOrder();
        openDetail(id);
        tap("申请退款");
        run(10);
        assertEquals(RefundActivity.class, top.getClass());
        // The refund screen shows the stored total after the ¥ sign, along with the reason
        // choices.
        assertTrue(texts().containsAll(Arrays.asList("¥" + Json.str(order(id), "allcost"), "商家未按时送达", "不想要了")));

        // The chosen reason is stored in content1 after the 退款原因： prefix, and the free note is
        // stored as content2. is_reback becomes 1.
        tap("不想要了");
        ((TextView) top.findViewById(R.id.contentback)).setText("送错了");
        tap("提交申请");
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("1", Json.str(order(id), "is_reback"));
        assertEquals("退款原因：不想要了", Json.str(refundLog(id, 0), "content1"));
        assertEquals("送错了", Json.str(refundLog(id, 0), "content2"));
    }

    @Test
    public void theFirstReasonGoesUnlessAnotherIsTappedAndAnUnpaidOrderIsRefused() throws Exception {
        loggedIn();
        String id = placeOrder(NOODLES);
        // As the order list's refund button opens it.
        launch(new Intent(app, RefundActivity.class).putExtra("orderid", id).putExtra("allcost", Json.str(order(id), "allcost")));
        run(10);
        tap("提交申请");
        run(10);
        // An unpaid order's refund is refused in a dialog, and the screen stays open so the user
        // can try again.
        assertEquals("当前订单状态不能进行此操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(top.isFinishing());

        // After payment the same screen accepts the request. With no reason tapped, the first one,
        // 商家未按时送达, is recorded.
        ask("appacoutpay&type=order&orderid=" + id);
        tap("提交申请");
        run(10);
        assertTrue(top.isFinishing());
        assertEquals("退款原因：商家未按时送达", Json.str(refundLog(id, 0), "content1"));
    }

    @Test
    public void theRefundsDetailsWithdrawItAndOfferToAskAgain() throws Exception {
        loggedIn();
        String id = paidOrder();
        launch(new Intent(app, RefundInformationActivity.class).putExtra("orderid", id));
        run(10);
        // No refund has been asked yet, so the details screen only shows a toast saying there is
        // none.
        assertEquals("暂无退款记录", toast());

        // The refund is asked with the server request directly, so the detail screen now offers
        // its details.
        ask("newordercontrol&doname=reback&reason=不想要了&orderid=" + id);
        openDetail(id);
        tap("退款详情");
        run(10);
        assertEquals(RefundInformationActivity.class, top.getClass());
        assertTrue(texts().containsAll(Arrays.asList("退款处理中", Json.str(order(id), "allcost"), "退回账户余额", "申请退款", "退款原因：不想要了")));

        tap("取消退款");
        // The withdrawal confirmation uses the app's own dialog layout, read through tv_notice.
        assertEquals("确定取消退款吗？", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_notice)).getText().toString());
        // Waiting a second stops the OK tap from being counted as a fast double tap after the tap
        // on 取消退款.
        Thread.sleep(1000);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        run(10);
        // A withdrawn refund has is_reback 2. The screen switches to the withdrawn state and
        // offers to ask again.
        assertEquals("2", Json.str(order(id), "is_reback"));
        assertEquals("已取消退款申请", toast());
        assertTrue(texts().containsAll(Arrays.asList("已取消退款", "取消退款", "再次申请")));

        tap("再次申请");
        // Asking again starts the refund screen for the same order; the test only reads the intent
        // and never opens it.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getStringExtra("orderid"));
    }

    @Test
    public void aWithdrawalThatCameTooLateIsToldEachTimeItIsConfirmed() throws Exception {
        loggedIn();
        String id = paidOrder();
        ask("newordercontrol&doname=reback&reason=不想要了&orderid=" + id);
        launch(new Intent(app, RefundInformationActivity.class).putExtra("orderid", id));
        run(10);
        // Withdrawn elsewhere while the screen still offers it: the user confirms, is refused, and confirms again.
        ask("cancelrefund&orderid=" + id);
        tap("取消退款");
        // Each pass resets the toast record first, so the second refusal must raise a new toast
        // rather than leave the first to be read again. The message names the pass that failed.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            Thread.sleep(1000);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
            run(10);
            assertEquals("confirmation " + i, "没有进行中的退款申请", toast());
        }
    }

    /** A photo in the gallery: picking it hands back its address, and the app reads it from there. */
    private void pickPhoto(Activity rating, int number) throws Exception {
        GridView photos = (GridView) rating.findViewById(R.id.gv_imgs);
        // The last cell adds a photo.
        photos.performItemClick(photos.getChildAt(photos.getCount() - 1), photos.getCount() - 1, 0);
        // The add cell asks for content with ACTION_GET_CONTENT, and the test answers in place of
        // a gallery.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Makes a 40x30 PNG and registers it behind a media URI numbered by the caller, so each
        // pick reads its own address.
        Uri photo = Uri.parse("content://media/external/images/media/" + number);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result to the rating screen and idles the main looper, so the photo is in
        // the grid before the next pick.
        shadowOf(rating).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFinishedOrderIsRatedOnceWithStarsTextAndPhotos() throws Exception {
        loggedIn();
        String id = paidOrder();
        // Status 2 marks the order as sent out; the sureorder request then confirms receipt, which
        // is what lets the detail offer rating.
        order(id).addProperty("status", "2");
        ask("newordercontrol&doname=sureorder&orderid=" + id);
        openDetail(id);
        tap("评价");
        run(10);
        Activity rating = top;
        assertEquals(PingActivity.class, rating.getClass());

        // Four stars for the shop; the rider keeps five.
        ((ViewGroup) rating.findViewById(R.id.star_shop)).getChildAt(3).performClick();
        ((TextView) rating.findViewById(R.id.et_content)).setText("面很筋道");
        // Picking two photos and then deleting the first must leave exactly one in the submitted
        // imglist.
        pickPhoto(rating, 1);
        pickPhoto(rating, 2);
        // The first photo is taken out again.
        ((GridView) rating.findViewById(R.id.gv_imgs)).getChildAt(0).findViewById(R.id.img_delete).performClick();
        tap("提交评价");
        run(20);
        assertEquals("评价成功", toast());
        assertTrue(rating.isFinishing());
        // The stored comment holds 4 for the shop, 5 for the rider, the text and one picture.
        JsonObject comment = server.store.find("comments", "orderid", id);
        assertEquals("4", Json.str(comment, "shoppoint"));
        assertEquals("5", Json.str(comment, "pspoint"));
        assertEquals("面很筋道", Json.str(comment, "content"));
        assertEquals(1, comment.getAsJsonArray("imglist").size());

        // The order no longer offers rating; the rating shows among the user's and the shop's.
        openDetail(id);
        assertTrue(texts().contains("再来一单"));
        assertFalse(texts().contains("评价"));
        launch(new Intent(app, MyEvaluateActivity.class));
        run(10);
        assertTrue(texts().contains("面很筋道"));
        // The rating comes first in the shop's comment list from the commentshop request.
        JsonArray shopComments = ask("commentshop&shopid=1").getAsJsonArray("msg");
        assertEquals("面很筋道", Json.str(shopComments.get(0).getAsJsonObject(), "content"));

        // A second rating of the order is refused.
        launch(new Intent(app, PingActivity.class).putExtra("orderid", id));
        tap("提交评价");
        run(10);
        assertEquals("该订单已评价", toast());
        // The refused screen stays open.
        assertFalse(top.isFinishing());
    }
}
