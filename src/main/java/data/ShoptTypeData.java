/*
 * Binds shop category entries to item_shoptype rows and highlights the one whose index equals
 * selectid. The selection lives in this adapter: it starts from the constructor's position,
 * setSelectedPosition changes it and redraws, and Getselectid reads it back. The highlighted row
 * shows a left strip and text in the theme color from the "colors" preferences on white
 * backgrounds, while other rows use normal colors. Each row also has an optional Glide-loaded logo
 * and a count badge shown only when the count is above zero.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.BadgeView;

public class ShoptTypeData extends BaseAdapter {
    Context context;

    List<ShoptypeBean> typeList;

    LayoutInflater layoutInflater;
    private ListView mListView;
    int selectid;
    MyApp myApp;

    public ShoptTypeData(List<ShoptypeBean> typeList, Context context,
                         ListView mtypeList, int position) {
        super();
        this.myApp = (MyApp) context.getApplicationContext();
        this.context = context;
        this.typeList = typeList;
        this.mListView = mtypeList;
        // selectid is a list index. A value outside 0 to count-1 highlights no row.
        this.selectid = position;
    }


    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so callers must read
        // entries from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, which moves the highlight from the old index
     * to the new one.
     */
    public void setSelectedPosition(int position) {
        this.selectid = position;
        notifyDataSetChanged();
    }

    public int Getselectid() {
        return selectid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No holder is kept, so all six child views are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoptype, null);
        }
        View leftview = convertView.findViewById(R.id.left);
        TextView titleTV = (TextView) convertView.findViewById(R.id.areaname);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imv_special);
        LinearLayout lContentLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout7);
        LinearLayout llay_special = (LinearLayout) convertView.findViewById(R.id.llay_special);
        BadgeView order_num111 = (BadgeView) convertView.findViewById(R.id.order_num111);
        if (selectid == position) {
            leftview.setVisibility(View.VISIBLE);
            // color defaults to "#ff6e6e" and colors both the text and the left strip, and a
            // malformed value makes Color.parseColor throw. colorName "_green" or "_yellow" picks
            // a matching drawable, and anything else gets selectoron.
            SharedPreferences sp= context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            String color = sp.getString("color", "#ff6e6e");
            String colorValue = sp.getString("colorName", "");
            titleTV.setTextColor(Color.parseColor(color));
            leftview.setBackgroundColor(Color.parseColor(color));
            if(colorValue!=null) {
                if (colorValue.equals("_green")) {
                    convertView.setBackgroundResource(R.drawable.selectoron_green);
                } else if (colorValue.equals("_yellow")) {
                    convertView.setBackgroundResource(R.drawable.selectoron_yellow);
                }else {
                    convertView.setBackgroundResource(R.drawable.selectoron);
                }
            }else{
                convertView.setBackgroundResource(R.drawable.selectoron);
            }
            titleTV.setBackgroundColor(context.getResources().getColor(R.color.white));
            llay_special.setBackgroundColor(context.getResources().getColor(R.color.white));
            lContentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            titleTV.setTextColor(context.getResources().getColor(R.color.normalbk2));
            titleTV.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            llay_special.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            lContentLayout.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            // A plain color replaces any selected drawable left on a recycled row, and hiding the
            // strip removes the rest of the highlight.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            leftview.setVisibility(View.GONE);
        }
        ShoptypeBean shopBean = typeList.get(position);
        // A null logo throws NullPointerException at equals, and an empty one hides the icon.
        if (typeList.get(position).getZclogo().equals("")) {
            imageView.setVisibility(View.GONE);


        } else {
            Glide.with(context).load(typeList.get(position).getZclogo())
                    .placeholder(R.drawable.main_waimai)
                    .error(R.drawable.main_waimai)
                    .fitCenter()
                    .crossFade()
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        titleTV.setText(shopBean.getname());

        // The badge text is set before the checks, so it holds the raw count even when hidden. A
        // null count hides the badge, and a non-numeric one makes Integer.valueOf throw
        // NumberFormatException. Only values above zero show it: "0" hides the badge and "3" shows
        // it.
        order_num111.setText(shopBean.getNum());
        Log.i("bb.getNum()",""+shopBean.getNum());
        if(shopBean.getNum()!=null){
            if(Integer.valueOf(shopBean.getNum())>0) {
                order_num111.setVisibility(View.VISIBLE);
            }else{
                order_num111.setVisibility(View.GONE);
            }
        }else{
            order_num111.setVisibility(View.GONE);
        }
        return convertView;
    }
}
