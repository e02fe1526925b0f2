/*
 * Binds a list of NSGoodBean goods to RecyclerView rows built from the item_even_classify_detail
 * layout. Each Holder looks up the row views once, and onBindViewHolder fills them from the bean
 * at that position. It takes the currency sign from MyApp and loads the rounded product image with
 * Glide. setData swaps the whole list and redraws every row. Taps go to the OnAddClickListener
 * given through setmOnCollectListener, which must be set before any row is tapped because the
 * click handler calls it without a null check.
 */
package module.nationshop.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import module.nationshop.bean.NSGoodBean;

import myapp.MyApp;

import util.GlideRoundTransform;

/**
 * 单品二级分类
 */
public class NationShopGoodsAdapter extends RecyclerView.Adapter<NationShopGoodsAdapter.Holder> {
    private Intent intent = new Intent();
    private Context context;
    private MyApp myApp;
    private List<NSGoodBean> list;
    private String color = "";
    private OnAddClickListener mOnCollectListener;  //点击事件回调

    private int mselect = 0;

    public NationShopGoodsAdapter(Context context, List<NSGoodBean> list, MyApp myApp, String color) {
        super();
        this.context = context;
        this.list = list;
        this.myApp = myApp;
        this.color = color;
    }

    public void setmOnCollectListener(OnAddClickListener mOnAddListener) {
        this.mOnCollectListener = mOnAddListener;
    }

    /**
     * Replaces the list reference and redraws every row. Passing null shows an empty list, since
     * getItemCount counts a null list as zero rows.
     */
    public void setData(List<NSGoodBean> newData, String flag) {
        list = newData;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给RecyclerView Item 绑定布局并创建ViewHolder
        // 参数：parent该ViewHolder所属的RecyclerView ; viewType通过getItemViewType()返回的ViewHolder类型。
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_even_classify_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // 将item布局内View的内容和数据比切绑定
        // 参数： holder 该Item对应的ViewHolder
        //       position Item在数据源的位置（相对位置）
        holder.tv_discount.setVisibility(View.GONE);
        holder.llay_cart.setVisibility(View.GONE);
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_pricesign.setText(myApp.getMoneysign());
        holder.tv_cost_price.setText(list.get(position).getCost());
        // The sold text is the sold string, then the sell count, then the unit attribute, or
        // nothing when the attribute is null.
        holder.tv_sale.setText(context.getString(R.string.sold) + list.get(position).getSellcount() + (list.get(position).getGoodattr() != null ? list.get(position).getGoodattr() : ""));
        // A non-empty attribute becomes a unit suffix, so kg gives /kg. Null or empty clears the
        // text, so a recycled row does not keep an old unit.
        if (list.get(position).getGoodattr() != null && !list.get(position).getGoodattr().equals("")) {
            holder.tv_unit.setText("/" + list.get(position).getGoodattr());
        } else {
            holder.tv_unit.setText("");
        }
        // Only a count string equal to 0 marks the item sold out, and getCount must not return
        // null here.
        if (list.get(position).getCount().equals("0")) {
            holder.tv_sold_out.setVisibility(View.VISIBLE);
        } else {
            holder.tv_sold_out.setVisibility(View.GONE);
        }
        // Glide shows defaultshop while loading and on failure, then center-crops the image and
        // rounds it with GlideRoundTransform.
        Glide.with(context).load(list.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .transform(new CenterCrop(context), new GlideRoundTransform(context))
                .crossFade()
                .into(holder.imv_icon);
        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCollectListener.onItemClick(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // 获取数据的数量
        return list != null ? list.size() : 0;
    }

    /**
     * Ids equal positions, so an item's id changes when the list is reordered or replaced.
     */
    @Override
    public long getItemId(int position) {
        //获取数据的position
        return position;
    }

    /**
     * Holds the row views, looked up once when the row is created so that binding doesn't search
     * the layout again. The cost price is read into the view with id tv_price.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView tv_discount;
        private TextView tv_name;
        private TextView tv_sale;
        private ImageView imv_icon;
        private LinearLayout llay_cart;
        private TextView tv_unit;
        private TextView tv_pricesign;
        private TextView tv_cost_price;
        private TextView tv_sold_out;

        public Holder(View itemView) {
            super(itemView);
            tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sale = (TextView) itemView.findViewById(R.id.tv_sale);
            imv_icon = (ImageView) itemView.findViewById(R.id.imv_icon);
            llay_cart = (LinearLayout) itemView.findViewById(R.id.llay_cart);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_pricesign = (TextView) itemView.findViewById(R.id.tv_pricesign);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_cost_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_sold_out = (TextView) itemView.findViewById(R.id.tv_sold_out);
        }
    }


    /**
     * Receives the tapped row view and its position in the list.
     */
    public interface OnAddClickListener {
        public abstract void onItemClick(View view, int position);
    }
}
