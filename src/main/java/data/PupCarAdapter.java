/*
 * Lists the goods in a popup cart. Each row shows the goods name, quantity and formatted price
 * next to plus and minus buttons. The buttons change nothing themselves; they send the row index
 * to the handler given at construction, with arg1 33 for plus and 34 for minus. The button icons
 * follow the colorName stored in the "colors" shared preferences.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter extends BaseAdapter {
    /**
     * Formats prices with two decimals, so 5 shows as 5.00 and 3.456 as 3.46.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private List<GoodsBean> listbean;
    private Handler handler;
    private Context c;

    public PupCarAdapter(Context c, List<GoodsBean> listbean, Handler handler) {
        this.c = c;
        this.listbean = listbean;
        this.handler = handler;
    }

    public List<GoodsBean> getList() {
        return listbean;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view
     * itself.
     */
    public void setList(List<GoodsBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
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
        Holder ViewHolder;
        if (convertView == null) {
            ViewHolder = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.itempup_car, null);
            ViewHolder.tv1 = (TextView) convertView.findViewById(R.id.name);
            ViewHolder.tv2 = (TextView) convertView.findViewById(R.id.goodscoust);
            ViewHolder.tv3 = (TextView) convertView.findViewById(R.id.goodscost);
            ViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            ViewHolder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            ViewHolder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);

            // The currency sign is set once when the row is inflated, because it is the same for
            // every row.
            ViewHolder.tv_money.setText(((MyApp)c.getApplicationContext()).getMoneysign());
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (Holder) convertView.getTag();
        }

        // Read on every bind, so a theme change saved to preferences shows on the next redraw.
        SharedPreferences spref = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = spref.getString("color", "#ff6e6e");
        String colorName = spref.getString("colorName", "");
        // Only _green and _yellow swap icons; any other non-null name keeps the icons the row
        // already has, and only null selects upbtn and downbtn.
        if (colorName != null) {
            if (colorName.equals("_green")) {
                ViewHolder.addbtn.setBackgroundResource(R.drawable.jia_green);
                ViewHolder.delbtn.setBackgroundResource(R.drawable.jian_green);
            } else if (colorName.equals("_yellow")) {
                ViewHolder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
                ViewHolder.delbtn.setBackgroundResource(R.drawable.jian_yellow);

            }
        } else {
            ViewHolder.addbtn.setBackgroundResource(R.drawable.upbtn);
            ViewHolder.delbtn.setBackgroundResource(R.drawable.downbtn);
        }


        GoodsBean bean = listbean.get(position);
        String goodsname = bean.getname();
        // Names with a space and a comma get two styles. For example, "Apple red," has its
        // trailing comma cut to give "Apple red"; 0 to 5 is #666666 at 16 dp and 6 to 9 is #cccccc
        // at 14 dp, leaving the space unstyled.
        if (goodsname.contains(" ") && goodsname.contains(",")) {
            int posAfter = goodsname.indexOf(" ");
            int posEnd = goodsname.length();
            // The comma is cut only when it is the last character; a comma elsewhere stays inside
            // the second span.
            if ((goodsname.indexOf(",")) == posEnd - 1) {
                goodsname = goodsname.substring(0, goodsname.indexOf(","));
                posEnd = goodsname.length();
            }

            SpannableStringBuilder style = new SpannableStringBuilder(goodsname);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, posAfter, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), posAfter + 1, posEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(16, true), 0, posAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(14, true), posAfter + 1, posEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ViewHolder.tv1.setText(style);
        } else {
            ViewHolder.tv1.setText(goodsname);
        }

        // Goods without a ggid show getcounts, and goods with one show getGgnum.
        if (bean.getGgid() == null) {
            ViewHolder.tv2.setText(bean.getcounts());
        }
        if (bean.getGgid() != null) {
            ViewHolder.tv2.setText(bean.getGgnum());
        }


        ViewHolder.tv3.setText("" + df.format(bean.getcost()));

        // The position is stored as a string tag and parsed back on click, so each button reports
        // the index of the row it was last bound to.
        ViewHolder.addbtn.setTag(String.valueOf(position));
        ViewHolder.delbtn.setTag(String.valueOf(position));

        /*
        * 添加点击事件
        * */
        ViewHolder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obj carries the row index boxed as an Integer, and arg1 33 marks the plus
                // button.
                int index = Integer.parseInt(v.getTag().toString().trim());
                Message message = new Message();
                message.obj = index;
                message.arg1 = 33;
                handler.sendMessage(message);
            }
        });

        ViewHolder.delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 34 marks the minus button, with the same row index in obj.
                int index = Integer.parseInt(v.getTag().toString().trim());
                Message message = new Message();
                message.obj = index;
                message.arg1 = 34;
                handler.sendMessage(message);

            }
        });

        return convertView;
    }

    /**
     * Holds the views of one cart row, found once per inflated row and kept in its tag.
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
