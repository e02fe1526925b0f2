package module.lifechannel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.R;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The life channel: its shops, a shop's page with its goods and photos, and a goods' page. */
public class LifeChannelScreensTest extends AppTestBase {

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    /** From the home page's life channel entry to its beauty shop's page. */
    private void openShop() throws Exception {
        home();
        openFromHome("休闲生活");
        assertTrue(scrollToText(first(top.findViewById(R.id.rclv_shop), RecyclerView.class), "丽人美发"));
        tap(top.getWindow().getDecorView(), "丽人美发");
        runUntil(LifeChannelShopActivity.class);
        assertShown("营业时间：09:00-21:00");
    }

    @Test
    public void shopPageShowsItsGoodsAndPhotos() throws Exception {
        openShop();
        assertShown("021-60000004", "洗剪吹套餐", "染发套餐", "头皮护理");
        top.findViewById(R.id.ll_showimg).performClick();
        runUntil(LifeChannelseneActivity.class);
        assertShown("店面(2)", "环境(1)");
    }

    @Test
    public void shopWithoutPhotosSaysSo() throws Exception {
        server.store.find("shops", "id", "4").add("reals", new JsonArray());
        openShop();
        top.findViewById(R.id.ll_showimg).performClick();
        run(2);
        assertEquals("商家暂无图片展示", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsPageShowsTheGoodsAndItsComments() throws Exception {
        openShop();
        tap(top.getWindow().getDecorView(), "洗剪吹套餐");
        runUntil(LifeChannelgoodsActivity.class);
        assertShown("洗剪吹套餐", "资深发型师 洗剪吹", "门市价￥88", "丽人美发");
        // Down at the end of the page, the goods' comment, tagged with the goods' name.
        first(top.getWindow().getDecorView(), ScrollView.class).fullScroll(View.FOCUS_DOWN);
        run(1);
        assertShown("剪得很满意", "洗剪吹套餐");
    }
}
