/*
 * Feeds a list of category entries in which each entry's type string picks one of four row kinds:
 * a title row, a special image row and two category layouts. getItemViewType maps the string to a
 * number from 0 to 3, and getLayoutId turns that number into a layout. getHolder then builds a
 * ClassifyHolder that looks up the views of that layout, and bindHolder fills them for the entry
 * at a given position. The single and even kinds use the same view lookups and the same binding.
 */
package test1;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.AllSortBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllSortRightAdapter extends RvAdapter<AllSortBean.MsgBean.AlllistBean.SonlistBean> implements View.OnClickListener {
    private static final int CHOOSE = 0;


    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * getLayoutId writes this field when it picks the single or even layout. getItemViewType
     * declares a local variable of the same name and does not read this field.
     */
    private String type = "";
    private Intent intent = new Intent();

    private String attr1 = "";
    private String attr2 = "";
    private String opentype = "";
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();

    private DecimalFormat df = new DecimalFormat("#0.00");
    public AllSortRightAdapter(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> list, RvListener l,String opentype) {
        super(context, list, l,opentype);
        mContext = context;
        this.opentype = opentype;
    }

    @Override
    protected int getLayoutId(int viewType) {
        int id;
        // Any value outside 0 to 3 gets a fifth layout, but getItemViewType in this class only
        // returns 0 to 3.
        switch (viewType) {
            case 0:
                id = R.layout.item_title;
                break;
            case 1:
                id = R.layout.item_special;
                break;
            case 2:
                type = "single";
                id = R.layout.item_all_sort_right;
                break;
            case 3:
                type = "even";
                id = R.layout.item_even_classify_detail;
                break;

            default:
                id = R.layout.item_single_classify_detail;
        }

        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // 确定其类型
        String type = list.get(position).getType();
        int flag;
        // Switching on a String calls its hashCode, so a null type throws a NullPointerException
        // here. Any unlisted string falls back to 0, so an entry typed "banner" would be drawn as
        // a title row.
        switch (type) {
            case "title":
                flag = 0;
                break;
            case "special":
                flag = 1;
                break;
            case "single":
                flag = 2;
                break;
            case "even":
                flag = 3;
                break;
            default:
                flag = 0;

        }
        return flag;
    }

    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the views of one row. The constructor fetches only the views that match its kind, so a
     * holder's fields are set only for the kind it was built with.
     */
    public class ClassifyHolder extends RvHolder<AllSortBean.MsgBean.AlllistBean.SonlistBean> implements View.OnClickListener {

        private ImageView iconImv;
        private TextView nameTv;
        private TextView introduceTv;
        private LinearLayout llgochannel;
        private int showwidth = 0;
        private TextView tvTitle;
        private ImageView specialImv;
        private AllSortBean.MsgBean.AlllistBean.SonlistBean sortBean = new AllSortBean.MsgBean.AlllistBean.SonlistBean();


        public ClassifyHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            // Kind 0 needs the title and the channel link, and kind 1 needs only the image. Kinds
            // 2 and 3 share initView, so both of those layouts must define img_sort,
            // tv_classification and tv_sort_num.
            switch (viewType) {
                case 0:
                    tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    llgochannel = (LinearLayout) itemView.findViewById(R.id.ll_go_channel);
                    break;
                case 2:
                    initView();
                    break;
                case 1:
                    specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
                    break;
                case 3:
                    initView();
                    break;
            }
        }


        @Override
        public void bindHolder(AllSortBean.MsgBean.AlllistBean.SonlistBean sortBean, int position) {
            // The kind is worked out again from the position rather than taken from the holder. It
            // matches the views fetched in the constructor only while the type of the entry at
            // that position is unchanged.
            int viewType = AllSortRightAdapter.this.getItemViewType(position);
            this.sortBean = sortBean;
            switch (viewType) {
                case 2:
                    initData(sortBean);
                    break;
                case 1:
                    // Special rows bind no data, so the image keeps what the layout sets.
                    break;
                case 3:
                    initData(sortBean);
                    break;
                case 0:
                    tvTitle.setText(sortBean.getName());
                    // The channel link is made visible each time a title row is bound.
                    llgochannel.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public void onClick(View view) {
            view.getId();
        }


        private void initView() {
            iconImv = (ImageView) itemView.findViewById(R.id.img_sort);
            nameTv = (TextView) itemView.findViewById(R.id.tv_classification);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_sort_num);

            initColor();
        }


        private void initColor() {
        }

        private void initData(AllSortBean.MsgBean.AlllistBean.SonlistBean bean) {
            nameTv.setText(bean.getName());
            // Glide shows the defaultshop drawable while the image loads and again if the load
            // fails. It then fades the fetched image in, scaled to fit inside the icon.
            Glide.with(mContext)
                    .load(bean.getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .into(iconImv);
            introduceTv.setText(bean.getShopcount());
        }

    }
}
