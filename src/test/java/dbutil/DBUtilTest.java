package dbutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bean.CartGoodBean;

/** The cart table that the shop screens keep their chosen goods in. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    private static CartGoodBean good(String shopId, String goodId, String price, int count) {
        CartGoodBean bean = new CartGoodBean();
        bean.setShopId(shopId);
        bean.setGoodId(goodId);
        bean.setFormatId("0");
        bean.setName("good" + goodId);
        bean.setPrice(price);
        bean.setCount(count);
        return bean;
    }

    @Test
    public void cartKeepsCountsAndTotalsPerShop() {
        Context context = RuntimeEnvironment.getApplication();
        DBUtil.insertData(context, good("1", "11", "12.5", 2));
        DBUtil.insertData(context, good("1", "12", "3", 1));
        DBUtil.insertData(context, good("2", "21", "8", 1));
        assertEquals(3, DBUtil.queryShopCount(context, "1"));
        assertEquals(28.0, DBUtil.queryShopPrice(context, "1"), 0.001);

        DBUtil.updateCountData(context, 4, "12", "3");
        assertEquals(37.0, DBUtil.queryShopPrice(context, "1"), 0.001);

        DBUtil.deleteDataFormShopId(context, "1");
        assertEquals(0, DBUtil.queryShopCount(context, "1"));
        assertEquals(1, DBUtil.queryAllData(context).size());
    }
}
