/*
 * Drives a RecyclerView-style list of shop categories, where each item is drawn either as a
 * left-side vertical entry or as a top tab, depending on its type string. The adapter keeps one
 * selected position. setCheckedPosition stores it, posts an EventBus message and rebinds every
 * row, so the selected row gets the accent color and the others get grey. Left rows also show a
 * badge with a per-category count read from DBUtil. The theme suffix, copied from
 * ShopGoodListActivity.colorName at construction, picks the badge and tab background drawables.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopLeftBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import dbutil.DBUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import util.DensityUtil;
import util.EventCartMessage;

/**
 * 商品分类adapter
 */

public class GoodClassificationAdapter extends RvAdapter<ShopLeftBean> {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setCheckedPosition is called.
     */
    private int checkedPosition;
    /**
     * Accent color, replaced by the constructor argument; it goes through Color.parseColor in
     * bindHolder, so it must be a parseable string such as "#ff6e6e".
     */
    private String color = "#ff6e6e";
    private Context context;
    /**
     * Theme suffix, compared against "_green" and "_yellow" to pick drawables.
     */
    private String colorName = "";

    public GoodClassificationAdapter(Context context, String color, List<ShopLeftBean> list, RvListener listener, String type) {
        super(context, list, listener, type);
        this.color = color;
        // Read once here, so later changes to the static field do not reach this adapter.
        colorName = ShopGoodListActivity.colorName;
        this.context = context;
    }

    /**
     * Posts the EventBus message before the redraw; notifyDataSetChanged rebinds every row, so
     * both the old and the new selected rows update.
     */
    public void setCheckedPosition(int position) {
        Log.e("点击左边列表的条目", position + "     条目");
        EventBus.getDefault().post(new EventCartMessage("店铺点击左边条目"));
        this.checkedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Maps type "left" to 0 and "top" to 1; any other string keeps the initial 0 and renders as a
     * left row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (list.get(position).getType()) {
            case "left":
                viewType = 0;
                break;
            case "top":
                viewType = 1;
                break;
        }
        return viewType;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        // One holder class serves both view types and looks up only the views present in that
        // type's layout.
        return new SortHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Fallback layout, used only for a viewType other than 0 or 1, which getItemViewType does
        // not return.
        int layoutId = R.layout.item_single_classify_detail;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_good_left_classification;
                break;
            case 1:
                layoutId = R.layout.item_good_top_classification;
                break;
        }
        return layoutId;
    }


    /**
     * For viewType 1 only classificationTv is looked up and the other views stay null, so
     * bindHolder must branch on the same type mapping.
     */
    private class SortHolder extends RvHolder<ShopLeftBean> {
        private ImageView classificationImv;
        private TextView classificationTv;
        private View selectView;
        private TextView lansum;
        private View mView;

        SortHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            switch (viewType) {
                case 0:
                    mView = itemView;
                    classificationImv = (ImageView) itemView.findViewById(R.id.imv_classification);
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    selectView = itemView.findViewById(R.id.view_select);
                    lansum = (TextView) itemView.findViewById(R.id.lansum);
                    break;
                case 1:
                    classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
                    break;
            }
        }

        @Override
        public void bindHolder(ShopLeftBean bean, int position) {
            // Re-derives the type from the position with the same "left"/"top" mapping used when
            // the holder was created.
            switch (GoodClassificationAdapter.this.getItemViewType(position)) {
                case 0:
                    // An empty image URL hides the icon; otherwise the icon is loaded at a 15dp
                    // square, with the default shop drawable as both placeholder and error image.
                    if (!"".equals(bean.getImg())) {
                        Glide.with(context).load(bean.getImg()).placeholder(R.drawable.defaultshop)
                                .error(R.drawable.defaultshop).fitCenter()
                                .crossFade().override(DensityUtil.dp(context, 15f), DensityUtil.dp(context, 15f))
                                .into(classificationImv);
                        classificationImv.setVisibility(View.VISIBLE);
                    } else {
                        classificationImv.setVisibility(View.GONE);
                    }
                    classificationTv.setText(bean.getName());
                    // Only the green and yellow themes replace the badge background; any other
                    // theme keeps the layout's own background.
                    if (colorName.equals("_green")) {
                        lansum.setBackgroundResource(R.drawable.lineguige02_green);
                    } else if (colorName.equals("_yellow")) {
                        lansum.setBackgroundResource(R.drawable.lineguige02_yellow);
                    }

                    // Looks up the count for this category's child list and id; for example, 3
                    // shows a "3" badge and 0 hides it.
                    int count = DBUtil.queryGoodByCatCount(mContext, bean.getChidlistcat(), bean.getId());
                    if (count > 0) {
                        lansum.setVisibility(View.VISIBLE);
                        lansum.setText("" + count);
                    } else {
                        lansum.setVisibility(View.GONE);
                    }
                    Log.e("childlist", count + "xxx");
                    // Both branches set the background, the text color and the indicator's
                    // visibility, so a recycled row never keeps a stale highlight.
                    if (position == checkedPosition) {
                        mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        classificationTv.setTextColor(Color.parseColor(color));
                        selectView.setBackgroundColor(Color.parseColor(color));
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        mView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        selectView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    classificationTv.setText(bean.getName());

                    // The selected tab gets accent text plus an outline drawable matching the
                    // theme, with red when colorName is null or unrecognised; unselected tabs get
                    // dark text and a gray outline.
                    if (position == checkedPosition) {
                        classificationTv.setTextColor(Color.parseColor(color));
                        if (colorName != null) {
                            if (colorName.equals("_green")) {
                                classificationTv.setBackgroundResource(R.drawable.linezhigreen);
                            } else if (colorName.equals("_yellow")) {
                                classificationTv.setBackgroundResource(R.drawable.linezhiorange);
                            } else {
                                classificationTv.setBackgroundResource(R.drawable.linezhired);
                            }
                        } else {
                            classificationTv.setBackgroundResource(R.drawable.linezhired);
                        }
                    } else {
                        classificationTv.setTextColor(Color.parseColor("#1e1d1d"));
                        classificationTv.setBackgroundResource(R.drawable.linezhigray);
                    }
                    break;
            }
        }
    }
}
