package module.foodsparty.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bravivan.app.AppTestBase;
import com.bravivan.app.R;

import Ixlelor.HttpConn;

import org.junit.Test;

/** The food party page, opened from its home-page entry. */
public class FoodsPartyScreensTest extends AppTestBase {

    @Test
    public void entryShowsThePartyPage() throws Exception {
        home();
        openFromHome("美食派对");
        assertTrue(visibleTexts(top.getWindow().getDecorView()).contains("美食派对"));
        String page = HttpConn.getStr(shadowOf((WebView) top.findViewById(R.id.wb)).getLastLoadedUrl(), null);
        assertTrue(page.contains("每周五晚美食派对"));
    }
}
