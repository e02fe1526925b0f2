package module.lifechannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import server.Json;

/** A life good's own checkout, as its goods page opens it for one piece. */
public class LifeCartScreensTest extends AppTestBase {

    @Test
    public void lifeGoodIsPricedAndOrderedThenPaid() throws Exception {
        // The shop takes orders in its hours.
        at(12);
        loggedIn();
        launch(new Intent(app, LifeChannelcartActivity.class).putExtra("goodsid", "401").putExtra("shopid", "4")
                .putExtra("shopname", "丽人美发"));
        run(20);
        assertTrue(visibleTexts(top.getWindow().getDecorView()).containsAll(List.of("洗剪吹套餐", "×1", "¥48.00")));
        top.findViewById(R.id.tv_submit).performClick();
        run(20);
        assertEquals(PayBalanceAcivity.class, top.getClass());
        JsonObject order = server.store.find("orders", "id", top.getIntent().getStringExtra("orderid"));
        assertEquals("4", Json.str(order, "shopid"));
        assertEquals("洗剪吹套餐", Json.str(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "goodsname"));
        assertEquals("48.00", Json.str(order, "allcost"));
        run(10);
        assertEquals("48.00", ((TextView) top.findViewById(R.id.tv_cost)).getText().toString());
    }
}
