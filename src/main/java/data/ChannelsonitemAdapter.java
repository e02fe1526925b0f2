/*
 * Backs the horizontal recommended-goods strip of a shop card, each row showing one Recomgoodslist
 * item's image, name, money sign and cost. getView inflates item_channel_son_item only when no
 * recycled view is passed in, caches its four child views in a ViewHolder stored as the view's
 * tag, and refills them on every call.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import util.GlideRoundTransform;

public class ChannelsonitemAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2;
    private MyApp myApp;
    private DecimalFormat df = new DecimalFormat("#0.00");

    public ChannelsonitemAdapter(Context mContext, List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data, MyApp myApp) {
        this.mContext = mContext;
        this.data_2 = data;
        this.myApp=myApp;
    }

    public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2) {
        this.data_2 = data_2;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the strip renders no rows.
        return data_2 != null ? data_2.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views carry their ViewHolder in the tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_son_item, parent, false);
            holder.addImv = (ImageView) convertView.findViewById(R.id.img_food);
            holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mon_sign=(TextView) convertView.findViewById(R.id.tv_mon_sign);
            holder.tv_cost=(TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // Unlike the shop image, the goods image URL is loaded as stored and not resized;
            // defaultshop covers loading and errors.
            Glide.with(mContext)
                    .load(data_2.get(position).getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .crossFade()
                    .into(holder.addImv);
            holder.tv_name.setText(data_2.get(position).getName());
            holder.tv_mon_sign.setText(myApp.getMoneysign());
            // cost is shown exactly as returned, with no number formatting applied.
            holder.tv_cost.setText(data_2.get(position).getCost());
            return convertView;
        }

    class ViewHolder {
        private ImageView addImv;
        private TextView tv_name;
        private TextView tv_mon_sign;
        private TextView tv_cost;
    }
}
