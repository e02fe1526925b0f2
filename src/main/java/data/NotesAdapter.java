/*
 * Shows each NotesBean's concet text in one TextView per row, reusing row views through a holder.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NotesBean;

import com.bravivan.app.R;

import java.util.List;

public class NotesAdapter extends BaseAdapter {

    private List<NotesBean> listbean;
    private Context context;


    public NotesAdapter(Context context, List<NotesBean> listindex) {
        this.context = context;
        this.listbean = listindex;
    }

    public List<NotesBean> getList() {
        return listbean;
    }

    /**
     * Swaps only the reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setList(List<NotesBean> list) {
        this.listbean = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (Holder) convertView.getTag();//取出ViewHolder对象
        }
        NotesBean bean = listbean.get(position);
        // Text is set on every bind, so a recycled row never shows an earlier note.
        holder.tv1.setText(bean.getConcet());
        return convertView;
    }

    /**
     * Holds the row's TextView so findViewById runs once per inflated view.
     */
    public final class Holder {
        TextView tv1;
    }
}
