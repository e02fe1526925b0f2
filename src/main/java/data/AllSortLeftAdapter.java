package data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AllSortBean;

import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import java.util.List;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

/**
 * Adapts category items for a list built on RvAdapter, with two row kinds chosen by each item's
 * type string. getItemViewType maps "left" to 0 and "top" to 1, getLayoutId picks the layout for
 * that view type, and SortHolder looks up that layout's views and fills them in bindHolder. Type-0
 * rows show a name and a shop count, and the row whose position equals checkedPosition is drawn in
 * the configured highlight color. setCheckedPosition moves that highlight and redraws the list.
 */
public class AllSortLeftAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean> {
    private String color = "#ff6e6e";
    /**
     * Index of the highlighted left row. It starts at 0, so the first row is highlighted until
     * setCheckedPosition is called.
     */
    private int checkedPosition;
    private String colorName="";
    private Context context;
    public AllSortLeftAdapter(Context context, String color,  List<AllSortBean.MsgBean.AlllistBean> list, RvListener listener, String type) {
        super(context, list, listener, type);
        // color must be a string that Color.parseColor accepts, such as the default "#ff6e6e". It
        // is parsed only when the checked row binds, so an invalid value throws there and not in
        // this constructor.
        this.color = color;
        colorName = ShopGoodListActivity.colorName;
        this.context = context;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Rebinding every row lets the previously checked row lose its highlight as well as the
        // new one gaining it.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // A type other than "left" or "top" keeps type 0 and is laid out as a left row. A null
        // type throws, because switching on a null String fails.
        switch (list.get(position).getType()) {
            case "left":
                type = 0;
                break;
            case "top":
                type = 1;
                break;
        }
        return type;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new SortHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_all_sort_left;
                break;
            case 1:
                layoutId = R.layout.item_good_top_classification;
                break;
            // getItemViewType in this adapter returns only 0 or 1, so this layout is used only for
            // a view type that comes from somewhere else.
            default:
                layoutId = R.layout.item_single_classify_detail;
                break;
        }
        return layoutId;
    }

    private class SortHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean> {
        private TextView classificationTv;
        private TextView lansum;
        private LinearLayout layidtest;
        private ImageView classificationImv;
        private View selectView;
        private View mView;
        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            // Type-1 holders look up only the name view. lansum, layidtest and mView stay null for
            // them, so only type-0 binding may use those fields.
            switch (type) {
                case 0:
                    mView = itemView;
                    layidtest=(LinearLayout)itemView.findViewById(R.id.layid_test);
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    lansum = (TextView) itemView.findViewById(R.id.tv_sort_num);
                    break;
                case 1:
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    break;
            }
        }

        @Override
        public void bindHolder(AllSortBean.MsgBean.AlllistBean bean, int position) {
            // The type is recomputed from the position, so binding follows the item that is at
            // that position now.
            int type = AllSortLeftAdapter.this.getItemViewType(position);
            switch (type) {
                case 0:
                    classificationTv.setText(bean.getName());
                    lansum.setText(bean.getShopcount());
                    layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // Holders are reused, so both branches set the text colors, the count badge
                    // and the background. Setting only the checked style would leave a recycled
                    // row highlighted. For example, with checkedPosition 2, row 2 gets the
                    // configured color and the normalbk background, and every other left row gets
                    // gray text on white.
                    if (position == checkedPosition) {
                        classificationTv.setTextColor(Color.parseColor(color));
                        lansum.setTextColor(Color.parseColor(color));
                        lansum.setBackgroundResource(R.drawable.line_sort_num_bgwhite);
                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
                    } else {
                        classificationTv.setTextColor(Color.parseColor("#666666"));
                        lansum.setTextColor(Color.parseColor("#999999"));
                        lansum.setBackgroundResource(R.drawable.line_sort_num_bggray);
                        layidtest.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }

                    break;
                case 1:
                    classificationTv.setText(bean.getName());
                    break;
            }
        }
    }
}
