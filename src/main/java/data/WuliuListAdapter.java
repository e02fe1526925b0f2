/*
 * Shows logistics tracking entries from WuliuBean, one order_wuliu_item row each with the entry's
 * text and time. The row at position 0 gets the red marker and every other row the gray one, so
 * the first entry in the list is the highlighted step. Rows reuse a Holder kept in the view tag,
 * and getList and setList expose the list reference.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.WuliuBean;

import com.bravivan.app.R;

import java.util.List;

public class WuliuListAdapter extends BaseAdapter {

    private Context context;


    protected LayoutInflater mInflater;

    private List<WuliuBean> listbean;

    public WuliuListAdapter(Context c, List<WuliuBean> paymentBeans) {
        super();
        this.context = c;
        mInflater = LayoutInflater.from(c);
        this.listbean = paymentBeans;
    }

    public List<WuliuBean> getList() {
        return listbean;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged afterwards for the view
     * to redraw with the new list.
     */
    public void setList(List<WuliuBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this throws NullPointerException.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and id 0 below for every row, so callers read entries through getList.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.order_wuliu_item, null);


            holder.showimgred = (ImageView) convertView.findViewById(R.id.showimgred);
            holder.showimggray = (ImageView) convertView.findViewById(R.id.showimggray);
            holder.contextstr = (TextView) convertView.findViewById(R.id.contextstr);
            holder.ftime = (TextView) convertView.findViewById(R.id.ftime);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both markers are set on every bind, so a recycled row that moves to or from position 0
        // shows the right one.
        if (position == 0) {
            holder.showimgred.setVisibility(View.VISIBLE);
            holder.showimggray.setVisibility(View.GONE);
        } else {
            holder.showimgred.setVisibility(View.GONE);
            holder.showimggray.setVisibility(View.VISIBLE);
        }


        holder.contextstr.setText(listbean.get(position).getContext());

        holder.ftime.setText(listbean.get(position).getFtime());

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row and reused on each later bind.
     */
    public final class Holder {
        private ImageView showimgred;
        private ImageView showimggray;
        private TextView contextstr;
        private TextView ftime;

    }

}
