package module.nationshop.activity;

import static org.junit.Assert.assertFalse;

import com.bravivan.app.AppTestBase;

import java.util.List;

import org.junit.Test;

/** The nationwide specialties channel: its goods by category. */
public class NationShopScreensTest extends AppTestBase {

    private List<String> shown() {
        return visibleTexts(top.getWindow().getDecorView());
    }

    @Test
    public void channelListsItsGoodsByCategory() throws Exception {
        home();
        openFromHome("全国特产");
        assertShown("茶叶", "零食", "西湖龙井", "普洱茶饼");
        tap(top.getWindow().getDecorView(), "零食");
        run(10);
        assertShown("手撕牛肉干");
        assertFalse(shown().contains("西湖龙井"));
    }
}
