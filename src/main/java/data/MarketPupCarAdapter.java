/*
 * Drives a cart-style list of GoodsBean rows, each with a two-tone name, a count, a price after
 * the app's money sign, and plus/minus buttons. The buttons do not change data here: each click
 * sends a Message to the Handler passed in. In that message, arg1 tells the receiver which button
 * was pressed and whether getHave_det() is "1", and obj carries either the whole bean or just its
 * id. Theme colour and button drawables come from the "colors" SharedPreferences and are applied
 * only when a row is first inflated.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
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

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class MarketPupCarAdapter extends BaseAdapter {
    private Context c;
    private List<GoodsBean> listbean;
    Handler handler;
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    private ContentValues cv;
    private Cursor cursor;
    /**
     * Prices always show two decimals; for example, 3.5 formats as "3.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    public MarketPupCarAdapter(Context c, List<GoodsBean> listbean,
                               Handler handler) {
        this.c = c;
        this.listbean = listbean;
        this.handler = handler;
        helper = new DBOpenHelper(c);
        db = helper.getReadableDatabase();
        helper.close();
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    /**
     * This calls notifyDataSetChanged itself, so passing a new list is enough to refresh the rows.
     */
    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listbean.size();
    }

    @Override
    public Object getItem(int item) {
        // getItem and getItemId return null and 0 for all positions; the buttons reach a bean
        // through their position tag instead.
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.itempup_car,
                    null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            holder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            holder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);

            // The preferences are read once per inflated row, so a theme change reaches only rows
            // inflated afterwards. Color.parseColor throws if the stored string is not a valid
            // colour.
            SharedPreferences sp = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
            String color = sp.getString("color", "#ff6e6e");
            String colorname = sp.getString("colorName", "");
            holder.tv_money.setTextColor(Color.parseColor(color));
            holder.tv_money.setText(((MyApp)c.getApplicationContext()).getMoneysign());
            holder.tv3.setTextColor(Color.parseColor(color));
            // A colorName other than "_green" or "_yellow", including the empty default, leaves
            // the layout's own button backgrounds in place.
            if (colorname!=null){
                if (colorname.equals("_green")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_green);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_green);
                }else if (colorname.equals("_yellow")){
                    holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                    holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
                }
            }else{
                holder.addbtn.setBackgroundResource(R.drawable.upbtn);
                holder.delbtn.setBackgroundResource(R.drawable.downbtn);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GoodsBean bean = listbean.get(position);

        String gdname = bean.getname();

        // Example: "Apple 500g," gives n1=5, n2=11 and commaNum=10=n2-1, so it is trimmed to
        // "Apple 500g" with n2=10. "Apple" (0-5) becomes #666666 at 16dp and "500g" (6-10) #cccccc
        // at 14dp. A comma that is not the last character is kept and styled grey.
        if (gdname.contains(" ") && gdname.contains(",")) {
            int n1 = gdname.indexOf(" ");
            int n2 = gdname.length();
            int commaNum = gdname.indexOf(",");
            if (commaNum == (n2 - 1)) {
                commaNum = gdname.indexOf(",");
                gdname = gdname.substring(0, commaNum);
            }
            n2 = gdname.length();
            SpannableStringBuilder style = new SpannableStringBuilder(gdname);
            //设置部分文字颜色
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
            style.setSpan(foregroundColorSpan1, 0, n1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#cccccc"));
            style.setSpan(foregroundColorSpan2, n1 + 1, n2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置部分文字大小
            style.setSpan(new AbsoluteSizeSpan(16, true), 0, n1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), n1 + 1, gdname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv1.setText(style);
        } else {
            holder.tv1.setText(gdname);
        }

        // Goods with a spec id show the spec-level count from getGgnum; all others show getcounts.
        if (!(bean.getGgid() == null)) {
            holder.tv2.setText(bean.getGgnum());
        }else{
            holder.tv2.setText(bean.getcounts());
        }

        holder.tv3.setText("" + df.format(bean.getcost()));
        // The position is stored as a string tag on each bind, so a recycled button always carries
        // the row it currently shows.
        holder.addbtn.setTag(String.valueOf(position));
        holder.delbtn.setTag(String.valueOf(position));

        holder.addbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is fetched from listbean at click time, by the tag's index.
                int pos = Integer
                        .parseInt(v.getTag().toString().trim());
                GoodsBean bean = listbean.get(pos);
                Log.e("bean ------", bean.toString());
                // getHave_det must be non-null here, because the plus path has no try block. When
                // it is "1", the whole bean is sent with arg1 35; otherwise only getId() is sent
                // with arg1 33. The handler must therefore check arg1 before casting obj.
                boolean b = bean.getHave_det().equals("1");
                if (b) {
                    // 有规格时发送整个商品对象
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.arg1 = 35;
                    handler.sendMessage(msg);
                } else {
                    // 点击加号发送goodsid
                    Message msg = new Message();
                    msg.obj = bean.getId();
                    msg.arg1 = 33;
                    handler.sendMessage(msg);
                }
            }
        });

        holder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer
                        .parseInt(v.getTag().toString().trim());
                GoodsBean bean = listbean.get(pos);
                // Unlike the plus path, any exception here, such as a null getHave_det, is
                // swallowed and no message is sent.
                try {
                    boolean b = bean.getHave_det().equals("1");
                    // This mirrors the plus button: arg1 36 carries the whole bean, and arg1 34
                    // carries only the id.
                    if (b) {
                        // 有规格时发送整个商品对象
                        Log.e("delbtn==bean ------", bean.toString());
                        Message msg = new Message();
                        msg.arg1 = 36;
                        msg.obj = bean;
                        handler.sendMessage(msg);
                    } else {
                        // 点击减号发送goodsid
                        Message msg = new Message();
                        msg.obj = bean.getId();
                        msg.arg1 = 34;
                        handler.sendMessage(msg);
                    }
                } catch (Exception exp) {
                }
            }
        });

        return convertView;
    }

    /**
     * Cached child views for one row: tv1 shows the name, tv2 the count, tv3 the price and
     * tv_money the money sign.
     */
    public final class Holder {
        TextView tv1;
        TextView tv2;
        TextView tv3,tv_money;
        public ImageView addbtn, delbtn;
    }

}
