/*
 * Feeds a ListView of product reviews, each held as a string-keyed map with username, addtime,
 * content, point, replycontent and replytime. A row shows the name, the time, the text (hidden
 * when empty), a read-only star rating parsed from point, and a shop reply block only when a reply
 * exists. Row views are cached in a Holder on the row's tag and rebound on every getView call.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivan.app.R;

import java.util.List;
import java.util.Map;

import myapp.Mylog;

import myview.StarView;

public class GoodsevaAdapter extends BaseAdapter {
    private Context c;
    /**
     * Values are cast to String when read, so point must hold a numeric string such as "4.5", or
     * Float.valueOf throws.
     */
    private List<Map<String, Object>> listbean;

    public GoodsevaAdapter(Context c, List<Map<String, Object>> listbean) {
        this.c = c;
        this.listbean = listbean;
    }

    public List<Map<String, Object>> getList() {
        return listbean;
    }

    public void setList(List<Map<String, Object>> list) {
        this.listbean = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(c).inflate(R.layout.item_good_evaluate, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.time);
            holder.tv3 = (TextView) convertView.findViewById(R.id.con);
            holder.rb = (StarView) convertView.findViewById(R.id.rb1);
            holder.tv_return_message = (TextView) convertView.findViewById(R.id.tv_return_message);
            holder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
            holder.ll_return = (LinearLayout) convertView.findViewById(R.id.ll_return);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv1.setText((String) listbean.get(position).get("username"));
        holder.tv2.setText((String) listbean.get(position).get("addtime"));
        // Calls equals on the content value, so every map needs a non-null content; visibility is
        // set in both branches so a recycled row is reset.
        if (listbean.get(position).get("content").equals("")) {
            holder.tv3.setVisibility(View.GONE);
        } else {
            holder.tv3.setVisibility(View.VISIBLE);
        }
        holder.tv3.setText((String) listbean.get(position).get("content"));
        // Turns off touch so the stars only display; a point of "3" passes 3.0f to
        // setCurrentChoose.
        holder.rb.setClick(false);
        holder.rb.setCurrentChoose(Float.valueOf((String) listbean.get(position).get("point")));

        Mylog.e("回复", listbean.get(position).get("replycontent") + "reply");

        // The reply container and both reply texts are shown only when replycontent is non-null
        // and non-empty, and hidden together otherwise.
        if (!"".equals(listbean.get(position).get("replycontent")) && listbean.get(position).get("replycontent") != null
                && listbean.get(position).get("replycontent") != "") {
            holder.ll_return.setVisibility(View.VISIBLE);
            holder.tv_return_message.setVisibility(View.VISIBLE);
            holder.tv_return_time.setVisibility(View.VISIBLE);

            // The reply is prefixed with the shop_replay string, and replytime fills the time
            // field.
            holder.tv_return_message.setText(c.getString(R.string.shop_replay) + listbean.get(position).get("replycontent"));
            holder.tv_return_time.setText((String) listbean.get(position).get("replytime"));
        } else {
            holder.ll_return.setVisibility(View.GONE);
            holder.tv_return_message.setVisibility(View.GONE);
            holder.tv_return_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class Holder {
        StarView rb;
        TextView tv1, tv2, tv3;
        TextView tv_return_message, tv_return_time;
        LinearLayout ll_return;
    }
}
