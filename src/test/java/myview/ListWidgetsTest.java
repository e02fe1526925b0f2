package myview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list rules that the shop and order lists rest on: paging at the end, tags wrapping into rows. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layout(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void loadMoreFiresOnceAtTheEndUntilCompleted() {
        PullLoadMoreRecyclerView list = new PullLoadMoreRecyclerView(activity);
        list.setLinearLayout();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        final int[] loads = {0};
        list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
                loads[0]++;
            }

            public void onScrollChanged(int distance) {
            }

            public void onScrollState(int state) {
            }
        });
        layout(list, 100, 200);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getChildAt(0);
        RecyclerView rows = (RecyclerView) refresh.getChildAt(refresh.getChildCount() - 1);

        rows.scrollBy(0, 300);
        assertEquals("not at the end yet", 0, loads[0]);
        rows.scrollBy(0, 5000);
        rows.scrollBy(0, 10);
        assertEquals("once at the end, not again while loading", 1, loads[0]);

        list.setPullLoadMoreCompleted();
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100);
        assertEquals("again once the page came", 2, loads[0]);
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRows() {
        XCFlowLayout flow = new XCFlowLayout(activity);
        for (int i = 0; i < 5; i++) {
            TextView tag = new TextView(activity);
            tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
            flow.addView(tag);
        }
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals("three rows of 20", 60, flow.getMeasuredHeight());
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals("the third tag starts the second row", 0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
        assertEquals(40, flow.getChildAt(4).getTop());
    }
}
