/*
 * Fills a list of cart rows from GoodsBean items, showing each name, a quantity, a price with two
 * decimals, a currency sign, and plus and minus buttons. Theme colors and button drawables come
 * from the "colors" shared preferences when a row view is first inflated. The buttons do no cart
 * arithmetic here; each click posts a Message to the static handler in FramentOrder2 and picks the
 * payload and arg1 code by the item's have_det flag. The list is held by reference and can be
 * swapped with setList.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bravivan.app.R;
import frament.FramentOrder2;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class MarketPupCarAdapter2 extends BaseAdapter {

    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private ContentValues cv;
    private Cursor cursor;
    private List<GoodsBean> listbean;
    private Context context;
    /**
     * Prints costs with at least one integer digit and exactly two decimals, so 5 becomes "5.00"
     * and 3.456 becomes "3.46".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public MarketPupCarAdapter2(Context context, List<GoodsBean> listindex) {
        this.context = context;
        this.listbean = listindex;
        helper = new DBOpenHelper(context);
        // The readable database is opened once here and closed again straight away.
        db = helper.getReadableDatabase();//获取数据库
        db.close();
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setList(List<GoodsBean> list) {
        this.listbean = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itempup_car, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
            // Theme settings are read only when a new row view is inflated; recycled rows keep the
            // colors and drawables they were built with, so a preference change reaches only rows
            // inflated afterwards.
            SharedPreferences sp = context.getSharedPreferences("colors",
                    Context.MODE_PRIVATE);
            String getcolor = sp.getString("color", "#ff6e6e");
            final String map = sp.getString("colorName", "");
            holder.tv_money.setTextColor(Color.parseColor(getcolor));
            MyApp m = (MyApp) context.getApplicationContext();
            holder.tv_money.setText(m.getMoneysign());
            holder.tv3.setTextColor(Color.parseColor(getcolor));
            // "_green" and "_yellow" pick matching plus and minus drawables; any other name keeps
            // the layout's own backgrounds, and only a null name falls back to upbtn and downbtn.
            if (map != null) {
                if (map.equals("_green")) {
                    holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_green);

                } else if (map.equals("_yellow")) {
                    holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
                }
            } else {
                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (Holder) convertView.getTag();//取出ViewHolder对象
        }
        final GoodsBean bean = listbean.get(position);
        String gdname = bean.getname();
        // A name such as "Tea Large," is split at its first space. The comma is cut only when the
        // first comma is the last character, giving "Tea Large" of length 9 with the space at
        // index 3. Characters 0 to 3 are then drawn dark at 16dp and 4 to 9 light at 14dp, and the
        // space itself gets neither span.
        if (gdname.contains(" ") && gdname.contains(",")) {
            int spaceIndex = gdname.indexOf(" ");
            int nameLength = gdname.length();

            int commaNum = gdname.indexOf(",");
            if (commaNum == nameLength - 1) {
                gdname = gdname.substring(0, gdname.indexOf(","));
                nameLength = gdname.length();
            }

            SpannableStringBuilder style = new SpannableStringBuilder(gdname);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, spaceIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), spaceIndex + 1, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(16, true), 0, spaceIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), spaceIndex + 1, nameLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);

        } else {
            holder.tv1.setText(gdname);
        }
        // Items with a ggid show their ggnum as the quantity; items without one show counts.
        if (bean.getGgid() == null) {
            holder.tv2.setText(bean.getcounts());
        }
        if (bean.getGgid() != null) {

            holder.tv2.setText(bean.getGgnum());
        }

        holder.tv3.setText("" + df.format(bean.getcost()));
        // The position is written again as a string tag on every bind, because a recycled view may
        // now show another row; the listeners parse it back and read the current list at click
        // time.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));
        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pos = v.getTag().toString().trim();
                int p = Integer.parseInt(pos);
                GoodsBean bd = listbean.get(p);
                Log.e("bean ------", bd.toString());
                // have_det must not be null. When it is "1" the whole bean is sent with arg1 35;
                // otherwise only the id is sent, with arg1 33.
                if (bd.getHave_det().equals("1")) {
                    Message msg = new Message();
                    msg.obj = bd;
                    msg.arg1 = 35;
                    FramentOrder2.handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = bd.getId();
                    msg.arg1 = 33;
                    FramentOrder2.handler.sendMessage(msg);
                }
            }


        });
        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pos = v.getTag().toString().trim();
                int p = Integer.parseInt(pos);
                GoodsBean bd = listbean.get(p);
                // Mirrors the plus button: "1" sends the bean with arg1 36, otherwise the id with
                // arg1 34.
                if (bd.getHave_det().equals("1")) {
                    Log.e("delbtn==bean ------", bd.toString());
                    Message msg = new Message();
                    msg.arg1 = 36;
                    msg.obj = bd;
                    FramentOrder2.handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = bd.getId();
                    msg.arg1 = 34;
                    FramentOrder2.handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated view.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv_money;
        public ImageView addbtn;
        public ImageView delbtn;

    }
}
