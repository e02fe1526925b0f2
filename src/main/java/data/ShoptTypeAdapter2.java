/*
 * Binds shop category entries to item_shoptype2 rows and marks each entry whose isselected flag is
 * set, so several rows can show as selected. A selected row takes its text color from the "color"
 * value in the "colors" preferences and its background drawable from "colorName". Unselected rows
 * use fixed gray and normal colors. A non-empty zclogo is loaded with Glide, and an empty one
 * hides the icon.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class ShoptTypeAdapter2 extends BaseAdapter {


    Context context;
    List<ShoptypeBean> typeList;

    LayoutInflater layoutInflater;
    private MyApp myApp;
    private String colorname;

    /**
     * The application context must be a MyApp or the cast throws. layoutInflater is created here,
     * but getView calls LayoutInflater.from itself.
     */
    public ShoptTypeAdapter2(Context context, List<ShoptypeBean> mtype) {
        this.context = context;
        this.myApp = (MyApp)context.getApplicationContext();
        this.typeList = mtype;
        layoutInflater = layoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so the three child views are looked up on
        // every bind. Both branches below set text color and backgrounds, so a reused row keeps no
        // earlier selection look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoptype2, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imv_special);
        LinearLayout llay_special = (LinearLayout) convertView.findViewById(R.id.llay_special);
        TextView titleTV = (TextView) convertView.findViewById(R.id.areaname);
        if(typeList.get(position).getIsselected()){
            // The color falls back to "#ff6e6e" when unset, and Color.parseColor throws
            // IllegalArgumentException on a malformed stored value. "_green" and "_yellow" pick
            // matching drawables; any other name, including the empty default, gets selectoron.
            SharedPreferences sp= context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            String color = sp.getString("color", "#ff6e6e");
            colorname= sp.getString("colorName", "");
            titleTV.setTextColor(Color.parseColor(color));
            if(colorname!=null) {
                if (colorname.equals("_green")) {
                    convertView.setBackgroundResource(R.drawable.selectoron_green);
                } else if (colorname.equals("_yellow")) {
                    convertView.setBackgroundResource(R.drawable.selectoron_yellow);
                }else {
                    convertView.setBackgroundResource(R.drawable.selectoron);
                }
            }else{
                convertView.setBackgroundResource(R.drawable.selectoron);
            }
            titleTV.setBackgroundColor(context.getResources().getColor(R.color.white));
            llay_special.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            titleTV.setTextColor(context.getResources().getColor(R.color.gray));
            convertView.setBackgroundResource(R.drawable.selector);
            titleTV.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
            llay_special.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
        }
        titleTV.setText(typeList.get(position).getname());


        // A null logo throws NullPointerException here. An empty one hides the icon; otherwise
        // main_waimai shows while loading and on error.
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


        return convertView;
    }


}
