/*
 * Shows up to six recommended goods as rows with an image, a name, a currency sign, a cost and a
 * sold count. getView inflates the row layout only when no recycled view is passed in, keeps the
 * child views in a ViewHolder stored as the row's tag, and fills them from the entry at that
 * position. setData swaps in a new list and redraws.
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

public class SearchsonitemAdapter extends BaseAdapter {
    private List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist>data_2;
    private Context mContext;
    private MyApp myApp;
    private DecimalFormat df = new DecimalFormat("#0.00");


    public SearchsonitemAdapter(Context mContext, List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2,MyApp myApp) {
        this.mContext = mContext;
        this.data_2 = data_2;
        this.myApp = myApp;
    }
    /**
     * Replaces the list reference and redraws. A null list is allowed here because getCount then
     * reports zero rows.
     */
    public void setData(List<ShopListBean.MsgBean.ShoplistBean.Recomgoodslist> data_2){
        this.data_2 = data_2;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list gives 0 rows. Lists of up to six entries show in full, and longer lists are
        // capped at six: 3 entries give 3 rows, 10 entries give 6.
        return null !=data_2?(data_2.size() >= 7 ? 6 : data_2.size()):0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
          // Inflating with attachToRoot false lets the parent's layout params apply while the
          // ListView still adds the row itself.
          if (convertView == null){
              viewHolder = new ViewHolder();
              convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_son_item,parent,false);
              viewHolder.addImv = (ImageView) convertView.findViewById(R.id.img_food);
              viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
              viewHolder.tv_mon_sign = (TextView) convertView.findViewById(R.id.tv_mon_sign);
              viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
              viewHolder.tv_xiaoliang = (TextView) convertView.findViewById(R.id.tv_xiaoliang);
              convertView.setTag(viewHolder);
          }else {
              // A recycled row reuses the holder saved in its tag, so no findViewById calls
              // repeat.
              viewHolder = (ViewHolder) convertView.getTag();
          }
          /* 菜品图片*/
             Glide.with(mContext).load(data_2.get(position).getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext))
                    .crossFade()
                    .into(viewHolder.addImv);
            /*菜品名称*/
             viewHolder.tv_name.setText(data_2.get(position).getName());
             /*菜品货币符号*/
             viewHolder.tv_mon_sign.setText(myApp.getMoneysign());
             /*菜品价格*/
             viewHolder.tv_cost.setText(data_2.get(position).getCost());
            /*销量*/
              viewHolder.tv_xiaoliang.setText(mContext.getString(R.string.sold)+data_2.get(position).getSellcount());
         return convertView;
    }
    /**
     * Holds the row's child views so rebinding a recycled row skips the lookups.
     */
    class ViewHolder{
        //商品图片
        private ImageView addImv;
        //商品名称
        private TextView tv_name;
        //商品货币符号
        private TextView tv_mon_sign;
        //价格
        private TextView tv_cost;
        //销量
        private TextView tv_xiaoliang;
    }
}
